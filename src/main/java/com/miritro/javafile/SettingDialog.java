/*
 * Shows a list of actions for the file at a given path and runs the one tapped. Rows 0 to 2
 * register the file in MediaStore and make it the default ringtone, alarm or notification, row 3
 * opens a contact picker, and row 4 opens a share chooser. The path is kept in the static
 * filePath, so every instance, and any code reading SettingDialog.filePath, sees the path given to
 * the most recently built dialog. The dialog is dismissed after every tap.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.misarex.flute_sounds.R;

import java.io.File;

public class SettingDialog implements AdapterView.OnItemClickListener {

	private Activity activity;
	private Dialog dialog;
	private String[] optionArray;
	/**
	 * This request code goes with the contact pick to startActivityForResult, so the activity can
	 * tell that result apart in onActivityResult.
	 */
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;
	/**
	 * Each constructor call overwrites this value for all instances.
	 */
	public static String filePath;

	public SettingDialog(Activity activity, String localStoreFilePath) {
		this.activity = activity;
		filePath = localStoreFilePath;
		dialog = new Dialog(activity);
		dialog.setTitle("Save As a");
	}

	public void showDialog() {
		dialog.setContentView(R.layout.layout_listview);
		ListView listView = dialog.findViewById(R.id.main_grid_view);
		// The row position in R.array.setting_dialog decides the action in onItemClick, so
		// reordering that array changes which label triggers which action.
		optionArray = activity.getResources().getStringArray(R.array.setting_dialog);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, optionArray));
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.parseColor("#ffffff"));
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 passes the third flag, alarm, and position 2 passes the second, notification.
		// Any position above 4 only dismisses the dialog.
		switch (position) {
		case 0:
			useToneAs(true, false, false);
			break;
		case 1:
			useToneAs(false, false, true);
			break;
		case 2:
			useToneAs(false, true, false);
			break;
		case 3:
			contactRingtone();
			break;
		case 4:
			shareRingtone();
			break;
		}
		dialog.dismiss();
	}

	public void shareRingtone() {
		File myFile = new File(filePath);
		// The share intent carries a file scheme Uri that points straight at the stored path.
		Uri myUri = Uri.fromFile(myFile);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("audio/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
		// The chooser lets the user pick the receiving app, titled "Share Via".
		activity.startActivity(Intent.createChooser(sendIntent, "Share Via"));
	}

	public void contactRingtone() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		activity.startActivityForResult(intent, CONTACT_CHOOSER_ACTIVITY_CODE);
	}

	/**
	 * The row is always inserted with ringtone, notification and alarm all marked true, whatever
	 * the arguments. The arguments decide only which system default is changed.
	 */
	public void useToneAs(boolean ring, boolean notification, boolean alarm) {
		File mediaFile = new File(filePath);
		// If the file is missing, nothing is inserted and a toast shows "Error--404".
		if (mediaFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, mediaFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, "ring");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, mediaFile.length());
			// The artist value is built from the milliseconds since boot, in the same pattern as
			// the file name.
			values.put(MediaStore.Audio.AudioColumns.ARTIST, "tone" + SystemClock.elapsedRealtime());

			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			// This picks the MediaStore audio table that matches where the path lives.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mediaFile.getAbsolutePath());
			// insert returns null when the row cannot be added, and the branch below reports that
			// as not set.
			Uri newuri = activity.getContentResolver().insert(uri, values);
			String result = "Set";
			try {
				// Only the first true flag applies. The toast after the catch shows "Set" even if no
				// flag was true, and an error if the insert or setting failed.
				if (newuri == null) {
					result = "Error--Not set";
				} else if (ring) {
					RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newuri);
					Log.i("ring_path", "" + mediaFile.getAbsolutePath());
				} else if (notification) {
					RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, newuri);
					Log.i("notification_path", "" + mediaFile.getAbsolutePath());
				} else if (alarm) {
					RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, newuri);
					Log.i("alarm_path", "" + mediaFile.getAbsolutePath());
				}
			} catch (Throwable t) {
				t.printStackTrace();
				result = "Error--Not set";
			}

			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		} else {
			Log.i("file path", "" + mediaFile.getAbsolutePath());
			Toast.makeText(activity, "Error--404", Toast.LENGTH_SHORT).show();
		}
	}

}
