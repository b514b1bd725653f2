package com.misarex.flute_sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private Dialog loading;
	private ListView list;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		loading = ShadowDialog.getLatestDialog();
		list = (ListView) activity.findViewById(R.id.main_grid_view);
	}

	/** The copy and the tone list come from worker threads that post back to the main looper. */
	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private View row(int position) throws InterruptedException {
		idleUntil(() -> !loading.isShowing());
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void startListsTheTwentyTonesInOrder() throws Exception {
		assertTrue(loading instanceof ProgressDialog);
		for (int i = 0; i < 20; i++) {
			assertEquals("Flute " + (i + 1), ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
		}
		assertEquals(20, list.getCount());
	}

	@Test
	public void playStartsTheRowsTone() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.misarex.flute_sounds/" + R.raw.ringtone_3),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
		row(2).findViewById(R.id.btn_play1).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
	}
}
