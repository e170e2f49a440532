/*
 * Runs the fake call screen from an extras bundle holding contact, phone, ringUri, addToLog and
 * callTime, the keys AlarmDemo packs. onCreate starts vibration and the ring. Two touch listeners
 * move the accept and decline images with the finger and call checkPoint, which either opens
 * TalkingActivity or just finishes. addNow, set by checkPoint, decides in onStop whether a missed
 * call is logged, so stopping the ring and vibration and writing the log wait for onStop of a
 * finishing screen.
 */
package com.seltaVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Simulated incoming-call screen that vibrates and loops a ringtone. Dragging accept right opens
 * TalkingActivity; dragging decline left ends the call. A missed-call log entry may be written when
 * the screen finishes.
 */
public class InCallActivity extends Activity implements MediaPlayer.OnCompletionListener {
	private ImageView accept, decline;
	private Bundle bundle;
	/**
	 * True means a missed call is logged on finish; only an accept drag clears it.
	 */
	private boolean addNow = true;
	private MediaPlayer mp;
	/**
	 * Horizontal offset in pixels added to every dragged position.
	 */
	private int width = 320;
	/**
	 * Keeps TalkingActivity from being launched again, because each ACTION_MOVE past the threshold
	 * calls checkPoint before finish takes effect.
	 */
	private boolean isNewActivityStarted = false;
	Animation showAccept, showDecline, hideAccept, hideDecline, showAll, resetAction;
	private Vibrator vibrator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animationactivity);
		initAnimation();
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// Wait 1000 ms, vibrate 1000, pause 1000, vibrate 1000. Repeat index 2 loops from the
		// third element until cancel() in onStop, once the screen finishes.
		long[] pattern = {1000,1000,1000,1000};
		vibrator.vibrate(pattern, 2);
		Intent i = this.getIntent();
		bundle = i.getExtras();
		TextView contactName = (TextView) findViewById(R.id.contact);
		TextView phoneNumber = (TextView) findViewById(R.id.number);
		contactName.setText(bundle.getString("contact"));
		phoneNumber.setText(bundle.getString("phone"));
		accept = (ImageView) findViewById(R.id.accept);
		decline = (ImageView) findViewById(R.id.decline);
		initButtonListener();
		loadRing(bundle.getString("ringUri"));
		// A ring that could not be loaded has only its error dialog; the call goes on silent.
		if (mp != null) {
			this.mp.start();
			this.mp.setLooping(true);
		}
	}

	private void initButtonListener() {
		accept.setOnTouchListener(new View.OnTouchListener() {
			int x;
			int y;
			int temp[] = new int[2];

			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				Log.i("&&&", "onTouchEvent:" + eventaction);
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					// 按下按钮时记录点击点的位置，并隐藏另一个按钮
					temp[0] = (int) event.getX(); // 点击点与按钮左边的距离
					temp[1] = y - v.getTop();
					decline.startAnimation(hideDecline);
					decline.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// Left edge = raw x - touch offset + width: a finger at raw x 200 that touched
					// 30 px into the image gives 200 - 30 + 320 = 490, top 0, size unchanged.
					v.layout(x - temp[0] + width, 0, v.getWidth() + x
							- temp[0] + width, v.getHeight());
					v.postInvalidate();
					// 2 selects the accept rule in checkPoint.
					checkPoint(x,2);
					break;
				case MotionEvent.ACTION_UP:
					// Releasing before the threshold snaps the image back and slides the hidden
					// one in again.
					resetAccept();
					decline.setImageResource(R.drawable.decline);
					decline.startAnimation(showDecline);
					decline.setVisibility(View.VISIBLE);
					break;
				}
				return true;
			}
		});
		decline.setOnTouchListener(new View.OnTouchListener() {
			int[] temp = new int[2];

			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				Log.i("&&&", "onTouchEvent:" + eventaction);
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					// 按下按钮时记录点击点的位置，并隐藏另一个按钮
					temp[0] = (int) event.getX(); // 点击点与按钮左边的距离
					temp[1] = y - v.getTop();
					accept.startAnimation(hideAccept);
					accept.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					v.layout(x - temp[0] + width, 0, v.getWidth() + x
							- temp[0] + width, v.getHeight());
					v.postInvalidate();
					// 1 selects the decline rule in checkPoint.
					checkPoint(x,1);
					break;
				case MotionEvent.ACTION_UP:
					resetDecline();
					accept.setImageResource(R.drawable.accept);
					accept.startAnimation(showAccept);
					accept.setVisibility(View.VISIBLE);
					break;
				}
				return true;
			}
		});
	}
	/**
	 * x is the raw screen x of the finger. Decline fires below 100, e.g. at 80; accept fires above
	 * 220, e.g. at 240, after TalkingActivity is started with the same bundle.
	 */
	public void checkPoint(int x,int buttonType){
		if(buttonType==1){
			if(x<100){
				this.addNow = true;
				finish();		
			}
		}else{
			if(x>220){
				this.addNow = false;
				this.startNewActivity();
				finish();
			}
		}
	}

	// 动画机制
	public void initAnimation() {
		// RELATIVE_TO_SELF values are multiples of the view's own width: show animations slide in
		// from one width off to the left for accept or to the right for decline, and hide
		// animations slide out the same way, each over 500 ms.
		showAccept = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		showAccept.setDuration(500);
		showDecline = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		showDecline.setDuration(500);
		hideAccept = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		hideAccept.setDuration(500);
		hideDecline = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		hideDecline.setDuration(500);
		resetAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -1);
		hideAccept.setDuration(500);
	}

	// 重置接听按钮
	private void resetAccept() {
		// Fixed home bounds in pixels, 420 wide and 79 high at the left; resetDecline uses 540 to
		// 960 on the right.
		accept.layout(0, 0, 420, 79);
	}

	// 重置挂断按钮
	private void resetDecline() {
		decline.layout(540, 0, 960, 79);
	}

	private void loadRing(String s) {
		try {
			// The text "null" means no ring was chosen, so the bundled raw ringtone plays.
			// MediaPlayer.create returns null on failure; the listener call then throws into the
			// catch and mp stays null.
			if (s.equals("null"))
				mp = MediaPlayer.create(this, R.raw.sellingthelove);
			else
				mp = MediaPlayer.create(this, Uri.parse(s));
			mp.setOnCompletionListener(this);
		} catch (Throwable t) {
			error(t);
		}
	}

	// 错误提示窗
	private void error(Throwable t) {
		// Shows the throwable's text as the dialog message.
		new AlertDialog.Builder(this).setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!").setMessage(t.toString())
				.setPositiveButton("\u0237\ufffd\ufffd", null).show();
	}

	@Override
	public void onStop() {
		// The call ends when the screen finishes, not only after a drag; home or a dark screen
		// leave it ringing. addNow starts true, so leaving without accepting still logs when enabled.
		if (isFinishing()) {
			if (mp != null)
				this.mp.stop();
			this.addToLog(addNow);
			this.vibrator.cancel();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

	private void startNewActivity() {
		if (!isNewActivityStarted) {
			Intent i = new Intent(this, TalkingActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			isNewActivityStarted = true;
		}
	}

	private void addToLog(boolean addNow) {
		// Needs both the user's choice from AlarmDemo, sent as the text "true", and addNow.
		if (bundle.getString("addToLog").equals("true") && addNow) {
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			Uri uri = CallLog.Calls.CONTENT_URI;
			values.put(CallLog.Calls.NUMBER, bundle.getString("phone"));
			// 3 is CallLog.Calls.MISSED_TYPE; the date is the scheduled callTime, not the moment
			// the screen closed.
			values.put(CallLog.Calls.TYPE, "3");
			values.put(CallLog.Calls.DATE, bundle.getString("callTime"));
			cr.insert(uri, values);
		}
	}

	public void onCompletion(MediaPlayer mp) {
		// Stops the player once playback reaches its end.
		mp.stop();
	}

}
