/*
 * A started service with no binding: onBind returns null, so it can only be started and stopped.
 */
package com.CyteNia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the user is logged in: the boot receiver starts it and logout stops it.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
