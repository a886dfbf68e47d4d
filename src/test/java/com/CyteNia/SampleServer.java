/*
 * Sets up a known server state for the tests and drives the login screen. fill resets
 * PlayerClient's static tables and the shared StreamData and CommonData fields, and deletes the
 * config file, so each test starts the same way. online then logs the shared client in directly,
 * without any screen. login instead types into a real AcLogin and presses its button. settle and
 * the loop in login run the tasks queued on the main looper, which otherwise would not run while
 * the test thread waits.
 */
package com.CyteNia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

/**
 * Test helper: fills the stand-in server with the sample account and logs in through AcLogin.
 */
public class SampleServer {
	public static final String USER = "demo";
	public static final String PASSWORD = "demo123";
	/**
	 * Deleted by fill and by StartApp so that no earlier run's file is present; deleting a missing
	 * file just returns false.
	 */
	public static final File CONFIG = new File("/data/data/com.CyteNia/config.xml");

	/** One user; Home holds an online PTZ camera, an offline camera and a DVR with two channels. */
	public static void fill() {
		// These tables are static and live for the whole JVM, so each one is cleared first. nodes
		// is a list, so calling fill twice without this would hold twelve nodes with repeated ids,
		// and find would always return the first of each.
		PlayerClient.accounts.clear();
		PlayerClient.nodes.clear();
		PlayerClient.withheldRights.clear();
		PlayerClient.alarmNotes.clear();
		PlayerClient.accounts.put(USER, PASSWORD);
		// Node ids and parent ids form the tree: 1 is the root (parent 0); 2, 3 and 4 sit under
		// it; 5 and 6 sit under 4. DeleteNode(4) therefore removes 4, 5 and 6.
		PlayerClient.nodes.add(new TFileListNode(1, 0, TFileListNode.DIRECTORY, "Home", "", true, false));
		PlayerClient.nodes.add(new TFileListNode(2, 1, TFileListNode.CAMERA, "Door", "cam-door", true, true));
		PlayerClient.nodes.add(new TFileListNode(3, 1, TFileListNode.CAMERA, "Garage", "cam-garage", false, false));
		PlayerClient.nodes.add(new TFileListNode(4, 1, TFileListNode.DVR, "Recorder", "dvr", true, false));
		PlayerClient.nodes.add(new TFileListNode(5, 4, TFileListNode.CAMERA, "Channel 1", "dvr-1", true, false));
		PlayerClient.nodes.add(new TFileListNode(6, 4, TFileListNode.CAMERA, "Channel 2", "dvr-2", true, false));
		// A new client starts logged out, so any earlier login does not carry over.
		StreamData.playerclient = new PlayerClient();
		StreamData.userInfo = null;
		CommonData.NodeList = new ArrayList<PlayNode>();
		CommonData.PlayList = new ArrayList<PlayNode>();
		CommonData.playNode = null;
		CONFIG.delete();
	}

	/** Logs the shared client in as the sample user and fetches the device tree, as AcLogin does. */
	public static void online() {
		fill();
		StreamData.playerclient.InitParam("127.0.0.1", 6800, USER, PASSWORD, "000000000000", null);
		// The result is not checked, because fill has just stored this exact user and password, so
		// LoginEx returns 1.
		StreamData.playerclient.LoginEx();
		StreamData.userInfo = new UserInfo(false);
		StreamData.ServerAddress = "127.0.0.1";
		StreamData.UserName = USER;
		StreamData.Password = PASSWORD;
		// Must follow LoginEx: GetNodeList returns an empty list while the client is logged out.
		CommonData.GetDataFromServer(StreamData.playerclient);
	}

	/** Runs the main looper for ms milliseconds of real time, for the worker threads' answers. */
	public static void settle(long ms) throws InterruptedException {
		// Stops on wall-clock time. For example, ms = 100 gives about ten rounds of sleeping 10 ms
		// and then idling; ms of zero or less runs no round at all.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the fields of a new AcLogin, presses Login and waits for the answer. */
	public static AcLogin login(String user, String password, boolean remember) throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		((EditText) login.findViewById(R.id.etServer)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.etPort)).setText("6800");
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(remember);
		login.findViewById(R.id.btnLogin).performClick();
		// Ends as soon as btnLogin is enabled, or after 500 rounds (at least 5 s of sleep). A
		// timeout is not reported, so callers must check the returned activity themselves.
		for (int i = 0; i < 500 && !login.findViewById(R.id.btnLogin).isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return login;
	}
}
