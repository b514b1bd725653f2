package com.miritro.javafile;

import android.app.Activity;
import android.view.View;

import com.misarex.flute_sounds.R;

/**
 * Handles both buttons of one list row. rawId is a raw resource id passed to the player or the
 * copier.
 */
public class ListviewBtnClickListner implements View.OnClickListener {

	int position;
	Activity activity;
	int rawId;
	private RingtonePlayer player;

	public ListviewBtnClickListner(int rawId, int position, Activity activity) {
		this.position = position;
		this.activity = activity;
		this.rawId = rawId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play1:
			// Each play click creates a new player.
			player = new RingtonePlayer(rawId, activity);
			player.startPlaying();
			break;

		case R.id.btn_setting1:
			new FileDownloader(activity, rawId).startDownload();
			break;
		default:
			break;
		}
	}

}
