/*
 * Robolectric tests of the background login. They check that BootCompletedReceiver logs in from
 * the saved config and starts PushService only with a connected network and a matching password,
 * that a connectivity broadcast without a network shows the disconnected toast, that
 * ConnectService keeps one polling thread which logs the client back in until the service is
 * destroyed, and how ConfigXml reads Item attributes and files.
 */
package com.CyteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.Player.Core.PlayerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private Application app;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from the same SampleServer state.
		SampleServer.fill();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		// Deleted after each test so one test's saved login cannot reach the next.
		SampleServer.CONFIG.delete();
	}

	private void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is always marked available; only the connected flag follows the argument.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		// Sets both the per-type and the active info, so both kinds of lookup agree.
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Sends action and gives the service it started, or null. */
	private String boot(String action) {
		// The receiver is called directly rather than through a broadcast.
		new BootCompletedReceiver().onReceive(app, new Intent(action));
		// getNextStartedService removes the intent it returns, so each call sees only services
		// started since the last one.
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void bootLogsInFromTheConfigFileAndStartsPush() throws Exception {
		// Sets up the saved login that the receiver reads at boot.
		SampleServer.login(SampleServer.USER, SampleServer.PASSWORD, true);
		// A fresh, logged-out client, so IsLogin shows the receiver's own login.
		StreamData.playerclient = new PlayerClient();
		wifi(true);
		assertEquals(PushService.class.getName(), boot(BootCompletedReceiver.ACTION));
		assertTrue(StreamData.playerclient.IsLogin());
		// The network-change action also starts PushService once the client is logged in.
		assertEquals(PushService.class.getName(), boot(BootCompletedReceiver.NetChange));
	}

	@Test
	public void bootNeedsWifiAndAGoodLogin() throws Exception {
		SampleServer.login(SampleServer.USER, SampleServer.PASSWORD, true);
		StreamData.playerclient = new PlayerClient();
		wifi(false);
		assertNull(boot(BootCompletedReceiver.ACTION));
		assertNull(boot(BootCompletedReceiver.NetChange));
		// Without wifi neither action logs in.
		assertFalse(StreamData.playerclient.IsLogin());
		wifi(true);
		// The screen-on action starts nothing even with wifi.
		assertNull(boot(Intent.ACTION_SCREEN_ON));
		// Changing the account's password makes the saved login fail, so no service starts.
		PlayerClient.accounts.put(SampleServer.USER, "changed");
		assertNull(boot(BootCompletedReceiver.ACTION));
	}

	@Test
	public void networkLossIsToldByBroadcast() {
		wifi(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the main looper's queued work, so the toast exists before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.your_network_has_disconnected), ShadowToast.getTextOfLatestToast());
	}

	/** The service's polling threads that run now. */
	private static int pollers() {
		int n = 0;
		// Each thread counts once, on its first frame in ConnectService or one of its nested
		// classes.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : t.getStackTrace()) {
				if (frame.getClassName().startsWith(ConnectService.class.getName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void connectServiceLogsInALoggedOutClientWithOnePollUntilDestroyed() throws Exception {
		// A wrong password makes the first logins fail.
		PlayerClient.accounts.put(SampleServer.USER, "changed");
		Intent intent = new Intent(app, ConnectService.class).putExtra("address", "127.0.0.1")
				.putExtra("port", 6800).putExtra("userName", SampleServer.USER)
				.putExtra("password", SampleServer.PASSWORD).putExtra("imsi", "000000000000");
		// Two start commands plus the null-intent one below must still leave a single poller.
		ServiceController<ConnectService> service = Robolectric.buildService(ConnectService.class, intent).create()
				.startCommand(0, 1).startCommand(0, 2);
		try {
			service.get().onStartCommand(null, 0, 3); // the system's restart of a sticky service
			Thread.sleep(100);
			// While the login fails, one retry at a time waits on the main thread.
			assertTrue(((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize() < 10);
			// Putting the right password back lets the next retry succeed; settle gives the
			// service time to log in.
			PlayerClient.accounts.put(SampleServer.USER, SampleServer.PASSWORD);
			SampleServer.settle(100);
			assertTrue(StreamData.playerclient.IsLogin());
			assertEquals(SampleServer.USER, StreamData.playerclient.userName);
			assertEquals(1, pollers());
			StreamData.playerclient = null; // a logout that drops the client
			SampleServer.settle(100);
			// The service makes a new client and logs it in.
			assertTrue(StreamData.playerclient.IsLogin());
		} finally {
			// Destroyed in finally, so a failed assertion does not leave a polling thread running
			// into other tests.
			service.destroy();
		}
		// Gives the polling thread time to end after the destroy.
		Thread.sleep(50);
		assertEquals(0, pollers());
	}

	@Test
	public void configXmlReadsItemAttributes() throws Exception {
		ConfigXml xml = new ConfigXml();
		// Every Item is read in order: the last Item's server "b" wins, attributes missing from it
		// keep the first Item's values, the Other element is ignored, and "TRUE" counts as true.
		xml.parseXml("<Config><Item server=\"a\" port=\"1\" username=\"u\" password=\"p\" domain=\"d\""
				+ " imsi=\"i\" information=\"x\" remember=\"TRUE\"/><Other server=\"no\"/>"
				+ "<Item server=\"b\"/></Config>");
		assertEquals("b|1|u|p|d|i|x|true", xml.server + "|" + xml.port + "|" + xml.username + "|" + xml.password
				+ "|" + xml.domain + "|" + xml.imsi + "|" + xml.information + "|" + xml.rememberPassword);
		xml.parseXml("<Item remember=\"yes\"/>");
		// Only "true" in some letter case counts, so "yes" clears the flag set by the earlier
		// parse.
		assertFalse(xml.rememberPassword);

		File missing = new File(app.getFilesDir(), "missing.xml");
		// A missing file gives null from both readers.
		assertNull(xml.getXml(missing.getPath()));
		assertNull(xml.getXmlUtf8(missing.getPath()));
		File file = new File(app.getFilesDir(), "config.xml");
		// FileWriter uses the platform's default charset, so this check assumes that charset is
		// UTF-8.
		FileWriter writer = new FileWriter(file);
		writer.write("<Item username=\"\u00e9\"/>");
		writer.close();
		assertEquals("<Item username=\"\u00e9\"/>", xml.getXmlUtf8(file.getPath()));
	}
}
