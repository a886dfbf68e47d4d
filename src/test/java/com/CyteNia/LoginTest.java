/*
 * Robolectric tests of the login screen, each starting from SampleServer.fill() and deleting
 * SampleServer.CONFIG afterwards so one test's saved login cannot carry into the next. A
 * successful login must open the category menu, close itself, load the node list and write a
 * config file from which BootCompletedReceiver can log a new client in. Bad input must show the
 * matching toast, keep the screen open and write no config.
 */
package com.CyteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;

import com.Player.Core.PlayerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		SampleServer.fill();
	}

	@After
	public void tearDown() {
		SampleServer.CONFIG.delete();
	}

	@Test
	public void loginOpensTheMenuAndWritesTheBootConfig() throws Exception {
		// Login with valid credentials should write CONFIG, which the boot login later reads.
		AcLogin login = SampleServer.login(SampleServer.USER, SampleServer.PASSWORD, true);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AcMainCategory.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class, next).setup().get();
		assertEquals(10, ((GridView) menu.findViewById(R.id.menu_gridView)).getAdapter().getCount());
		assertEquals(6, CommonData.NodeList.size());

		// A new client logs in from the file alone, as at boot.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Replacing the client drops the earlier session, so the next login can draw only on the
		// saved file.
		StreamData.playerclient = new PlayerClient();
		assertEquals(1, new BootCompletedReceiver().login(login));
		assertEquals(SampleServer.USER, StreamData.playerclient.userName);
	}

	@Test
	public void loginErrorsShowTheirMessageAndStay() throws Exception {
		// The three failures are checked in order: an empty user name, a wrong password and an
		// unknown user.
		AcLogin login = SampleServer.login("", SampleServer.PASSWORD, false);
		assertEquals(login.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		login = SampleServer.login(SampleServer.USER, "wrong", false);
		assertEquals(login.getString(R.string.passworderro), ShadowToast.getTextOfLatestToast());
		login = SampleServer.login("nobody", SampleServer.PASSWORD, false);
		assertEquals(login.getString(R.string.usererro), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// No failed attempt may write the boot config.
		assertFalse(SampleServer.CONFIG.exists());
	}
}
