/*
 * Base screen for every tile the grid menu opens: it shows the screen title as plain text until a
 * subclass sets its own layout, and turns Back into a return to a fresh menu.
 */
package com.CyteNia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A screen that the grid menu opens. The menu finishes itself when it opens one, so Back starts
 * it again, unless this screen was opened for a result. By itself the screen shows its label.
 */
public class AcBase extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView label = new TextView(this);
		label.setText(getTitle());
		setContentView(label);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult, so such a caller gets the normal Back and its result.
		if (keyCode == KeyEvent.KEYCODE_BACK && getCallingActivity() == null) {
			startActivity(new Intent(this, AcMainCategory.class));
			// Finishing keeps the old screen from staying under the new menu.
			finish();
			// Consuming the key stops the default Back from also running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
