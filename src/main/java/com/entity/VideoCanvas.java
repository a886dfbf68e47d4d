/*
 * Builds and drives one video cell. The constructor stacks the picture, a hidden progress bar and
 * an add button in a padded layout and binds a PlayerCore to the picture. Prepare sets the device
 * and must come before Play; Stop ends the stream but keeps the device, so Play can start it
 * again. Snapshots and recordings are named from DevId and the current time under Config's
 * directories, and Deal handles pinch zoom on the picture.
 */
package com.entity;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.CyteNia.Config;
import com.CyteNia.R;
import com.Player.Core.PlayerCore;

/**
 * One video cell of PlayLayout: the picture, a progress bar while connecting, the add button of
 * an empty slot and a highlight border, with the camera stream behind them.
 */
public class VideoCanvas {
	/**
	 * Name, DevId, Route and parentId hold the values of the last Prepare.
	 */
	public String Name;
	public String DevId;
	public String Route;
	public int parentId;
	/**
	 * Holds the value SwitchStream last returned; it stays 0 until setMediaStreamType runs.
	 */
	public int stream;
	/** Set when the user stopped this slot: the page logic does not restart it. */
	public boolean tempbCleanLastView;
	/**
	 * Not filled here; the layout code fills it.
	 */
	public CanvasInfo ci = new CanvasInfo();
	public Deal deal = new Deal();
	public ImageView imgVideo;
	public Button btnAdd;
	public PlayerCore player;
	/**
	 * Children are drawn in the order they were added, so the progress bar and the add button
	 * appear above the picture.
	 */
	private RelativeLayout view;
	private ProgressBar progress;
	private Handler refreshListhandler;
	private boolean showProgress;
	/**
	 * Set by Prepare and never cleared here, not even by Stop.
	 */
	private boolean prepared;
	private boolean played;
	/**
	 * Result of the last snapshot, read by GetIsSnapPicture.
	 */
	private boolean isSnap;
	/**
	 * Used as the left and top margins in setSize.
	 */
	private int x, y;

