/*
 * Copies a raw resource, chosen by its id, into a new mp3 file at the root of external storage
 * while a non-cancellable dialog shows the bytes copied, then opens SettingDialog with the new
 * file's absolute path. startDownload builds the dialog on the calling thread before it starts the
 * worker, because the worker's runOnUiThread callbacks use progressBar, currentValueText and
 * dialog. The worker writes downloadedSize, totalSize and localStoreFilePath, and those callbacks
 * read them. Any exception during the copy goes to showError, which dismisses the dialog and shows
 * a toast.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarex.flute_sounds.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

	Activity activity;
	ProgressBar progressBar;
	int downloadedSize = 0;
	int totalSize = 0;
	TextView currentValueText;
	Dialog dialog;
	String downloadedFileName;
	int fileId;
	String localStoreFilePath;

	public FileDownloader(Activity context, int file_id) {
		this.activity = context;
		this.fileId = file_id;
	}

	public void startDownload() {
		showProgress(fileId);
		// The copy runs on its own thread, and every view change it makes is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				downloadFile();
			}
		}).start();
	}

	void downloadFile() {
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			File sdCardRoot = Environment.getExternalStorageDirectory();

			// The name comes from the milliseconds since boot, so 123456 gives "tone123456.mp3",
			// and copies started at different moments get different files.
			downloadedFileName = "tone" + SystemClock.elapsedRealtime() + ".mp3";
			File myFile = new File(sdCardRoot, downloadedFileName);
			localStoreFilePath = myFile.getAbsolutePath();

			fileOutput = new FileOutputStream(myFile);
			inputStream = activity.getResources().openRawResource(fileId);
			// The stream supplies the bytes, and the descriptor is opened only to read the
			// resource's length. It is closed again at once.
			AssetFileDescriptor sampleFileDescriptor = activity.getResources().openRawResourceFd(fileId);

			totalSize = (int) sampleFileDescriptor.getLength();
			sampleFileDescriptor.close();

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setMax(totalSize);
				}
			});

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// read returns -1 at the end, and the loop also stops on 0. For example, a 3000-byte
			// resource is copied in chunks of 1024, 1024 and 952, which leaves downloadedSize at
			// 3000.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setProgress(downloadedSize);
						// Each callback reads the fields when it runs rather than when it was
						// posted, so it can show a later count. For example, 2048 of 4096 gives
						// "Downloaded 2KB / 4KB (50%)", with KB taken by integer division.
						float per = ((float) downloadedSize / totalSize) * 100;
						currentValueText.setText("Downloaded " + downloadedSize / 1024 + "KB / " + totalSize / 1024
								+ "KB (" + (int) per + "%)");

					}
				});
			}
			// The stream is closed before SettingDialog is posted, so the file is fully written
			// when that dialog uses it.
			fileOutput.close();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					SettingDialog settingDialog = new SettingDialog(activity, localStoreFilePath);
					settingDialog.showDialog();
				}
			});

		} catch (final Exception e) {
			showError("Error : Please check your internet connection " + e);
		} finally {
			try {
				if (fileOutput != null) {
					fileOutput.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	void showError(final String err) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The progress bar is fetched after show and starts at 0. Its maximum is set later by the
	 * worker, once the length is known.
	 */
	void showProgress(int fileId) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");
		// The dialog cannot be cancelled, so it only closes through the dismiss call after the
		// copy or its error.
		dialog.setCancelable(false);

		TextView text = dialog.findViewById(R.id.tv1);
		text.setText("Downloading... ");

		currentValueText = dialog.findViewById(R.id.cur_pg_tv);
		currentValueText.setText("Starting download...");
		dialog.show();

		progressBar = dialog.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.green_progress));
	}
}
