/*
 * Robolectric tests of the help screen: horizontal flings turn the ViewFlipper pages, a dot image
 * tracks the page, and both ways back lead to the category menu. fling sends a down, move and up
 * sequence 10 ms apart along y = 100, and assertPage checks the displayed child together with the
 * indicator drawable that DOTS gives for that page.
 */
package com.CyteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * Indicator drawable for pages 0 to 3, indexed by page number.
	 */
	private static final int[] DOTS = { R.drawable.circle_1, R.drawable.circle_2,
			R.drawable.circle_3, R.drawable.circle_4 };

	private static void fling(ViewFlipper flipper, float from, float to) {
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
	}

	private static void assertPage(AcMainHelp help, int page) {
		assertEquals(page, ((ViewFlipper) help.findViewById(R.id.flipper)).getDisplayedChild());
		ImageView dot = (ImageView) help.findViewById(R.id.imgIndicator);
		assertEquals(DOTS[page], shadowOf(dot.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void flingsTurnPagesAndTheIndicatorWraps() {
		AcMainHelp help = Robolectric.buildActivity(AcMainHelp.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.flipper);
		// A right-to-left fling (x from 400 to 100) moves to the next page.
		fling(flipper, 400, 100);
		assertPage(help, 1);
		fling(flipper, 100, 400);
		// Two left-to-right flings go back from page 1 to 0 and then wrap round to the last page,
		// 3.
		fling(flipper, 100, 400);
		assertPage(help, 3);
		// A forward fling from the last page wraps round to page 0.
		fling(flipper, 400, 100);
		assertPage(help, 0);
	}

	@Test
	public void backAndTheBackButtonOpenTheMenu() {
		AcMainHelp help = Robolectric.buildActivity(AcMainHelp.class).setup().get();
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(AcMainCategory.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// A new activity is needed because the first one has already taken the back key and had
		// its started intent read.
		help = Robolectric.buildActivity(AcMainHelp.class).setup().get();
		help.findViewById(R.id.btnBack).performClick();
		assertTrue(help.isFinishing());
		assertEquals(AcMainCategory.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}
}
