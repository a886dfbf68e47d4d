/*
 * Stand-in for the camera vendor's closed SDK, which cannot be had: the stream of one camera
 * shown in one ImageView. A camera of the stand-in server (PlayerClient.nodes) that is online
 * plays a plain solid frame; an offline or unknown one fails to connect. No network, no codec.
 */
package com.Player.Core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.Player.Source.TFileListNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PlayerCore {
	public static final int READY = 0;
	public static final int PLAYING = 2;
	public static final int CONNECTTING_FAIL = 3;
	public static final int STOP = 4;
	public static final int FRAME_RATE = 10;

	private final ImageView view;
	private String devId;
	private volatile int state = READY;
	private Bitmap frame;
	private boolean voicePause = true;
	private boolean talk;
	private int streamType;
	private int channel;
	private long dataCount;
	private volatile Thread recorder;
	/** The last PTZ order taken: command and step. */
	public int ptzCommand = -1;
	public int ptzStep;

	public PlayerCore(ImageView view) {
		this.view = view;
	}

	public void InitParam(String devId) {
		this.devId = devId;
	}

	public int Play() {
		TFileListNode camera = null;
		synchronized (PlayerClient.class) {
			for (TFileListNode node : PlayerClient.nodes) {
				if (node.iNodeType == TFileListNode.CAMERA && node.sDevId.equals(devId)) {
					camera = node;
				}
			}
		}
		if (camera == null || !camera.bOnline) {
			state = CONNECTTING_FAIL;
			return state;
		}
		final Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | (devId.hashCode() & 0x7f7f7f));
		frame = bitmap;
		dataCount += bitmap.getByteCount();
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setImageBitmap(bitmap);
			}
		});
		state = PLAYING;
		return state;
	}

	public int Stop() {
		StopRecord();
		talk = false;
		state = STOP;
		return 0;
	}

	public int GetState() {
		return state;
	}

	public void SetPtz(int command, int step) {
		ptzCommand = command;
		ptzStep = step;
	}

	public boolean GetIsVoicePause() {
		return voicePause;
	}

	public void SetVoicePause(boolean pause) {
		voicePause = pause;
	}

	public boolean GetIsTalk() {
		return talk;
	}

	public void SetTalk(boolean talk) {
		this.talk = talk && state == PLAYING;
	}

	/** Switches between the main (0) and the sub stream (1); gives the new one. */
	public int SwitchStream() {
		streamType = 1 - streamType;
		return streamType;
	}

	public int GetStreamType() {
		return streamType;
	}

	public int CameraSwitchChannel() {
		channel = 1 - channel;
		return channel;
	}

	public int GetFrameRate() {
		return state == PLAYING ? FRAME_RATE : 0;
	}

	public long GetDataCount() {
		return dataCount;
	}

	/** Writes the current frame to fileName as JPEG. */
	public boolean SnapShot(String fileName) {
		if (state != PLAYING) {
			return false;
		}
		try {
			OutputStream out = open(fileName);
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Writes the frames to fileName, one JPEG after another, until StopRecord. */
	public boolean StartRecord(String fileName) {
		if (state != PLAYING || recorder != null) {
			return false;
		}
		final OutputStream out;
		try {
			out = open(fileName);
		} catch (IOException e) {
			return false;
		}
		recorder = new Thread() {
			@Override
			public void run() {
				try {
					while (recorder == this) {
						frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
						Thread.sleep(1000 / FRAME_RATE);
					}
				} catch (InterruptedException e) {
				} finally {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		};
		recorder.start();
		return true;
	}

	public void StopRecord() {
		Thread running = recorder;
		recorder = null;
		if (running != null) {
			running.interrupt();
			try {
				running.join(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean IsRecording() {
		return recorder != null;
	}

	private static OutputStream open(String fileName) throws IOException {
		File file = new File(fileName);
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}
}
