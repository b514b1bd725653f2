/*
 * Shows the bundled tones in a list and handles the contact-ringtone result. onCreate binds each
 * row's title and gives both of its buttons one ListviewBtnClickListner, then starts
 * LoadRingtonThread, which hands the tones back through onResultLoad to be appended to the
 * adapter. When the contact picker launched with SettingDialog's request code returns,
 * onActivityResult reads the copied tone's path from the static SettingDialog.filePath, so that
 * path must already be set by then.
 */
package com.misarex.flute_sounds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miritro.javafile.ListviewBtnClickListner;
import com.miritro.javafile.ResultLoadListner;
import com.miritro.javafile.RingtoneDetails;
import com.miritro.javafile.SettingDialog;
import com.miritro.javathread.LoadRingtonThread;

import java.io.File;

/**
 * Lists the bundled tones, each row with a Play and a Set button.
 */
public class MainActivity extends Activity implements ResultLoadListner {

	private ArrayAdapter<RingtoneDetails> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		adapter = new ArrayAdapter<RingtoneDetails>(this, R.layout.layout_listview_row) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, so the title and both click listeners are reassigned
				// on every bind; otherwise a recycled row would keep the previous position's tone.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.layout_listview_row, parent, false);
				RingtoneDetails ringtone = getItem(position);
				((TextView) row.findViewById(R.id.tv_title)).setText(ringtone.getTitle());
				// One listener serves both Play and Set and carries the tone's raw id and row
				// position.
				ListviewBtnClickListner listner = new ListviewBtnClickListner(ringtone.getRingtoneid(), position,
						MainActivity.this);
				row.findViewById(R.id.btn_play1).setOnClickListener(listner);
				row.findViewById(R.id.btn_setting1).setOnClickListener(listner);
				return row;
			}
		};
		((ListView) findViewById(R.id.main_grid_view)).setAdapter(adapter);
		new LoadRingtonThread(this).execute();
	}

	@Override
	public void onResultLoad(RingtoneDetails... values) {
		// The adapter appends in the order the loader delivers, and the list refreshes from that.
		adapter.addAll(values);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, leaves the contact untouched.
		if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE && resultCode == RESULT_OK) {
			ContentValues values = new ContentValues();
			// The contact stores the copy as a file URI string, not as a media store entry.
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(SettingDialog.filePath)).toString());
			getContentResolver().update(data.getData(), values, null, null);
		}
	}
}
