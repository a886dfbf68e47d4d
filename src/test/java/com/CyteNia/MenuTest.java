/*
 * Robolectric tests of the two menu screens, AcMainCategory and AcMainMenu: which screen each tile
 * opens in online and local mode, tiles refused without an SD card, the logout and exit paths,
 * back handling and the update prompt. setUp brings SampleServer online, clears killed processes
 * and mounts external storage, so each test starts logged in with the SD card present; tearDown
 * deletes the saved config. tap builds a fresh menu for every tap, so a finished menu or a
 * consumed intent never affects the next tap.
 */
package com.CyteNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Screens opened by tiles 0, 1, 2 and so on when logged in online.
	 */
	static final Class<?>[] ONLINE = { AcMain.class, AcDeviceManage.class, AcRecordList.class,
			AcAlarmList.class, AcMediaList.class, AcPhotosList.class, AcChangPassword.class,
			AcNativeSetting.class, AcAbout.class };
	/**
	 * In local mode the alarm list and password change tiles are absent, so the later tiles move
	 * up a place.
	 */
	static final Class<?>[] LOCAL = { AcMain.class, AcDeviceManage.class, AcRecordList.class,
			AcMediaList.class, AcPhotosList.class, AcNativeSetting.class, AcAbout.class };

	@Before
	public void setUp() {
		SampleServer.online();
		ShadowProcess.clearKilledProcesses();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		SampleServer.CONFIG.delete();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	/** Taps position on a new menu; gives the screen opened, or null when the menu stayed. */
	private static Class<?> tap(Class<? extends Activity> menuClass, int position) throws Exception {
		Activity menu = Robolectric.buildActivity(menuClass).setup().get();
		((GridView) menu.findViewById(R.id.menu_gridView)).performItemClick(null, position, position);
		Intent next = shadowOf(menu).getNextStartedActivity();
		// A menu must finish exactly when a tile opens a screen, and stay open when the tap is
		// refused.
		assertEquals(next != null, menu.isFinishing());
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void tilesOpenTheirScreenByMode() throws Exception {
		for (Class<? extends Activity> menu : Arrays.asList(AcMainCategory.class, AcMainMenu.class)) {
			for (boolean local : new boolean[] { false, true }) {
				// A new UserInfo switches the mode before each menu is built.
				StreamData.userInfo = new UserInfo(local);
				Class<?>[] expected = local ? LOCAL : ONLINE;
				Class<?>[] opened = new Class<?>[expected.length];
				for (int i = 0; i < expected.length; i++) {
					opened[i] = tap(menu, i);
				}
				assertArrayEquals(expected, opened);
			}
		}
	}

	@Test
	public void mediaTilesNeedTheSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Online, tiles 4 and 5 are the media and photo lists; with the card unmounted each tap is
		// refused with the sdcard_unavaible toast.
		for (int position : new int[] { 4, 5 }) {
			assertNull(tap(AcMainCategory.class, position));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sdcard_unavaible),
					ShadowToast.getTextOfLatestToast());
		}
		StreamData.userInfo = new UserInfo(true);
		// In local mode tile 3 is the media list and is refused, while tile 5, the settings
		// screen, needs no card and still opens.
		assertNull(tap(AcMainMenu.class, 3));
		assertEquals(AcNativeSetting.class, tap(AcMainMenu.class, 5));
	}

	@Test
	public void categoryBackAndExitOpenTheLogoutPopup() throws Exception {
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		// Back is consumed and opens the logout popup instead of closing the menu.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		PopupWindow popup = app().getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
		menu.findViewById(R.id.btnExit).performClick();
		popup = app().getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_loginout).performClick();
		// Logging out from this popup stops PushService and kills the process.
		assertEquals(PushService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitLogoutReleasesTheClientThenOpensLogin() throws Exception {
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		menu.exitLogout();
		SampleServer.settle(200);
		// exitLogout logs the client out asynchronously, then opens login marked with
		// isFromLogout.
		assertFalse(StreamData.playerclient.IsLogin());
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromLogout", false));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void exitDialogReleasesTheClientOnConfirm() throws Exception {
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		menu.ExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels and leaves the client logged in; only the positive one logs
		// out and finishes the menu.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(StreamData.playerclient.IsLogin());
		menu.ExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SampleServer.settle(100);
		assertFalse(StreamData.playerclient.IsLogin());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void screensGoBackToTheMenuUnlessOpenedForAResult() throws Exception {
		AcAbout about = Robolectric.buildActivity(AcAbout.class).setup().get();
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals(AcMainCategory.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		AcLiveList pick = Robolectric.buildActivity(AcLiveList.class).setup().get();
		// With a calling activity set, the list counts as opened for a result, so back must start
		// no menu.
		shadowOf(pick).setCallingActivity(new ComponentName(pick, AcLive.class));
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, back());
		assertNull(shadowOf(pick).getNextStartedActivity());
	}

	@Test
	public void mainMenuLogoutGoBackAndBackReturnToLogin() throws Exception {
		AcMainMenu menu = Robolectric.buildActivity(AcMainMenu.class).setup().get();
		((GridView) menu.findViewById(R.id.menu_gridView)).performItemClick(null, 9, 9);
		assertFalse(menu.isFinishing());
		app().getLatestPopupWindow().getContentView().findViewById(R.id.btn_loginout).performClick();
		SampleServer.settle(100);
		assertEquals(PushService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
		assertEquals(AcLogin.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// This logout clears the shared client, not just its login.
		assertNull(StreamData.playerclient);

		menu = Robolectric.buildActivity(AcMainMenu.class).setup().get();
		menu.findViewById(R.id.btnGoBack).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// The default true makes the check pass only when the intent carries isFirst set to false.
		assertFalse(next.getBooleanExtra("isFirst", true));
		menu = Robolectric.buildActivity(AcMainMenu.class).setup().get();
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals(AcLogin.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Logging in again after the client was cleared must still succeed and finish the login
		// screen.
		AcLogin login = SampleServer.login(SampleServer.USER, SampleServer.PASSWORD, false);
		assertTrue(login.isFinishing());
		assertTrue(StreamData.playerclient.IsLogin());
	}

	@Test
	public void updatePromptsUnlessThatVersionIsNotReminded() throws Exception {
		byte[] apk = "new version".getBytes("UTF-8");
		// A local HTTP server on a free port (0 lets the system choose it) serves the update file.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			UpdateInfo info = new UpdateInfo();
			info.State = -200;
			info.Version = 12;
			info.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
			AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
			menu.CheckUpdate(info);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The neutral button on the version 12 prompt marks that version not to be reminded,
			// so the other menu below shows no dialog for it.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			ShadowAlertDialog.reset();
			AcMainMenu other = Robolectric.buildActivity(AcMainMenu.class).setup().get();
			other.CheckUpdate(info);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// With State 0 no prompt appears even for the newer version 13.
			info.State = 0;
			info.Version = 13;
			other.CheckUpdate(info);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			info.State = -200;
			other.CheckUpdate(info);
			// Accepting the version 13 prompt downloads the file in the background.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = null;
			// Polls up to 300 times, settling 10 ms each, until the install intent is started.
			for (int i = 0; i < 300 && install == null; i++) {
				SampleServer.settle(10);
				install = shadowOf(other).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The installer intent must point to a file holding exactly the bytes the server sent.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
