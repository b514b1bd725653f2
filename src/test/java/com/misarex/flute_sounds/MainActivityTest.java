/*
 * Robolectric tests that drive MainActivity through its list, Play and Set buttons and the five
 * actions of the save dialog, then check the dialogs, toasts, settings, content resolver
 * statements and started intents that result. start builds a fresh activity for each test and
 * captures the dialog shown during setup as the loading dialog. The helpers idle the main looper
 * until the worker threads have posted back: row waits for loading to finish, save waits for the
 * copy's progress dialog to be replaced by the action dialog, and choose clicks one of its
 * entries. Several checks read the static SettingDialog.filePath, which the copy sets.
 */
package com.misarex.flute_sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritro.javafile.ListviewBtnClickListner;
import com.miritro.javafile.SettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private Dialog loading;
	private ListView list;

	@Before
	public void start() {
		// setup runs the activity through create, start and resume, so the tone load is already
		// running.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		loading = ShadowDialog.getLatestDialog();
		list = activity.findViewById(R.id.main_grid_view);
	}

	/** The copy and the tone list come from worker threads that post back to the main looper. */
	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, and then the assertion below
		// fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs the results that the worker threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private View row(int position) throws InterruptedException {
		idleUntil(() -> !loading.isShowing());
		// A null convertView makes the adapter inflate and bind a new row for the position.
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the row's Set button and returns the list of the "Save As a" dialog. */
	private ListView save(View row) throws InterruptedException {
		row.findViewById(R.id.btn_setting1).performClick();
		// Right after the click, the latest dialog is the copy's progress dialog; the wait ends
		// once a newer dialog, the action dialog, has appeared.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
		return ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
	}

	private void choose(ListView actions, int position) {
		// performItemClick needs a view, so one is built from the adapter; the position doubles as
		// the item id.
		actions.performItemClick(actions.getAdapter().getView(position, null, actions), position, position);
	}

	private String setting(String name) {
		// Returns null while the named system setting has never been written.
		return Settings.System.getString(activity.getContentResolver(), name);
	}

	@Test
	public void startListsTheTwentyTonesInOrder() throws Exception {
		assertTrue(loading instanceof ProgressDialog);
		for (int i = 0; i < 20; i++) {
			// Row i carries the title "Flute i+1", so row 0 shows "Flute 1" and row 19 shows
			// "Flute 20".
			assertEquals("Flute " + (i + 1), ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
		}
		assertEquals(20, list.getCount());
	}

	@Test
	public void playStartsTheRowsTone() throws Exception {
		// Registers a 1000 ms tone with no preparation delay for ringtone_3, the resource behind
		// row 2, so the shadow player can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.misarex.flute_sounds/" + R.raw.ringtone_3),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		// RingtonePlayer keeps its player private, so the shadow is captured when it is created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
		row(2).findViewById(R.id.btn_play1).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
	}

	@Test
	public void saveCopiesTheToneWithProgressAndOffersTheFiveActions() throws Exception {
		ListView actions = save(row(4));
		// Row 4 maps to ringtone_5, and the copy must match that resource's byte length.
		long length = activity.getResources().openRawResourceFd(R.raw.ringtone_5).getLength();
		File copy = new File(SettingDialog.filePath);
		assertTrue(copy.getName().matches("tone\\d+\\.mp3"));
		assertEquals(length, copy.length());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The action dialog is the last one shown, so the progress dialog is the one before it.
		Dialog progress = shown.get(shown.size() - 2);
		assertFalse(progress.isShowing());
		// The bar ends at the byte count, so its progress is measured in bytes copied.
		assertEquals(length, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
		String[] expected = { "Ringtone", "Alarm", "Notification", "Contact Ringtone", "Share" };
		assertEquals(expected.length, actions.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], actions.getItemAtPosition(i));
		}
	}

	@Test
	public void ringtoneAlarmAndNotificationEachSetOnlyTheirOwnDefault() throws Exception {
		String[] defaults = { Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND };
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// Iteration item copies row item and picks action item; insert statements pile up across
		// iterations, so index item is this round's insert.
		for (int item = 0; item < 3; item++) {
			choose(save(row(item)), item);
			ShadowContentResolver.InsertStatement inserted = resolver.getInsertStatements().get(item);
			assertEquals(SettingDialog.filePath, inserted.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
			assertEquals("Set", ShadowToast.getTextOfLatestToast());
			for (int other = 0; other < 3; other++) {
				// After round item, the defaults up to item are set and the later ones are still
				// null, for example round 0 sets only RINGTONE.
				assertEquals(other <= item, setting(defaults[other]) != null);
			}
			// The default points at the inserted media row, that is, the insert URI followed by
			// "/" and an id.
			assertTrue(setting(defaults[item]).startsWith(inserted.getUri() + "/"));
		}
		// Three distinct values show that each action wrote its own entry.
		assertEquals(3, Set.of(setting(defaults[0]), setting(defaults[1]), setting(defaults[2])).size());
	}

	@Test
	public void contactRingtoneSetsThePickedContactsRingtoneUnlessCancelled() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// Cancel comes first and OK second, so exactly one update is expected.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			choose(save(row(0)), 3);
			ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE, pick.requestCode);
			// Delivers the picker's result to onActivityResult together with the chosen contact's
			// URI.
			shadow.receiveResult(pick.intent, result, new Intent().setData(contact));
		}
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
		assertEquals(1, updates.size());
		assertEquals(contact, updates.get(0).getUri());
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)).toString(),
				updates.get(0).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void shareOffersTheCopyToSendingApps() throws Exception {
		choose(save(row(0)), 4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aGoneCopyOrAFailedInsertSetsNoDefault() throws Exception {
		ListView actions = save(row(0));
		// Deleting the copy before Ringtone is chosen must produce the "Error--404" toast.
		assertTrue(new File(SettingDialog.filePath).delete());
		choose(actions, 0);
		assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
		// The replacement media provider returns null from insert, which must produce "Error--Not
		// set".
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		choose(save(row(0)), 0);
		assertEquals("Error--Not set", ShadowToast.getTextOfLatestToast());
		// Neither failure may leave the ringtone default set.
		assertNull(setting(Settings.System.RINGTONE));
	}

	@Test
	public void aFailedCopyShowsTheError() throws Exception {
		View button = row(0).findViewById(R.id.btn_setting1);
		// Raw id 0 names no resource, so the copy fails.
		button.setOnClickListener(new ListviewBtnClickListner(0, 0, activity));
		button.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : Please check your internet connection"));
		// The failure still dismisses the progress dialog.
		assertFalse(progress.isShowing());
	}
}
