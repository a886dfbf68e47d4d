/*
 * Start screen of the app. onCreate fills the fields from the saved config file when it exists.
 * The login button checks the input and the network, then logs in on a background thread and
 * fetches the device tree there; the result is posted back to the main thread, where success
 * stores the login in StreamData, rewrites the config and opens the menu. The local button skips
 * the server and opens the menu in local mode.
 */
package com.CyteNia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.utils.ApplicationUtils;
import com.widget.Show;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * The start screen: logs in to the server, or opens the menu in local mode. The settings are kept
 * in the config file that BootCompletedReceiver reads at boot.
 */
public class AcLogin extends Activity {
	private EditText etServer, etPort, etUserName, etPassword;
	private CheckBox cbRemember;
	private Button btnLogin, btnLocal;
	/**
	 * Created while the activity is built on the main thread, so posted work runs on that thread.
	 */
	private Handler handler = new Handler();
	private String configName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		etServer = (EditText) findViewById(R.id.etServer);
		etPort = (EditText) findViewById(R.id.etPort);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		cbRemember = (CheckBox) findViewById(R.id.cbRemember);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnLoginClick());
		btnLocal = (Button) findViewById(R.id.btnLocal);
		btnLocal.setOnClickListener(new OnLocalClick());

		// The path sits under the app's data directory; java.io.File collapses the doubled slashes
		// into single ones.
		configName = "//data//data//" + getPackageName() + "//" + StreamData.ConfigXmlFileName;
		ConfigXml xml = new ConfigXml();
		try {
			// On a first run there is no file and the fields stay empty.
			if (new File(configName).exists()) {
				String text = xml.getXml(configName);
				xml.parseXml(text);
				etServer.setText(xml.server);
				etPort.setText(xml.port);
				etUserName.setText(xml.username);
				etPassword.setText(xml.password);
				cbRemember.setChecked(xml.rememberPassword);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class OnLoginClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final String server = etServer.getText().toString().trim();
			final String port = etPort.getText().toString().trim();
			final String userName = etUserName.getText().toString().trim();
			// Unlike the other fields the password is not trimmed, so leading and trailing spaces
			// are part of it.
			final String password = etPassword.getText().toString();
			// All four fields are required; an empty one stops the login with a toast.
			if (server.length() == 0 || port.length() == 0 || userName.length() == 0
					|| password.length() == 0) {
				Show.toast(AcLogin.this, R.string.input_not_empty);
				return;
			}
			// netState also updates ApplicationUtils.netOK as a side effect.
			if (!ApplicationUtils.netState(AcLogin.this)) {
				Show.toast(AcLogin.this, R.string.your_network_has_disconnected);
				return;
			}
			// Disabled so a second tap cannot start another login while this one runs; the posted
			// runnable enables it again on every outcome.
			btnLogin.setEnabled(false);
			new Thread() {
				@Override
				public void run() {
					// The shared client is reused, and made again when it has been cleared.
					if (StreamData.playerclient == null) {
						StreamData.playerclient = new PlayerClient();
					}
					TLoginParam param = new TLoginParam();
					param.iClientType = 1;
					param.sDevModel = "Android";
					param.sDevVersion = "v1.0.1";
					StreamData.playerclient.InitParam(server, Integer.parseInt(port), userName,
							password, "000000000000", param);
					// A positive result means success; two error codes get their own messages, any
					// other value a general connect failure.
					final int result = StreamData.playerclient.LoginEx();
					if (result > 0) {
						// The tree is fetched on this background thread, so CommonData.NodeList is
						// already filled when the menu opens.
						CommonData.GetDataFromServer(StreamData.playerclient);
					}
					// Widgets and activity starts must run on the main thread, so the outcome is
					// handled through the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							btnLogin.setEnabled(true);
							if (result > 0) {
								StreamData.ServerAddress = server;
								StreamData.UserName = userName;
								StreamData.Password = password;
								StreamData.userInfo = new UserInfo(false);
								// Written only after a successful login, so a failed attempt
								// leaves the saved settings untouched.
								WriteConfig(server, port, userName, password);
								startActivity(new Intent(AcLogin.this, AcMainCategory.class));
								// Finished so that Back from the menu does not come back to this
								// screen.
								finish();
							} else if (result == PlayerClient.NPC_D_MPI_MON_ERROR_USERID_ERROR) {
								Show.toast(AcLogin.this, R.string.usererro);
							} else if (result == PlayerClient.NPC_D_MPI_MON_ERROR_USERPWD_ERROR) {
								Show.toast(AcLogin.this, R.string.passworderro);
							} else {
								Show.toast(AcLogin.this, R.string.connect_fail);
							}
						}
					});
				}
			}.start();
		}
	}

	public class OnLocalClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// No server call is made; MainCategoryAdapter reads this flag to choose the local tile
			// set.
			StreamData.userInfo = new UserInfo(true);
			startActivity(new Intent(AcLogin.this, AcMainCategory.class));
			finish();
		}
	}

	/**
	 * One Item element; the password only when it is to be remembered.
	 */
	void WriteConfig(String server, String port, String userName, String password) {
		boolean remember = cbRemember.isChecked();
		try {
			File file = new File(configName);
			// Makes the parent directories first, in case this is the first save.
			file.getParentFile().mkdirs();
			// FileWriter replaces the whole file, so only the latest login is kept.
			Writer writer = new FileWriter(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(writer);
			xml.startDocument("UTF-8", null);
			xml.startTag(null, "Item");
			xml.attribute(null, "server", server);
			xml.attribute(null, "port", port);
			xml.attribute(null, "username", userName);
			// The attribute is always written; when the password is not remembered it is empty,
			// and the next start shows an empty password field.
			xml.attribute(null, "password", remember ? password : "");
			// Saved as "true" or "false"; ConfigXml reads "true" in any letter case as true and
			// every other value as false.
			xml.attribute(null, "remember", String.valueOf(remember));
			xml.endTag(null, "Item");
			xml.endDocument();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
