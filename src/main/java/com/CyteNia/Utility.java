/*
 * Wraps SharedPreferences for string settings, checks external storage and turns a login into a
 * preferences file name.
 */
package com.CyteNia;

import android.content.Context;
import android.os.Environment;

/**
 * Small settings files and the storage check.
 */
public class Utility {

	/** The value under key in the preferences file fileName, or null when unset. */
	public static String ReadLocal(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key,
				null);
	}

	public static void WriteLocal(Context context, String fileName, String key, String value) {
		// commit writes to disk before it returns; its success result is ignored.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static boolean isSDCardAvaible() {
		// True only when external storage is mounted for reading and writing; a read-only mount
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A preferences file name of its own for each login: the three parts with every character
	 * that a file name cannot hold replaced by '_'.
	 */
	public static String ToFileName(String server, String user, String password) {
		return (server + "_" + user + "_" + password).replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
