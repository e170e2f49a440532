/*
 * Shows an in-call screen with the contact and number from the launching intent's extras, loops a
 * recording while a chronometer counts up, and on hang-up stops both, may add an entry to the
 * system call log, and closes. The extras are kept in bundle so addToLog can reuse them later, and
 * duration is refreshed on each tick and read at hang-up.
 */
package com.seltaVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class TalkingActivity extends Activity implements OnCompletionListener{
	private Bundle bundle;
	private MediaPlayer mp;
	private Chronometer chronometer;
	/**
	 * Whole seconds shown on the chronometer; stays 0 if hang-up comes before any tick updates it.
	 */
	int duration;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talkingactivity);
		
		bundle = this.getIntent().getExtras();
		
		chronometer = (Chronometer)findViewById(R.id.chronometer);
		chronometer.setTextColor(0xff00ff00);
		chronometer.start();
		
		loadRecord(bundle.getString("recordUri"));
		
		chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// counts elapsed seconds of the call; the first tick comes at 0
				duration = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
			}
		});
		
		TextView contact = (TextView)findViewById(R.id.contact);
		TextView phone = (TextView)findViewById(R.id.number);
		contact.setText(bundle.getString("contact"));
		phone.setText(bundle.getString("phone"));
		
		ImageView hangUp = (ImageView)findViewById(R.id.hangUp);
		hangUp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mp is null when loading failed, so the check avoids calling stop on a missing
				// player.
				if(mp!=null && mp.isPlaying())mp.stop();
				chronometer.stop();
				// Uses the last tick's value, so a call lasting 2.9 seconds logs 2.
				addToLog(duration);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy(){
		// Hang-up and the back key both end here; the player goes with the screen.
		if(mp!=null)mp.release();
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
	}
	
	private void loadRecord(String recordUri){
		try{
			// The literal text "null", not a null reference, selects the bundled hotline sound;
			// any other value is parsed as a URI, and a missing extra makes equals throw into the
			// catch below.
			if(recordUri.equals("null")){
				mp = MediaPlayer.create(this, R.raw.hotline);
				startVoiceRecord();
			}else{
				mp = MediaPlayer.create(this, Uri.parse(recordUri));
				startVoiceRecord();
			}
		}catch(Throwable t){
			error(t);
		}
	}
	
	private void startVoiceRecord(){
		mp.setOnCompletionListener(this);
		mp.start();
		// Looping keeps the sound repeating until hang-up stops it or the screen is destroyed.
		mp.setLooping(true);
	}
	
	private void error(Throwable t){
		new AlertDialog.Builder(this).setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!").setMessage(t.toString()).setPositiveButton("\u0237\ufffd\ufffd", null).show();
	}
	
	private void addToLog(int duration){
		// Only the exact string "true" turns logging on.
		if(bundle.getString("addToLog").equals("true")){
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			Uri uri = CallLog.Calls.CONTENT_URI;
			values.put(CallLog.Calls.NUMBER, bundle.getString("phone"));
			// Type 1 is CallLog.Calls.INCOMING_TYPE, so the entry shows as a received call.
			values.put(CallLog.Calls.TYPE, "1");
			// Duration is in seconds on the chronometer; a two-minute call logs 120.
			values.put(CallLog.Calls.DURATION, duration);
			// The call time is stored exactly as passed in the extras.
			values.put(CallLog.Calls.DATE, bundle.getString("callTime"));
			cr.insert(uri, values);
		}
	}
}
