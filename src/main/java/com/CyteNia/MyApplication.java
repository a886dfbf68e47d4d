/*
 * Stores the Application object in StreamData.mContext before any component of the app is created.
 */
package com.CyteNia;

import android.app.Application;

/**
 * Keeps the application context in StreamData from process start, for the boot receiver.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The application object lives as long as the process, so holding it in a static field
		// keeps no screen in memory.
		StreamData.mContext = this;
	}
}
