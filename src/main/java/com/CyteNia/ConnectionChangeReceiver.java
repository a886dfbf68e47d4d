/*
 * Handles each broadcast it receives by asking ApplicationUtils.netState whether the network is
 * usable and storing the answer in netOK. When the answer is false, it shows a long toast saying
 * the network has disconnected; when it is true, nothing else happens.
 */
package com.CyteNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.utils.ApplicationUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class
			.getSimpleName();
	public String address;
	public int mPort;
	public String username;
	public String password;
	public String port;
	public String xml;
	public boolean netOK;
	public String imsi;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "网络状态改变");
		netOK = ApplicationUtils.netState(context);
		if (netOK == false) {
			Toast.makeText(
					context,
					context.getString(R.string.your_network_has_disconnected),
					Toast.LENGTH_LONG).show();
		}
	}
}
