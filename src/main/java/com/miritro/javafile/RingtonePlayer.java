/*
 * Each startPlaying call creates a new MediaPlayer for the raw resource from the activity and
 * starts it at once, replacing the previous reference.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays one raw resource once.
 */
public class RingtonePlayer {

	private Activity activity;
	private int rawId;
	private MediaPlayer mediaPlayer;

	public RingtonePlayer(int rawId, Activity activity) {
		this.rawId = rawId;
		this.activity = activity;
	}

	public void startPlaying() {
		mediaPlayer = MediaPlayer.create(activity, rawId);
		mediaPlayer.start();
	}
}
