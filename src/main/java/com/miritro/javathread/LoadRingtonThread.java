/*
 * An AsyncTask that shows a "Loading..." progress dialog as soon as it is constructed. It builds a
 * fixed list of twenty RingtoneDetails, each pairing a raw resource ringtone_n with the title
 * "Flute n", and delivers them one at a time to the activity it was given. The background step
 * only builds the list and calls publishProgress once per entry. Each onProgressUpdate then runs
 * on the UI thread and passes its entry to the activity's onResultLoad. onPostExecute runs after
 * the background step returns and closes the dialog if it is still showing.
 */
package com.miritro.javathread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.misarex.flute_sounds.R;
import com.miritro.javafile.ResultLoadListner;
import com.miritro.javafile.RingtoneDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress type is RingtoneDetails, so list entries reach the UI thread as progress values.
 * The Void result means onPostExecute receives null.
 */
public class LoadRingtonThread extends AsyncTask<String, RingtoneDetails, Void> {

	/**
	 * Title n is paired with R.raw.ringtone_n in getRingtoneDetails, and list position n-1 holds
	 * that pair.
	 */
	private static final String RINGTONE_TITLE_1 = "Flute 1";
	private static final String RINGTONE_TITLE_2 = "Flute 2";
	private static final String RINGTONE_TITLE_3 = "Flute 3";
	private static final String RINGTONE_TITLE_4 = "Flute 4";
	private static final String RINGTONE_TITLE_5 = "Flute 5";
	private static final String RINGTONE_TITLE_6 = "Flute 6";
	private static final String RINGTONE_TITLE_7 = "Flute 7";
	private static final String RINGTONE_TITLE_8 = "Flute 8";
	private static final String RINGTONE_TITLE_9 = "Flute 9";
	private static final String RINGTONE_TITLE_10 = "Flute 10";
	private static final String RINGTONE_TITLE_11 = "Flute 11";
	private static final String RINGTONE_TITLE_12 = "Flute 12";
	private static final String RINGTONE_TITLE_13 = "Flute 13";
	private static final String RINGTONE_TITLE_14 = "Flute 14";
	private static final String RINGTONE_TITLE_15 = "Flute 15";
	private static final String RINGTONE_TITLE_16 = "Flute 16";
	private static final String RINGTONE_TITLE_17 = "Flute 17";
	private static final String RINGTONE_TITLE_18 = "Flute 18";
	private static final String RINGTONE_TITLE_19 = "Flute 19";
	private static final String RINGTONE_TITLE_20 = "Flute 20";

	private ProgressDialog dialog;
	/**
	 * This is the activity itself, seen through the listener interface it has to implement.
	 */
	private ResultLoadListner resultLoadListner;

	public LoadRingtonThread(Activity activity) {
		// The activity has to implement ResultLoadListner. Otherwise this cast throws
		// ClassCastException before any dialog is created.
		resultLoadListner = (ResultLoadListner) activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Loading...");
		dialog.show();
	}

