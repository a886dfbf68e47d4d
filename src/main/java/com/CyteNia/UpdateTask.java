/*
 * Downloads the file at url into the external cache on a background thread, then on the main
 * thread opens it with the package installer. A failed download returns null, and then nothing is
 * opened.
 */
package com.CyteNia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version from url and hands it to the installer.
 */
public class UpdateTask extends AsyncTask<Void, Void, File> {
	private Context context;
	private String url;

	public UpdateTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected File doInBackground(Void... params) {
		// A fixed name, so each download overwrites the one before.
		File file = new File(context.getExternalCacheDir(), "update.apk");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// read gives -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// null tells onPostExecute to do nothing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file Uri with the package-archive type is what makes the installer open it.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
