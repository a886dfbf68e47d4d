/*
 * Checks connectivity once and keeps the answer in a static flag for code that polls.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {
	/** The last answer of netState; the live view's polling waits while it is false. */
	public static boolean netOK = true;

	public static boolean netState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when there is no active network, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		netOK = info != null && info.isConnected();
		return netOK;
	}
}
