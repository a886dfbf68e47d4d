/*
 * Shows a swipeable help carousel with a dot indicator that follows the current page. Touches on
 * the flipper go through OnTouch into a GestureDetector, whose OnGesture listener turns horizontal
 * flings into next or previous pages and updates current and the indicator together. Both the Back
 * key and the back button return to AcMainCategory and finish this screen.
 */
package com.CyteNia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class AcMainHelp extends Activity {

	private Button btnBack;
	private ImageView imgIndicator;
	private ViewFlipper flipper;
	private GestureDetector gd;

	/**
	 * A fling must travel more than 100 pixels horizontally and, per FLING_MIN_VELOCITY, move
	 * faster than 200 pixels per second to change page; a swipe from x 500 to x 350 covers 150 and
	 * qualifies if fast enough.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	// 移动最小速度
	private static final int FLING_MIN_VELOCITY = 200;

	/**
	 * current stays within 0..MAX_HELP-1 and picks the indicator drawable through SetIndicator.
	 */
	private final int MAX_HELP = 4;
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_help);
		InitView();
	}

	public void InitView() {
		gd = new GestureDetector(new OnGesture());

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.setOnTouchListener(new OnTouch());
		// Being long-clickable makes the flipper consume ACTION_DOWN itself, since onDown returns
		// false; without that the later move and up events would not reach the detector and no
		// fling would register.
		flipper.setLongClickable(true);

		imgIndicator = (ImageView) findViewById(R.id.imgIndicator);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
	}

	public void SetIndicator(int index) {
		// Indexes outside 0–3 match no case and leave the image unchanged.
		switch (index) {
		case 0:
			imgIndicator.setImageResource(R.drawable.circle_1);
			break;
		case 1:
			imgIndicator.setImageResource(R.drawable.circle_2);
			break;
		case 2:
			imgIndicator.setImageResource(R.drawable.circle_3);
			break;
		case 3:
			imgIndicator.setImageResource(R.drawable.circle_4);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AcMainHelp.this, AcMainCategory.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public class OnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gd.onTouchEvent(event);
		}
	}

	public class OnGesture implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 下一个视图
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				flipper.setInAnimation(MyAnimations.inFromRightAnimation());
				flipper.setOutAnimation(MyAnimations.outToLeftAnimation());
				flipper.showNext();
				// Adding MAX_HELP before % keeps the result non-negative and wraps it: forward
				// from 3 gives (3+1+4)%4 = 0, and backward from 0 gives (0-1+4)%4 = 3.
				current = (current + 1 + MAX_HELP) % MAX_HELP;
				SetIndicator(current);
			}
			// 上一个视图
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				flipper.setInAnimation(MyAnimations.inFromLeftAnimation());
				flipper.setOutAnimation(MyAnimations.outToRightAnimation());
				flipper.showPrevious();
				current = (current - 1 + MAX_HELP) % MAX_HELP;
				SetIndicator(current);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AcMainHelp.this, AcMainCategory.class);
			startActivity(intent);
			finish();
		}

	}
}
