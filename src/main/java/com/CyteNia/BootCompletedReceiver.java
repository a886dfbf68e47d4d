/*
 * Reacts to the boot-completed and connectivity-change broadcasts. When Wi-Fi is connected, it
 * makes sure the shared StreamData.playerclient is logged in and then starts PushService. If the
 * client is not yet logged in, login reads the server address, port and credentials from the saved
 * config XML in the app's data directory. It then picks a subscriber identity from the SIM state,
 * sets up the shared client (creating one if needed) and calls LoginEx, treating a result above 0
 * as success. login writes StreamData.ConfigXmlname and may replace StreamData.playerclient.
 */
package com.CyteNia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;

import java.io.File;

public class BootCompletedReceiver extends BroadcastReceiver {
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	static final String NetChange = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String TAG = "BootBroadcastReceiver";
	public static final int START_SERVICE = 1;
	String address;
	String userName;
	String password;
	String domain;
	int port;
	String imsi;

	/**
	 * Returns the client's LoginEx result. If the config file is missing, or any setup step throws
	 * (the exception is printed, not rethrown), LoginEx still runs on whatever client StreamData
	 * already holds, with its earlier parameters.
	 */
	public int login(Context context) {
		StreamData.ConfigXmlname = "//data//data//"
				+ context.getPackageName() + "//" + StreamData.ConfigXmlFileName;
		ConfigXml tmpXml = new ConfigXml();
		try {
			File file = new File(StreamData.ConfigXmlname);
			if (file.exists()) {
				String xml = tmpXml.getXml(StreamData.ConfigXmlname);
				tmpXml.parseXml(xml);
				Log.d("username", tmpXml.username);
				address = tmpXml.server;
				// The port is stored as text in the XML, so a non-numeric value throws
				// NumberFormatException here and skips the rest of the setup.
				port = Integer.parseInt(tmpXml.port);

				userName = tmpXml.username;
				password = tmpXml.password;
				domain = tmpXml.domain;
				// This lookup goes through StreamData.mContext, not the context passed in, so
				// StreamData.mContext must already be set.
				TelephonyManager mTelephonyMgr = (TelephonyManager) StreamData.mContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				// 如果没有SIM卡，simState为1，这时imsi设为全0
				if (TelephonyManager.SIM_STATE_ABSENT == mTelephonyMgr
						.getSimState()) {
					imsi = "000000000000";
				} else {
					// Falls back from the subscriber ID to the device ID and then to the fixed
					// value, so imsi is never null when it reaches InitParam.
					imsi = mTelephonyMgr.getSubscriberId();
					if (imsi == null) {
						imsi = mTelephonyMgr.getDeviceId();
						if (imsi == null)
							imsi = "000000000000";
					}
				}
				TLoginParam tmpLoginParam = new TLoginParam();
				tmpLoginParam.iClientType = 1;
				tmpLoginParam.sDevModel = "Android";
				tmpLoginParam.sDevVersion = "v1.0.1";
				// Reuses the existing shared client when there is one; otherwise a new
				// PlayerClient replaces the null reference before InitParam runs.
				if (StreamData.playerclient != null) {
					Log.d("initplayclient", userName);
					StreamData.playerclient.InitParam(address, port, userName,
							password, imsi, tmpLoginParam);
				} else {
					StreamData.playerclient = new PlayerClient();
					StreamData.playerclient.InitParam(address, port, userName,
							password, imsi, tmpLoginParam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return StreamData.playerclient.LoginEx();
	}

	/**
	 * The switch has no cases, so every message sent to this handler is ignored.
	 */
	public Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("自启动00", "自启动00");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network is checked, so a connected mobile-data network alone never leads
		// to a login.
		NetworkInfo netInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.d(TAG, intent.getAction());
		// Both accepted actions also require Wi-Fi to be connected. Any other action, or either
		// action without Wi-Fi, only logs.
		if (((intent.getAction().equals(ACTION)) && netInfo.isConnected())
				|| ((intent.getAction().equals(NetChange)) && netInfo
						.isConnected())) {
			Log.d("自启动01", "自启动01");
			// A client that is already logged in goes straight to starting PushService. Otherwise
			// the service starts only when login returns more than 0, e.g. 1 starts it and 0 or -1
			// does not.
			if (StreamData.playerclient.IsLogin()) {
				Intent push = new Intent(context, PushService.class);
				push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(push);
			} else if (login(context) > 0) {
				Intent push = new Intent(context, PushService.class);
				push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(push);
			}
		} else {
			Log.d(TAG, "no net ,do not start app");
		}
	}
}
