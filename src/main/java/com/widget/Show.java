/*
 * Shows a short toast of a string resource from any context.
 */
package com.widget;

import android.content.Context;
import android.widget.Toast;

public class Show {
	public static void toast(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
