/*
 * One Robolectric test runs the whole login against fill's account with remember set. It opens the
 * AcMainCategory that the login started and prints that screen's title and each item of its grid
 * adapter. It asserts nothing, so it only fails by throwing.
 */
package com.CyteNia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Fills the stand-in server with the sample account,
 * launches AcLogin, logs in and prints the screen it reaches with the words of its tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SampleServer.fill();
		AcLogin login = SampleServer.login(SampleServer.USER, SampleServer.PASSWORD, true);
		// Robolectric returns null here when no activity was started, for example after a rejected
		// login.
		Intent next = shadowOf(login).getNextStartedActivity();
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class, next).setup().get();
		ListAdapter tiles = ((GridView) menu.findViewById(R.id.menu_gridView)).getAdapter();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < tiles.getCount(); i++) {
			// The separator goes only between items, so three items A, B and C print as "A | B |
			// C". Each item prints through its toString.
			words.append(i == 0 ? "" : " | ").append(tiles.getItem(i));
		}
		System.out.println("Logged in as " + SampleServer.USER + ", reached "
				+ menu.getClass().getSimpleName() + " (" + menu.getTitle() + ")");
		System.out.println("Tiles: " + words);
		SampleServer.CONFIG.delete();
	}
}
