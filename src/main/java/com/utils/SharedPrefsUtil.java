/*
 * Reads int settings from the "setting" preferences file, giving defValue when the key is absent.
 */
package com.utils;

import android.content.Context;

public class SharedPrefsUtil {
	private static final String SETTING = "setting";

	public static int getValue(Context context, String key, int defValue) {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(key, defValue);
	}
}
