/*
 * A plain Dialog with only the context constructor.
 */
package com.widget;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {
	public MyDialog(Context context) {
		super(context);
	}
}
