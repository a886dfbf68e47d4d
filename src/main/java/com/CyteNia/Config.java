/*
 * Fixed directories on external storage for snapshot and recording files; VideoCanvas adds its
 * file names to them.
 */
package com.CyteNia;

import android.os.Environment;

/**
 * Where snapshots and recordings go, on external storage.
 */
public class Config {
	/**
	 * Worked out once when the class loads, so the path stays fixed for the whole run.
	 */
	public static final String UserImageDir = Environment.getExternalStorageDirectory()
			+ "/CyteNia/image/";
	public static final String UserVideoDir = Environment.getExternalStorageDirectory()
			+ "/CyteNia/video/";
}
