/*
 * Robolectric tests of the live view screen, AcLive, and its PlayLayout of video slots, driven
 * against SampleServer after SampleServer.online(). open builds the activity from an intent and
 * waits for the first connections; play first sets CommonData.playNode so a single camera is
 * opened. Tests then tap buttons, send multi-finger touches through touch and check slot states,
 * PTZ commands, grid sizes, saved files and button images. tearDown presses back on any screen
 * still open and lets the main looper and the server settle, so playback from one test does not
 * run into the next.
 */
package com.CyteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;
import com.entity.PlayLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Kept so the landscape and portrait test can send configuration changes to the same activity.
	 */
	private ActivityController<AcLive> controller;
	private AcLive live;
	private PlayLayout layout;

	@Before
	public void setUp() {
		SampleServer.online();
	}

	@After
	public void tearDown() throws Exception {
		// Pressing back stops playback on any screen a test left open; the idle and settle calls
		// below give that shutdown time to finish before the next test.
		if (live != null && !live.isFinishing()) {
			live.findViewById(R.id.btnBack).performClick();
		}
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		SampleServer.settle(50);
	}

	private void open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(AcLive.class, intent).setup();
		live = controller.get();
		layout = (PlayLayout) live.findViewById(R.id.play_layout);
		// Gives the slots 300 ms to connect before the test reads their state.
		SampleServer.settle(300);
	}

	private void play(int node) throws Exception {
		// AcLive reads the node to play from CommonData.playNode, so it must be set before the
		// activity is built.
		CommonData.playNode = CommonData.NodeList.get(node);
		open(new Intent());
	}

	private String state() {
		return ((TextView) live.findViewById(R.id.tvState)).getText().toString();
	}

	private int background(int id) {
		return shadowOf(live.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Sends action with one finger at (10, 10), or with a finger at each x, y pair given. */
	private static void touch(View v, int action, float... xy) {
		if (xy.length == 0) {
			xy = new float[] { 10, 10 };
		}
		// Two coordinates per finger: four values give two pointers with ids 0 and 1. A trailing
		// odd value is ignored by the integer division.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The action may carry a pointer index in its upper bits, as the pinch in the grid
		// shrinking test does for the second finger.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void menuTileOpensTheListAndACameraPlays() throws Exception {
		AcMainCategory menu = Robolectric.buildActivity(AcMainCategory.class).setup().get();
		((GridView) menu.findViewById(R.id.menu_gridView)).performItemClick(null, 0, 0);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
		AcMain list = Robolectric.buildActivity(AcMain.class, next).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lvLive);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("Door", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		// Opens the live screen with the intent the list started, so the test runs the same path a
		// tap does.
		open(shadowOf(list).getNextStartedActivity());
		assertEquals(live.getString(R.string.playing), state());
		assertEquals(View.VISIBLE, live.findViewById(R.id.btnStop).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.btnPlay).getVisibility());
	}

	@Test
	public void offlineCameraFailsAndAUserStopIsKept() throws Exception {
		// Node 2 is the offline camera, so its slot should end in connect_fail.
		play(2);
		assertEquals(live.getString(R.string.connect_fail), state());
		live.findViewById(R.id.btnBack).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		play(1);
		live.findViewById(R.id.btnStop).performClick();
		// Checks that a stop chosen by the user is kept: the polling must not reconnect the slot
		// even once its retry time has passed.
		SampleServer.settle(2200); // past the polling's 2 s retry of a failed slot
		assertEquals(live.getString(R.string.stop), state());
		assertEquals(View.VISIBLE, live.findViewById(R.id.btnPlay).getVisibility());
		live.findViewById(R.id.btnPlay).performClick();
		SampleServer.settle(300);
		assertEquals(live.getString(R.string.playing), state());
	}

	@Test
	public void ptzButtonsSendTheirCommandAndStepAndSwapImages() throws Exception {
		play(1);
		// Each row holds the button id, the PTZ command expected on press, its step, the pressed
		// image and the released image. Direction buttons send step 4 and the zoom, focus and iris
		// buttons step 2.
		int[][] cases = { { R.id.btnUp, AcLive.MD_UP, 4, R.drawable.up1, R.drawable.up0 },
				{ R.id.btn_right_up, AcLive.CORE_UP_RIGHT, 4, R.drawable.btn_right_up_1, R.drawable.btn_right_up_0 },
				{ R.id.btnZoomIn, AcLive.ACTION_ZOOMADD, 2, R.drawable.zoom_in1, R.drawable.zoom_in0 },
				{ R.id.btnFar, AcLive.ACTION_FOCUSReduce, 2, R.drawable.far1, R.drawable.far0 },
				{ R.id.btnCircleReduce, AcLive.ACTION_Circle_Reduce, 2, R.drawable.circle_reduce1,
						R.drawable.circle_reduce0 } };
		for (int[] c : cases) {
			View button = live.findViewById(c[0]);
			touch(button, MotionEvent.ACTION_DOWN);
			assertEquals(c[1], layout.canvas[0].player.ptzCommand);
			assertEquals(c[2], layout.canvas[0].player.ptzStep);
			assertEquals(c[3], background(c[0]));
			touch(button, MotionEvent.ACTION_UP);
			// Releasing any button sends MD_STOP with step 0 and restores the normal image.
			assertEquals(AcLive.MD_STOP, layout.canvas[0].player.ptzCommand);
			assertEquals(0, layout.canvas[0].player.ptzStep);
			assertEquals(c[4], background(c[0]));
		}
	}

	@Test
	public void snapshotAndRecordWriteFilesOnlyWhilePlaying() throws Exception {
		play(1);
		live.findViewById(R.id.btnSnap).performClick();
		live.findViewById(R.id.btnRecord).performClick();
		SampleServer.settle(500);
		// While recording, the record button shows live_record_1; the second click ends recording
		// and brings back the selector.
		assertEquals(R.drawable.live_record_1, background(R.id.btnRecord));
		live.findViewById(R.id.btnRecord).performClick();
		SampleServer.settle(500);
		assertEquals(R.drawable.live_record_selector, background(R.id.btnRecord));
		File[] images = new File(Config.UserImageDir).listFiles();
		File[] videos = new File(Config.UserVideoDir).listFiles();
		// Exactly one snapshot and one recording should exist, and neither may be empty.
		assertEquals(1, images.length);
		assertTrue(images[0].getName().endsWith(".jpg") && images[0].length() > 0);
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);

		live.findViewById(R.id.btnStop).performClick();
		live.findViewById(R.id.btnSnap).performClick();
		assertEquals(live.getString(R.string.only_play_snap), ShadowToast.getTextOfLatestToast());
		// The toast is reset so the record check cannot pass on the toast left by the snapshot.
		ShadowToast.reset();
		live.findViewById(R.id.btnRecord).performClick();
		assertEquals(live.getString(R.string.only_play_snap), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(Config.UserImageDir).listFiles().length);
	}

	@Test
	public void favoriteStoresTheDeviceForThisLogin() throws Exception {
		play(1);
		live.findViewById(R.id.btnFavorite).performClick();
		// The favourite file name comes from host, user and password, so favourites are kept apart
		// for each login.
		String file = Utility.ToFileName("127.0.0.1", SampleServer.USER, SampleServer.PASSWORD);
		assertEquals("cam-door", Utility.ReadLocal(live, file, "cam-door"));
		assertEquals(live.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridButtonAndDoubleTapChangeTheView() throws Exception {
		play(1);
		// Each tap of btnHelp moves the grid to the next size, starting from 4: 9, 16, 1 and back
		// to 4.
		int[] steps = { 9, 16, 1, 4 };
		for (int step : steps) {
			live.findViewById(R.id.btnHelp).performClick();
			SampleServer.settle(50);
			assertEquals(step, layout.onePageNums);
		}
		// Two quick taps on a page toggle between the single view and the grid.
		View page = layout.contentViews[0];
		touch(page, MotionEvent.ACTION_DOWN);
		touch(page, MotionEvent.ACTION_DOWN);
		assertEquals(1, layout.onePageNums);
		// The wait keeps the next two taps from being paired with the earlier ones, and the page
		// is fetched again because the grid change builds new content views.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		page = layout.contentViews[0];
		touch(page, MotionEvent.ACTION_DOWN);
		touch(page, MotionEvent.ACTION_DOWN);
		assertEquals(4, layout.onePageNums);
	}

	@Test
	public void gridShrinkingUnderTheSelectedSlotOrQueuedStatesKeepsPlaying() throws Exception {
		play(1);
		View help = live.findViewById(R.id.btnHelp);
		help.performClick(); // 9 views: the polling reports slots 0 to 8
		// A real sleep, not a looper idle, so the polling thread can queue its reports for the 9
		// slots before the grid quickly shrinks to 4.
		Thread.sleep(1000);
		help.performClick();
		help.performClick();
		help.performClick(); // 16, single, then 4 views while those reports wait
		SampleServer.settle(100);
		assertEquals(4, layout.canvas.length);
		assertEquals(live.getString(R.string.playing), state());

		help.performClick();
		help.performClick(); // 16 views
		SampleServer.settle(50);
		// A point just inside slot 9, which exists only in the 16-view grid.
		float x = layout.canvas[9].ci.left + 1, y = layout.canvas[9].ci.top + 1;
		View page = layout.contentViews[0];
		touch(page, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(9, layout.index);
		// The second finger goes down 100 px to the right of the first.
		touch(page, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y);
		// Spreading the fingers from 100 to 250 px apart zooms in to fewer views; the selected
		// slot 9 disappears, and the title and the stop button must move on to slot 0.
		touch(page, MotionEvent.ACTION_MOVE, x, y, x + 250, y); // spread: 9 views, slot 9 is gone
		assertEquals(9, layout.canvas.length);
		assertEquals("Door", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
		live.findViewById(R.id.btnStop).performClick();
		assertEquals(PlayLayout.STOP, layout.canvas[0].getState());
	}

	@Test
	public void talkSoundFullAndRotationToggle() throws Exception {
		play(1);
		// A touch down toggles talk on and a second one toggles it off again.
		touch(live.findViewById(R.id.btnTalk), MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.ch_talk_h, background(R.id.btnTalk));
		touch(live.findViewById(R.id.btnTalk), MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.ch_talk, background(R.id.btnTalk));
		touch(live.findViewById(R.id.btnSound), MotionEvent.ACTION_DOWN);
		SampleServer.settle(500);
		assertEquals(R.drawable.ch_sound_h, background(R.id.btnSound));

		// Full screen hides the PTZ panel and swaps the button image; the second click restores
		// both.
		live.findViewById(R.id.btnFull).performClick();
		assertEquals(View.GONE, live.findViewById(R.id.rlCloudPanel).getVisibility());
		assertEquals(R.drawable.up_normol, background(R.id.btnFull));
		live.findViewById(R.id.btnFull).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.rlCloudPanel).getVisibility());
		assertEquals(R.drawable.down_full, background(R.id.btnFull));

		// In landscape the title bar and control panel are hidden; back in portrait the title and
		// PTZ panel show again.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, live.findViewById(R.id.rlTitle).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.llControlPanel).getVisibility());
		assertTrue(layout.isLand());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, live.findViewById(R.id.rlTitle).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.rlCloudPanel).getVisibility());
	}

	@Test
	public void backStopsPlaybackAndCloses() throws Exception {
		play(1);
		// The back key is consumed, closes the screen and, once the looper runs, stops slot 0 and
		// the layout's play loop.
		assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(live.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(PlayLayout.STOP, layout.canvas[0].getState());
		assertFalse(layout.isRun());
	}

	@Test
	public void addButtonOfAnEmptySlotPicksACamera() throws Exception {
		play(1);
		// The first tap on an empty slot's add button only selects the slot; the second opens the
		// camera list for a result.
		layout.canvas[1].btnAdd.performClick();
		assertEquals(1, layout.index);
		layout.canvas[1].btnAdd.performClick();
		Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
		assertTrue(pick.getBooleanExtra("addDevice", false));
		AcLiveList list = Robolectric.buildActivity(AcLiveList.class, pick).setup().get();
		((ListView) list.findViewById(R.id.lvLive)).performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Hands the result to the live screen, as the system would after the list finishes.
		shadowOf(live).receiveResult(pick, Activity.RESULT_OK, null);
		SampleServer.settle(300);
		assertEquals("dvr-1", layout.canvas[1].DevId);
		assertEquals(PlayLayout.PLAYING, layout.canvas[1].getState());
	}

	@Test
	public void dvrPlayListDropsTheClickedEntry() throws Exception {
		// The play list starts with an "all" entry with id "-1", then nodes 4 and 5; opening in
		// DVR mode takes one entry out, leaving 2.
		CommonData.PlayList.add(new PlayNode(new TFileListNode(0, 0, TFileListNode.CAMERA, "all", "-1", true, false)));
		CommonData.PlayList.add(CommonData.NodeList.get(4));
		CommonData.PlayList.add(CommonData.NodeList.get(5));
		open(new Intent().putExtra("playIsDvr", true));
		assertEquals(2, CommonData.PlayList.size());
		assertEquals("dvr-1", layout.canvas[0].DevId);
		assertEquals(PlayLayout.PLAYING, layout.canvas[1].getState());
	}

	@Test
	public void pagingPlaysOnlyTheCurrentPage() throws Exception {
		// Three more cameras are added to the node tree, and GetDataFromServer below copies them
		// into CommonData.NodeList.
		for (int i = 7; i <= 9; i++) {
			PlayerClient.nodes.add(new TFileListNode(i, 1, TFileListNode.CAMERA, "Cam " + i, "cam-" + i, true, false));
		}
		CommonData.GetDataFromServer(StreamData.playerclient);
		for (int i : new int[] { 1, 4, 6, 7, 8 }) {
			CommonData.PlayList.add(CommonData.NodeList.get(i));
		}
		// Five cameras with four slots a page give 2 pages and 8 slots, of which the last three
		// are empty.
		open(new Intent().putExtra("playIsDvr", true));
		assertEquals(2, layout.getAdapter().getCount());
		assertEquals(8, layout.canvas.length);
		for (int i = 0; i < 8; i++) {
			// Only the visible page is played: slots 0 to 3.
			assertEquals("slot " + i, i < 4, layout.canvas[i].isPlayed());
		}
		// Turning to page 2 stops the first page and plays only slot 4, which also becomes the
		// selected slot.
		layout.setCurrentItem(1);
		SampleServer.settle(50);
		for (int i = 0; i < 8; i++) {
			assertEquals("slot " + i, i == 4, layout.canvas[i].isPlayed());
		}
		assertEquals(4, layout.index);
	}
}
