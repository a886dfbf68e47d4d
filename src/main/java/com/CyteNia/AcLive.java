/*
 * Shows live or recorded camera video and lets the user steer the camera and control playback.
 * onCreate builds a node list and hands it to a PlayLayout view, which does the playing. If the
 * "playIsDvr" extra is set, the list is the shared CommonData.PlayList. Otherwise it holds only
 * CommonData.playNode. Touches on the pan, zoom, focus and circle buttons go through
 * ExcuteCommand, where a press sends a PTZ command and a release sends MD_STOP. PlayLayout reports
 * state, playing, recording, audio and talk changes back through StateChange, which updates the
 * labels and button images. InitView must run before initePlayLayout, because the layout is given
 * tvTitle and the listeners use the buttons.
 */
package com.CyteNia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.entity.PlayLayout;
import com.entity.StateChangeListener;
import com.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class AcLive extends Activity {
	private TextView tvTitle;
	private TextView tvInfo;
	private TextView tvState;
	private Button btnBack;
	/**
	 * Bottom control-bar buttons, all routed to one OnControlClick; btnPlay and btnStop swap
	 * visibility in StateChange.isPlaying so only one shows at a time.
	 */
	private ImageButton btnPlay, btnStop, btnDefence, btnSnap, btnRecord,
			btnFavorite, btnHelp, btnFull;

	/**
	 * On-video arrows (four straight, four diagonal), shown or hidden together by showControlBtnEX
	 * when PlayLayout fires showControlBtn.
	 */
	private Button up, down, left, right, rightUp, rightDown, leftUp, leftDown;
	/**
	 * Panel buttons driven by touch rather than click, so ExcuteCommand can act on both press and
	 * release.
	 */
	private ImageButton btnUp, btnDown, btnLeft, btnRight, btnZoomIn,
			btnZoomOut, btnNear, btnFar, btnTalk, btnCircleAdd, btnCircleReduce,
			btnSound;

	private RelativeLayout rlTitle, rlCloudPanel, rlState;
	private LinearLayout llControlPanel;
	public View playContainer;

	private boolean isStopCloudCommand = false;
	/**
	 * True while rlCloudPanel is shown; starts true, flipped only by
	 * HideCloudPanel/ShowCloudPanel, and read again when returning to portrait.
	 */
	private boolean isShowCloudPanel = true;

	private PlayLayout playLayout;

	/**
	 * State codes matched against the int state PlayLayout reports; both showState methods map
	 * them to display strings.
	 */
	private static final byte READY = 0;
	private static final byte CONNECTTING = 1;
	private static final byte PLAYING = 2;
	private static final byte CONNECTTING_FAIL = 3;
	private static final byte STOP = 4;

	/**
	 * PTZ command bytes passed to playLayout.setPTZ; the eight direction codes are sent with the
	 * user step length, the zoom, focus and circle codes with a fixed step of 2.
	 */
	public static final byte ACTION_ZOOMADD = 0x06; // 镜头变倍+
	public static final byte ACTION_ZOOMReduce = 0x05; // 镜头变倍-
	public static final byte ACTION_FOCUSADD = 0x07; // 镜头调焦+
	public static final byte ACTION_FOCUSReduce = 0x08; // 镜头调焦-
	public static final byte MD_DOWN = 0x0A; // 向下转动
	public static final byte MD_UP = 0x09; // 向上转动
	public static final byte MD_LEFT = 0x0B; // 向左转动
	public static final byte MD_RIGHT = 0x0C; // 向右转动
	public static final byte MD_STOP = 0x00; // 停止转动
	public static final byte ACTION_Circle_Add = 0x0D; // 轨迹增加，缩小
	public static final byte ACTION_Circle_Reduce = 0x0E; // 轨迹增加，扩大
	public static final byte CORE_UP_LEFT = 0x23; // 左上
	public static final byte CORE_UP_RIGHT = 0x24; // 右上
	public static final byte CORE_DOWN_LEFT = 0x25; // 左下
	public static final byte CORE_DOWN_RIGHT = 0x26; // 右下

	/**
	 * Created in onCreate on the main thread, so messages from ShowStateInfo are dispatched on the
	 * UI thread whatever thread sends them.
	 */
	private MyHandler handler;
	/**
	 * PTZ step for direction commands, refreshed on every onResume so a changed setting applies on
	 * return to this screen.
	 */
	int length = 0;

	private boolean isDVR;// 是录像回放过来的

	/**
	 * Passed to PlayLayout.initeData together with the node list.
	 */
	public int parentId;

	/**
	 * In the DVR path this field is replaced by the CommonData.PlayList reference itself, so later
	 * changes such as remove(0) act on that shared list.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();// 录像时候的list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕保存常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.ac_live);
		handler = new MyHandler();

		// Views and listeners must exist before initePlayLayout, which passes tvTitle to the
		// layout.
		InitView();
		InitCloudPanel();

		isDVR = getIntent().getBooleanExtra("playIsDvr", false);
		if (isDVR) {
			// Requires PlayList to be non-null with at least one entry, since get(0) runs before
			// any check.
			nodeList = CommonData.PlayList;
			// 第一个是点的
			if ("-1".equals(nodeList.get(0).getDeviceId())) {
				// A first entry with device id "-1" is dropped, so only real devices go to the
				// layout.
				nodeList.remove(0);
			}
		} else {
			// Clears this activity's own list and adds the single selected node; a null playNode
			// would be added as a null element.
			nodeList.clear();
			nodeList.add(CommonData.playNode);
		}
		initePlayLayout();
	}

	/**
	 * 录像回放
	 */
	public void initePlayDataAndPlay(PlayNode data) {
		// A null node is ignored; otherwise data, title and playback are set in that order, and
		// audio is turned off for each new playback.
		if (data != null) {
			playLayout.initeData(data);
			tvTitle.setText(data.getName());
			playLayout.play();
			playLayout.setIsAudio(false);
		}
	}

	public void initePlayLayout() {
		playLayout = (PlayLayout) findViewById(R.id.play_layout);
		playLayout.setTitleView(tvTitle);
		// StateChange receives all PlayLayout callbacks and keeps the title bar and buttons in
		// step with playback.
		playLayout.setStateChangeListener(new StateChange());
		initeNodeListAndPlay();
	}

	public void initeNodeListAndPlay() {
		// initeData must come before playCurrentPage so the page plays the list just set; audio
		// starts muted.
		if (nodeList != null) {
			playLayout.initeData(this, nodeList, false, parentId);
			playLayout.playCurrentPage();
			playLayout.setIsAudio(false);
		}
	}

	public void InitView() {
		playContainer = findViewById(R.id.play_container);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvState = (TextView) findViewById(R.id.tvState);
		tvInfo = (TextView) findViewById(R.id.tvInfo);

		// One listener instance serves every PTZ button and tells them apart by view id.
		OnCloudClick onCloudClick = new OnCloudClick();
		btnUp = (ImageButton) findViewById(R.id.btnUp);
		btnUp.setOnTouchListener(onCloudClick);
		btnDown = (ImageButton) findViewById(R.id.btnDown);
		btnDown.setOnTouchListener(onCloudClick);
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnLeft.setOnTouchListener(onCloudClick);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnRight.setOnTouchListener(onCloudClick);
		btnZoomIn = (ImageButton) findViewById(R.id.btnZoomIn);
		btnZoomIn.setOnTouchListener(onCloudClick);
		btnZoomOut = (ImageButton) findViewById(R.id.btnZoomOut);
		btnZoomOut.setOnTouchListener(onCloudClick);
		btnNear = (ImageButton) findViewById(R.id.btnNear);
		btnNear.setOnTouchListener(onCloudClick);
		btnFar = (ImageButton) findViewById(R.id.btnFar);
		btnFar.setOnTouchListener(onCloudClick);
		btnCircleAdd = (ImageButton) findViewById(R.id.btnCircleAdd);
		btnCircleAdd.setOnTouchListener(onCloudClick);
		btnTalk = (ImageButton) findViewById(R.id.btnTalk);
		btnTalk.setOnTouchListener(onCloudClick);
		btnSound = (ImageButton) findViewById(R.id.btnSound);
		btnSound.setOnTouchListener(onCloudClick);
		btnCircleReduce = (ImageButton) findViewById(R.id.btnCircleReduce);
		btnCircleReduce.setOnTouchListener(onCloudClick);

		down = (Button) this.findViewById(R.id.btn_down);
		left = (Button) this.findViewById(R.id.btn_left);
		up = (Button) this.findViewById(R.id.btn_up);
		right = (Button) this.findViewById(R.id.btn_right);

		leftDown = (Button) this.findViewById(R.id.btn_left_down);
		leftUp = (Button) this.findViewById(R.id.btn_left_up);
		rightUp = (Button) this.findViewById(R.id.btn_right_up);
		rightDown = (Button) this.findViewById(R.id.btn_right_down);

		down.setOnTouchListener(onCloudClick);
		up.setOnTouchListener(onCloudClick);
		right.setOnTouchListener(onCloudClick);
		left.setOnTouchListener(onCloudClick);
		leftDown.setOnTouchListener(onCloudClick);
		leftUp.setOnTouchListener(onCloudClick);
		rightUp.setOnTouchListener(onCloudClick);
		rightDown.setOnTouchListener(onCloudClick);

		// One click listener serves all control-bar buttons, dispatching on view id.
		OnControlClick onCtontrolClick = new OnControlClick();
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(onCtontrolClick);
		btnStop = (ImageButton) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(onCtontrolClick);
		btnDefence = (ImageButton) findViewById(R.id.btnDefence);
		btnDefence.setOnClickListener(onCtontrolClick);
		btnSnap = (ImageButton) findViewById(R.id.btnSnap);
		btnSnap.setOnClickListener(onCtontrolClick);
		btnRecord = (ImageButton) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(onCtontrolClick);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(onCtontrolClick);
		btnHelp = (ImageButton) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(onCtontrolClick);
		btnFull = (ImageButton) findViewById(R.id.btnFull);
		btnFull.setOnClickListener(onCtontrolClick);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnBackClick());

		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlCloudPanel = (RelativeLayout) findViewById(R.id.rlCloudPanel);
		llControlPanel = (LinearLayout) findViewById(R.id.llControlPanel);
		rlState = (RelativeLayout) findViewById(R.id.rlState);

	}

	@Override
	protected void onResume() {
		// The step is the stored "progresslength" plus one, e.g. a stored 5 gives 6, and with
		// nothing stored the default 3 gives 4.
		length = SharedPrefsUtil.getValue(AcLive.this, "progresslength", 3) + 1;
		super.onResume();
	}

	/**
	 * bg0 is the idle background and bg1 the pressed one; ACTION_MOVE and other actions are
	 * ignored, so the pressed image stays until release or cancel.
	 */
	private void ExcuteCommand(View btn, int bg0, int bg1, int action,
							   byte command) {
		if (action == MotionEvent.ACTION_DOWN) {
			btn.setBackgroundResource(bg1);
			// Only the four straight and four diagonal moves use the user step; e.g. btnUp pressed
			// with length 4 calls setPTZ(0x09, 4).
			if (command == MD_DOWN || command == MD_UP || command == MD_LEFT
					|| command == MD_RIGHT || command == CORE_UP_LEFT
					|| command == CORE_UP_RIGHT || command == CORE_DOWN_LEFT
					|| command == CORE_DOWN_RIGHT) {
				System.out.println("发送云台命令：" + command + ",云台步长：" + length);
				playLayout.setPTZ(command, length);
			} else {
				// Zoom, focus and circle commands always go out with step 2.
				playLayout.setPTZ(command, 2);
				System.out.println("发送云台命令：" + command + ",云台步长：" + 0);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			btn.setBackgroundResource(bg0);
			// Every release or cancelled touch sends MD_STOP with step 0. Without it, a pan, zoom
			// or focus started on press would keep running after the finger lifts.
			playLayout.setPTZ(MD_STOP, 0);

			// 发送PTZ移动的停止命令
		}
	}

	public void Favorite() {
		// The favorites file name is derived from the current server, user and password, so each
		// account keeps its own favorites.
		String xmlName = Utility.ToFileName(StreamData.ServerAddress,
				StreamData.UserName, StreamData.Password);
		// Key and value are both the selected id, so adding the same camera twice writes the same
		// entry.
		String key = playLayout.getCurrentSelectId();
		String value = playLayout.getCurrentSelectId();
		Utility.WriteLocal(this, xmlName, key, value);
		Toast.makeText(this, R.string.add_favorite, Toast.LENGTH_SHORT).show();
	}

	public void RecordControl() {
		// Without a usable SD card only a short notice is shown and the method returns.
		if (!Utility.isSDCardAvaible()) {
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}

	public void StartRecord(String TempFilenamePrefix) {
	}

	public void StopRecord(boolean isReminde, String TempFilenamePrefix) {
	}

	public void ShowStateInfo(String info, int state, int cmd) {
		// Message.obtain reuses a pooled message; state goes in arg1, the text in obj and the
		// command in what.
		Message msg = Message.obtain();
		msg.arg1 = state;
		msg.obj = info;
		msg.what = cmd;
		handler.sendMessage(msg);
	}

	class MyHandler extends Handler {
	}

	/**
	 * Maps the five state codes to strings; any other value shows the "ready" text.
	 */
	String showState(int state) {
		String ret = null;
		switch (state) {
		case READY:
			ret = getString(R.string.ready);
			break;
		case CONNECTTING:
			ret = getString(R.string.connecting);
			break;
		case PLAYING:
			ret = getString(R.string.playing);
			break;
		case CONNECTTING_FAIL:
			ret = getString(R.string.connect_fail);
			break;
		case STOP:
			ret = getString(R.string.stop);
			break;
		default:
			ret = getString(R.string.ready);
		}
		return ret;
	}

	/**
	 * 设置云台是否展示
	 */
	public void CloudPanelCtontrol() {
		// Toggles the PTZ panel, driven by btnFull.
		if (isShowCloudPanel) {
			HideCloudPanel();
		} else {
			ShowCloudPanel();
		}
	}

	public void HideCloudPanel() {
		rlCloudPanel.setVisibility(View.GONE);
		// Anchoring the control panel below rlState moves it up into the space the hidden panel
		// leaves; addRule on BELOW replaces the earlier anchor.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llControlPanel
				.getLayoutParams();
		p.addRule(RelativeLayout.BELOW, R.id.rlState);
		llControlPanel.setLayoutParams(p);

		// The btnFull icon shows the opposite action, here expanding the panel again.
		btnFull.setBackgroundResource(R.drawable.up_normol);
		isShowCloudPanel = false;
	}

	public void ShowCloudPanel() {
		rlCloudPanel.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llControlPanel
				.getLayoutParams();
		// Re-anchors the control panel below the PTZ panel so the two do not overlap.
		p.addRule(RelativeLayout.BELOW, R.id.rlCloudPanel);
		llControlPanel.setLayoutParams(p);

		btnFull.setBackgroundResource(R.drawable.down_full);
		isShowCloudPanel = true;
	}

	public void InitCloudPanel() {

	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape all chrome is hidden so only the video shows, and PlayLayout is told to use
		// its landscape layout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前为横屏，
			rlTitle.setVisibility(View.GONE);
			rlState.setVisibility(View.GONE);
			rlCloudPanel.setVisibility(View.GONE);
			llControlPanel.setVisibility(View.GONE);
			playLayout.setLand(true);
		} else {
			rlTitle.setVisibility(View.VISIBLE);
			rlState.setVisibility(View.VISIBLE);
			// Returning to portrait shows the cloud panel again only if btnFull had not hidden it.
			rlCloudPanel.setVisibility(isShowCloudPanel ? View.VISIBLE : View.GONE);
			llControlPanel.setVisibility(View.VISIBLE);
			playLayout.setLand(false);
		}
	}

	/**
	 * Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
	 * through add/clearFlags, always in matching pairs.
	 */
	public void fullScreenChange(boolean isfullScreen) {
		Window _window = getWindow();
		WindowManager.LayoutParams params = _window.getAttributes();
		if (!isfullScreen) {
			params.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			_window.setAttributes(params);
			_window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
			_window.setAttributes(params);
			_window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Covers the ten panel PTZ buttons only; btnTalk, btnSound and the on-video arrows keep their
	 * state.
	 */
	public void SetControlPanelEnable(boolean enable) {
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
		btnLeft.setEnabled(enable);
		btnRight.setEnabled(enable);
		btnZoomIn.setEnabled(enable);
		btnZoomOut.setEnabled(enable);
		btnNear.setEnabled(enable);
		btnFar.setEnabled(enable);
		btnCircleAdd.setEnabled(enable);
		btnCircleReduce.setEnabled(enable);
	}

	/**
	 * Uses INVISIBLE rather than GONE so the arrows keep their layout space; returns the flag it
	 * was given.
	 */
	boolean showControlBtnEX(boolean flage) {

		if (flage) {
			Log.i("showControlBtn", "showControlBtn: show!!");
			up.setVisibility(View.VISIBLE);
			down.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			leftDown.setVisibility(View.VISIBLE);
			leftUp.setVisibility(View.VISIBLE);
			rightUp.setVisibility(View.VISIBLE);
			rightDown.setVisibility(View.VISIBLE);
		} else {
			Log.i("showControlBtn", "showControlBtn: hide!!");
			up.setVisibility(View.INVISIBLE);
			down.setVisibility(View.INVISIBLE);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
			leftDown.setVisibility(View.INVISIBLE);
			leftUp.setVisibility(View.INVISIBLE);
			rightUp.setVisibility(View.INVISIBLE);
			rightDown.setVisibility(View.INVISIBLE);
		}

		return flage;
	}

	@Override
	protected void onDestroy() {
		Log.d("ondestroy", "ondestroy");
		super.onDestroy();
	}

	public class OnCloudClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// getAction keeps the pointer-index bits, so only plain DOWN, UP and CANCEL match the
			// checks in ExcuteCommand.
			int action = event.getAction();
			// Any exception from a PTZ or toggle call is caught and dropped, so the touch is still
			// consumed.
			try {
				switch (v.getId()) {
				// 云台4方向
				case R.id.btnUp:
					ExcuteCommand(btnUp, R.drawable.up0, R.drawable.up1,
							action, MD_UP);
					break;
				case R.id.btnLeft:
					ExcuteCommand(btnLeft, R.drawable.left0, R.drawable.left1,
							action, MD_LEFT);
					break;
				case R.id.btnRight:
					ExcuteCommand(btnRight, R.drawable.right0,
							R.drawable.right1, action, MD_RIGHT);
					break;
				case R.id.btnDown:
					ExcuteCommand(btnDown, R.drawable.down0, R.drawable.down1,
							action, MD_DOWN);
					break;

				// 跟随4方向
				case R.id.btn_down:
					ExcuteCommand(down, R.drawable.btn_down_0,
							R.drawable.btn_down_1, action, MD_DOWN);
					break;
				case R.id.btn_up:
					ExcuteCommand(up, R.drawable.btn_up_0, R.drawable.btn_up_1,
							action, MD_UP);
					break;
				case R.id.btn_right:
					ExcuteCommand(right, R.drawable.btn_right_0,
							R.drawable.btn_right_1, action, MD_RIGHT);
					break;
				case R.id.btn_left:
					ExcuteCommand(left, R.drawable.btn_left_0,
							R.drawable.btn_left_1, action, MD_LEFT);
					break;

				// 跟随斜向
				case R.id.btn_left_down:
					ExcuteCommand(leftDown, R.drawable.btn_left_down_0,
							R.drawable.btn_left_down_1, action,
							CORE_DOWN_LEFT);
					break;
				case R.id.btn_left_up:
					ExcuteCommand(leftUp, R.drawable.btn_left_up_0,
							R.drawable.btn_left_up_1, action, CORE_UP_LEFT);
					break;
				case R.id.btn_right_up:
					ExcuteCommand(rightUp, R.drawable.btn_right_up_0,
							R.drawable.btn_right_up_1, action,
							CORE_UP_RIGHT);
					break;
				case R.id.btn_right_down:
					ExcuteCommand(rightDown, R.drawable.btn_right_down_0,
							R.drawable.btn_right_down_1, action,
							CORE_DOWN_RIGHT);
					break;

				// - +
				case R.id.btnZoomOut:
					ExcuteCommand(btnZoomOut, R.drawable.zoom_out0,
							R.drawable.zoom_out1, action, ACTION_ZOOMReduce);
					break;
				case R.id.btnZoomIn:
					ExcuteCommand(btnZoomIn, R.drawable.zoom_in0,
							R.drawable.zoom_in1, action, ACTION_ZOOMADD);
					break;

				// 近 远
				case R.id.btnNear:
					ExcuteCommand(btnNear, R.drawable.near0, R.drawable.near1,
							action, ACTION_FOCUSADD);
					break;

				case R.id.btnFar:
					ExcuteCommand(btnFar, R.drawable.far0, R.drawable.far1,
							action, ACTION_FOCUSReduce);
					break;
				// 扩大 缩小
				case R.id.btnCircleAdd:
					ExcuteCommand(btnCircleAdd, R.drawable.circle_add0,
							R.drawable.circle_add1, action, ACTION_Circle_Add);
					break;

				case R.id.btnCircleReduce:
					ExcuteCommand(btnCircleReduce, R.drawable.circle_reduce0,
							R.drawable.circle_reduce1, action,
							ACTION_Circle_Reduce);
					break;
				// 对讲开关
				case R.id.btnTalk:
					// Talk toggles on press only, flipping PlayLayout's PPT flag and the icon
					// together; release changes nothing.
					if (action == MotionEvent.ACTION_DOWN) {
						if (playLayout.isPPT()) {
							btnTalk.setBackgroundResource(R.drawable.ch_talk);
							playLayout.setPPT(false);
						} else {
							btnTalk.setBackgroundResource(R.drawable.ch_talk_h);
							playLayout.setPPT(true);
						}
					}
					break;
				case R.id.btnSound:
					// Sound toggles on press; the icon is updated later by the isAudio callback,
					// not here.
					if (action == MotionEvent.ACTION_DOWN) {
						if (!playLayout.getAudio()) {
							playLayout.setIsAudio(true);
						} else {
							playLayout.setIsAudio(false);
						}
					}
					break;
				}
			} catch (Exception ex) {
			}
			// Consuming every event keeps this view receiving the ACTION_UP that triggers MD_STOP.
			return true;
		}
	}

	public class OnControlClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnFull:
				CloudPanelCtontrol();
				break;
			// Play and stop both toggle through playAndStop; the isPlaying callback then decides
			// which button shows.
			case R.id.btnPlay:
				playLayout.playAndStop();
				break;
			case R.id.btnStop:
				playLayout.playAndStop();
				break;
			case R.id.btnSnap:
				// Snapshot and record failures are only printed, so the screen stays open.
				try {
					playLayout.snap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnRecord:
				try {
					playLayout.record();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnFavorite:
				Favorite();
				break;
			case R.id.btnHelp:
				// btnHelp cycles the grid 1 → 4 → 9 → 16 tiles, and from 16 returns to a single
				// tile showing playLayout.index.
				if (playLayout.onePageNums == PlayLayout.ROW_TOTAL_1) {
					playLayout.setOnePageNum(PlayLayout.ROW_TOTAL_4);
				} else if (playLayout.onePageNums == PlayLayout.ROW_TOTAL_4) {
					playLayout.setOnePageNum(PlayLayout.ROW_TOTAL_9);
				} else if (playLayout.onePageNums == PlayLayout.ROW_TOTAL_9) {
					playLayout.setOnePageNum(PlayLayout.ROW_TOTAL_16);
				} else if (playLayout.onePageNums == PlayLayout.ROW_TOTAL_16) {
					playLayout.setOnePageOneNum(playLayout.index);
				}
				break;
			}
		}
	}

	public class OnBackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Close();
		}
	}

	public String getCurrentImageDir(String CurrentServerAddressAndUserName) {
		// Each "###" in the key becomes a path separator, e.g. "a###b" gives UserImageDir +
		// "a/b/".
		String res = Config.UserImageDir
				+ CurrentServerAddressAndUserName.replace("###", "/") + "/";
		System.out.println("图片地址：" + res);
		return res;
	}

	public String getCurrentVideoDir(String CurrentServerAddressAndUserName) {
		// Same mapping as getCurrentImageDir, under the video directory.
		String res = Config.UserVideoDir
				+ CurrentServerAddressAndUserName.replace("###", "/") + "/";
		System.out.println("录像地址：" + res);
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like btnBack, stopping playback before finishing; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键的处理
			Close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void Close() {
		// Playback is stopped through stopDelayed with a delay of 100 before the activity
		// finishes.
		playLayout.stopDelayed(true, 100);
		AcLive.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK replays, using whatever node is in
		// CommonData.playNode.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			PlayNode node = CommonData.playNode;
			initePlayDataAndPlay(node);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class StateChange implements StateChangeListener {

		@Override
		public void stateChange(int index, int state, String f, String devName) {
			// Resolves to StateChange.showState, the inner method, not the activity's; f + ""
			// shows a null text as "null".
			tvState.setText(showState(state));
			tvInfo.setText(f + "");
		}

		@Override
		public void isPlaying(int index, boolean isPlaying) {
			// Exactly one of play or stop is visible, matching the current playback state.
			if (isPlaying) {
				btnStop.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
			} else {
				btnStop.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void isRecord(int index, boolean isRecord) {
			// A recording in progress shows the fixed "recording" image; otherwise the selector
			// image returns.
			if (isRecord) {
				btnRecord.setBackgroundResource(R.drawable.live_record_1);
			} else {
				btnRecord.setBackgroundResource(R.drawable.live_record_selector);
			}
		}

		@Override
		public void isAudio(int index, boolean isAudio) {
			if (isAudio) {
				btnSound.setBackgroundResource(R.drawable.ch_sound_h);
			} else {
				btnSound.setBackgroundResource(R.drawable.ch_sound);
			}
		}

		@Override
		public void isTalk(int index, boolean isTalk) {
			if (isTalk) {
				btnTalk.setBackgroundResource(R.drawable.ch_talk_h);
			} else {
				btnTalk.setBackgroundResource(R.drawable.ch_talk);
			}
		}

		@Override
		public void isMainStream(int index, int streamType) {
		}

		@Override
		public void showControlBtn(int index, boolean isShow) {
			// Passes the flag through to showControlBtnEX to show or hide the on-video arrows.
			if (isShow) {
				showControlBtnEX(true);
			} else {
				showControlBtnEX(false);
			}
		}

		/**
		 * Extends the activity's mapping with 10 for buffering, two PlayerClient login errors and
		 * -111; unknown codes show "connect fail" here, not "ready".
		 */
		String showState(int state) {
			String ret = null;
			switch (state) {
			case READY:
				ret = getString(R.string.ready);
				break;
			case CONNECTTING:
				ret = getString(R.string.connecting);
				break;
			case PLAYING:
				ret = getString(R.string.playing);
				break;
			case 10:
				ret = getString(R.string.buffering);
				break;
			case CONNECTTING_FAIL:
				ret = getString(R.string.connect_fail);
				break;
			case STOP:
				ret = getString(R.string.stop);
				break;
			case PlayerClient.NPC_D_MPI_MON_ERROR_USERID_ERROR:
				ret = getString(R.string.usererro);
				break;
			case PlayerClient.NPC_D_MPI_MON_ERROR_USERPWD_ERROR:
				ret = getString(R.string.passworderro);
				break;
			case -111:
				ret = getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
				break;
			default:
				ret = getString(R.string.connect_fail);
			}
			return ret;
		}
	}
}