	public VideoCanvas(int x, int y, Context con, boolean isScreenScale) {
		this.x = x;
		this.y = y;
		view = new RelativeLayout(con);
		// The 3-pixel padding lets the background color show around the picture as a border.
		view.setPadding(3, 3, 3, 3);
		imgVideo = new ImageView(con);
		view.addView(imgVideo, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One params object is used for both the progress bar and the button, so both are
		// centered.
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress = new ProgressBar(con);
		progress.setVisibility(View.GONE);
		view.addView(progress, center);
		btnAdd = new Button(con);
		btnAdd.setText(R.string.add);
		view.addView(btnAdd, center);
		// The player draws its frames into imgVideo.
		player = new PlayerCore(imgVideo);
		setScreenScale(isScreenScale);
		setHightLight(false);
	}

	public void Prepare(int parentId, String name, String devId, String route,
			boolean showProgress) {
		// A playing stream is stopped before the cell switches to another device.
		if (played) {
			Stop();
		}
		this.parentId = parentId;
		this.Name = name;
		this.DevId = devId;
		this.Route = route;
		this.showProgress = showProgress;
		player.InitParam(devId);
		// A new Prepare clears the mark of a slot the user stopped.
		tempbCleanLastView = false;
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isPlayed() {
		return played;
	}

	public void Play() {
		// Play before any Prepare does nothing.
		if (!prepared) {
			return;
		}
		played = true;
		setBtnAddVisible(false);
		// The progress bar shows only if the last Prepare asked for it.
		setProgressVisible(showProgress);
		player.Play();
	}

	public void Reconnect() {
		Play();
	}

	public void Stop() {
		// prepared stays true, so a later Play restarts the same device.
		played = false;
		player.Stop();
	}

	public void stop() {
		Stop();
	}

	public void release() {
		Stop();
	}

	public int getState() {
		// Before the first Prepare this reports READY without asking the player.
		return prepared ? player.GetState() : PlayerCore.READY;
	}

	/** With true the last picture is cleared as well. */
	public void SetbCleanLastView(boolean b) {
		tempbCleanLastView = b;
		if (b) {
			imgVideo.setImageDrawable(null);
		}
	}

	public void setSnap() {
		// For example, DevId "cam1" at 12345 ms gives "cam1_12345.jpg" in the image directory.
		setSnap(Config.UserImageDir + DevId + "_" + System.currentTimeMillis() + ".jpg");
	}

	public void setSnap(String ImgFileName) {
		isSnap = player.SnapShot(ImgFileName);
	}

	public boolean GetIsSnapPicture() {
		return isSnap;
	}

	/** Starts recording, or stops a recording that runs. */
	public void setVideo() {
		if (player.IsRecording()) {
			player.StopRecord();
		} else {
			// Same naming as snapshots, with ".mjpeg" in the video directory.
			player.StartRecord(Config.UserVideoDir + DevId + "_"
					+ System.currentTimeMillis() + ".mjpeg");
		}
	}

	public boolean getVideoRecordState() {
		return player.IsRecording();
	}

	public boolean IsAudio() {
		// The player stores a pause flag, so it is inverted both here and in setIsAudio.
		return !player.GetIsVoicePause();
	}

	public void setIsAudio(boolean b) {
		player.SetVoicePause(!b);
	}

	public boolean IsPPt() {
		return player.GetIsTalk();
	}

	public void setPPT(boolean b) {
		player.SetTalk(b);
	}

	public String getPlayFrameRate() {
		// Gives text such as "25 fps".
		return player.GetFrameRate() + " fps";
	}

	public int[] getPlayRate() {
		// A one-element array holding only the frame rate.
		return new int[] { player.GetFrameRate() };
	}

	public long getDatacount() {
		return player.GetDataCount();
	}

	public int CameraSwitchChannel() {
		return player.CameraSwitchChannel();
	}

	public int getStreamType() {
		return stream;
	}

	public void setMediaStreamType() {
		stream = player.SwitchStream();
	}

	/** Switches the stream and plays it. */
	public int setStream() {
		// Switches first, so Play starts the new stream; Play does nothing if the cell was never
		// prepared.
		setMediaStreamType();
		Play();
		return stream;
	}

	public void setScreenScale(boolean isScreenScale) {
		// FIT_CENTER keeps the aspect ratio; FIT_XY stretches the picture to fill the cell.
		imgVideo.setScaleType(isScreenScale ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	public void setPosition(int left, int top) {
		x = left;
		y = top;
	}

	/**
	 * Uses the x and y saved by the constructor or setPosition, so setPosition must come first to
	 * take effect.
	 */
	public void setSize(int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	public View getView() {
		return view;
	}

	public void setHightLight(boolean b) {
		// Opaque orange when highlighted, dark gray otherwise.
		view.setBackgroundColor(b ? 0xffff9800 : 0xff202020);
	}

	public void setProgressVisible(boolean b) {
		progress.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	public void setBtnAddVisible(boolean b) {
		btnAdd.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * Pinch zoom of the picture's matrix. set returns true once the picture is zoomed back out.
	 */
	public static class Deal {
		/**
		 * Distance between the first two fingers when the second one went down; 0 means no pinch
		 * is in progress.
		 */
		private float startDist;
		private float startScale = 1f;
		private float scale = 1f;
		/**
		 * Set once the scale has gone above 1, and cleared when set reports the return to 1.
		 */
		private boolean zoomed;

		public boolean set(ImageView img, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				startDist = spacing(event);
				startScale = scale;
				break;
			case MotionEvent.ACTION_MOVE:
				// Scales only while two fingers are down and a start distance is known.
				if (event.getPointerCount() > 1 && startDist > 0) {
					// Example: at start scale 1, a finger distance growing from 100 to 200 gives
					// 2; pinching in from 2 with 200 shrinking to 50 gives 0.5, which is held at
					// 1.
					scale = Math.max(1f, startScale * spacing(event) / startDist);
					zoomed |= scale > 1f;
					Matrix m = new Matrix();
					// Scales around the center of the view.
					m.setScale(scale, scale, img.getWidth() / 2f, img.getHeight() / 2f);
					img.setImageMatrix(m);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting a finger ends the pinch but keeps the current scale.
				startDist = 0;
				break;
			}
			// Reports true once per return to 1, then resets so the next call reports false.
			if (zoomed && scale <= 1f) {
				zoomed = false;
				return true;
			}
			return false;
		}

		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// Straight-line distance between pointers 0 and 1.
			return FloatMath.sqrt(x * x + y * y);
		}
	}
}