	@Override
	protected Void doInBackground(String... urls) {
		// Building the list only creates objects and reads static resource ids, so it needs no
		// views and can run on the worker thread.
		List<RingtoneDetails> allAudio = getRingtoneDetails();
		int length = allAudio.size();
		// This makes one publishProgress call per entry, twenty in all. The main thread receives
		// them in list order, so the listener sees "Flute 1" first and "Flute 20" last.
		for (int i = 0; i < length; i++) {
			publishProgress(allAudio.get(i));
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(RingtoneDetails... values) {
		// values holds only the single entry passed to that publishProgress call, so the listener
		// gets a one-element array each time.
		resultLoadListner.onResultLoad(values);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		// The check skips dismiss when the dialog is already gone, for example after the user
		// backs out of it.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}

	/**
	 * A new list is built on every call, and the method touches no fields, so calling it again
	 * gives twenty fresh entries. Adding a tone means adding another entry here and a matching raw
	 * resource.
	 */
	public List<RingtoneDetails> getRingtoneDetails() {
		List<RingtoneDetails> ringtoneList = new ArrayList<RingtoneDetails>();
		// Each entry follows the same three steps: create the object, set its resource id and
		// title, then append it.
		RingtoneDetails ringtone1 = new RingtoneDetails();
		ringtone1.setRingtoneid(R.raw.ringtone_1);
		ringtone1.setTitle(RINGTONE_TITLE_1);
		ringtoneList.add(ringtone1);

		RingtoneDetails ringtone2 = new RingtoneDetails();
		ringtone2.setRingtoneid(R.raw.ringtone_2);
		ringtone2.setTitle(RINGTONE_TITLE_2);
		ringtoneList.add(ringtone2);

		RingtoneDetails ringtone3 = new RingtoneDetails();
		ringtone3.setRingtoneid(R.raw.ringtone_3);
		ringtone3.setTitle(RINGTONE_TITLE_3);
		ringtoneList.add(ringtone3);

		RingtoneDetails ringtone4 = new RingtoneDetails();
		ringtone4.setRingtoneid(R.raw.ringtone_4);
		ringtone4.setTitle(RINGTONE_TITLE_4);
		ringtoneList.add(ringtone4);

		RingtoneDetails ringtone5 = new RingtoneDetails();
		ringtone5.setRingtoneid(R.raw.ringtone_5);
		ringtone5.setTitle(RINGTONE_TITLE_5);
		ringtoneList.add(ringtone5);

		RingtoneDetails ringtone6 = new RingtoneDetails();
		ringtone6.setRingtoneid(R.raw.ringtone_6);
		ringtone6.setTitle(RINGTONE_TITLE_6);
		ringtoneList.add(ringtone6);

		RingtoneDetails ringtone7 = new RingtoneDetails();
		ringtone7.setRingtoneid(R.raw.ringtone_7);
		ringtone7.setTitle(RINGTONE_TITLE_7);
		ringtoneList.add(ringtone7);

		RingtoneDetails ringtone8 = new RingtoneDetails();
		ringtone8.setRingtoneid(R.raw.ringtone_8);
		ringtone8.setTitle(RINGTONE_TITLE_8);
		ringtoneList.add(ringtone8);

		RingtoneDetails ringtone9 = new RingtoneDetails();
		ringtone9.setRingtoneid(R.raw.ringtone_9);
		ringtone9.setTitle(RINGTONE_TITLE_9);
		ringtoneList.add(ringtone9);

		RingtoneDetails ringtone10 = new RingtoneDetails();
		ringtone10.setRingtoneid(R.raw.ringtone_10);
		ringtone10.setTitle(RINGTONE_TITLE_10);
		ringtoneList.add(ringtone10);

		RingtoneDetails ringtone11 = new RingtoneDetails();
		ringtone11.setRingtoneid(R.raw.ringtone_11);
		ringtone11.setTitle(RINGTONE_TITLE_11);
		ringtoneList.add(ringtone11);

		RingtoneDetails ringtone12 = new RingtoneDetails();
		ringtone12.setRingtoneid(R.raw.ringtone_12);
		ringtone12.setTitle(RINGTONE_TITLE_12);
		ringtoneList.add(ringtone12);

		RingtoneDetails ringtone13 = new RingtoneDetails();
		ringtone13.setRingtoneid(R.raw.ringtone_13);
		ringtone13.setTitle(RINGTONE_TITLE_13);
		ringtoneList.add(ringtone13);

		RingtoneDetails ringtone14 = new RingtoneDetails();
		ringtone14.setRingtoneid(R.raw.ringtone_14);
		ringtone14.setTitle(RINGTONE_TITLE_14);
		ringtoneList.add(ringtone14);

		RingtoneDetails ringtone15 = new RingtoneDetails();
		ringtone15.setRingtoneid(R.raw.ringtone_15);
		ringtone15.setTitle(RINGTONE_TITLE_15);
		ringtoneList.add(ringtone15);

		RingtoneDetails ringtone16 = new RingtoneDetails();
		ringtone16.setRingtoneid(R.raw.ringtone_16);
		ringtone16.setTitle(RINGTONE_TITLE_16);
		ringtoneList.add(ringtone16);

		RingtoneDetails ringtone17 = new RingtoneDetails();
		ringtone17.setRingtoneid(R.raw.ringtone_17);
		ringtone17.setTitle(RINGTONE_TITLE_17);
		ringtoneList.add(ringtone17);

		RingtoneDetails ringtone18 = new RingtoneDetails();
		ringtone18.setRingtoneid(R.raw.ringtone_18);
		ringtone18.setTitle(RINGTONE_TITLE_18);
		ringtoneList.add(ringtone18);

		RingtoneDetails ringtone19 = new RingtoneDetails();
		ringtone19.setRingtoneid(R.raw.ringtone_19);
		ringtone19.setTitle(RINGTONE_TITLE_19);
		ringtoneList.add(ringtone19);

		RingtoneDetails ringtone20 = new RingtoneDetails();
		ringtone20.setRingtoneid(R.raw.ringtone_20);
		ringtone20.setTitle(RINGTONE_TITLE_20);
		ringtoneList.add(ringtone20);

		// The returned list always has twenty entries in order 1 to 20, which sets the number of
		// progress updates doInBackground publishes.
		return ringtoneList;

	}

}
