package com.CyteNia;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;

public class ConnectService extends Service {

	public static final String TAG = "connectService";
	private String address;
	private String userName;
	private String password;
	private String imsi;
	private int port;
	private TLoginParam tmpLoginParam;
	public int result = -1;
	// 未上线消息
	public int NO_ONLINE = 0;
	private volatile boolean isRun = false;

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate() executed");
		super.onCreate();
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("service", "service");
		// A sticky restart after the process was killed brings no intent, so no credentials.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Extras must hold address, port, userName, password and imsi. A missing port reads as 0.
		Bundle b = intent.getExtras();
		address = b.getString("address");
		port = b.getInt("port");
		userName = b.getString("userName");
		password = b.getString("password");
		imsi = b.getString("imsi");
		tmpLoginParam = new TLoginParam();
		tmpLoginParam.iClientType = 1;
		tmpLoginParam.sDevModel = "Android";
		tmpLoginParam.sDevVersion = "v1.0.1";
		// One polling thread serves every start command until onDestroy; a later command only
		// renews the credentials.
		if (isRun) {
			return super.onStartCommand(intent, flags, startId);
		}
		isRun = true;
		new Thread(new Runnable() {
			public void run() {
				// Polls with no delay and, while logged out or without a client, posts NO_ONLINE
				// unless one is still queued. The handler then runs the logins one at a time on the
				// main thread.
				while (isRun) {

					if ((StreamData.playerclient == null || StreamData.playerclient.IsLogin() == false)
							&& !handler.hasMessages(NO_ONLINE)) {
						handler.sendEmptyMessage(NO_ONLINE);
					}
				}

			}

		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 未上线时重新登录
			if (msg.what == NO_ONLINE) {
				// Login is retried only once credentials have arrived from a start command.
				if (userName != null && password != null) {
					Log.d("handler", "application");
					// Checked again because messages queued earlier may arrive after a login has
					// already succeeded.
					if (StreamData.playerclient == null || StreamData.playerclient.IsLogin() == false) {
						if (StreamData.playerclient != null) {
							StreamData.playerclient.InitParam(address, port,
									userName, password, imsi,
									tmpLoginParam);
						} else {
							StreamData.playerclient = new PlayerClient();
							StreamData.playerclient.InitParam(address, port,
									userName, password, imsi,
									tmpLoginParam);
						}
						StreamData.playerclient.LoginEx();
					}
				}
			}
		}
	};
}
