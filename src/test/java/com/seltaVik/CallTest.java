/*
 * Runs a scheduled call end to end. ring schedules it on AlarmDemo and sends the alarm's
 * PendingIntent, so AlarmReceiver starts InCallActivity; answer then drags Accept to open
 * TalkingActivity. The field call keeps the broadcast, so later checks compare the screens' extras
 * and the logged date against it. Assertions read the screens' views, their player through
 * PhoneTest.playing, the vibrator, and the call-log inserts that the shadow content resolver
 * records.
 */
package com.seltaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.List;

public class CallTest extends PhoneTest {
	/**
	 * Prefix of the app's raw resource uris; with no audio picked, the screens play RAW plus a raw
	 * resource id.
	 */
	private static final String RAW = "android.resource://com.seltaVik/";
	/** The broadcast of the scheduled call. */
	private Intent call;

	/** Schedules a call to Ann at 555 on AlarmDemo, sends its alarm and opens the screen it starts. */
	private ActivityController<InCallActivity> ring(boolean addToLog) throws Exception {
		AlarmDemo demo = launch();
		if (addToLog) {
			shadowOf(demo).clickMenuItem(R.id.addlog);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		demo.eContact.setText("Ann");
		ScheduledAlarm alarm = schedule(demo, "555");
		call = broadcast(alarm);
		// send() posts the broadcast to AlarmReceiver on the main looper, and idling delivers it
		// before the started activity is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(InCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/** Drags a call button from one raw x to another and lets it go. */
	private static void drag(Activity screen, int button, int from, int to) {
		View v = screen.findViewById(button);
		// Only the raw x changes while y stays 40, with event times 0, 10 and 20 ms; e.g. Accept
		// dragged 100 to 300 accepts, but 100 to 200 snaps back.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 40, 0));
	}

	/** Accepts the ringing call and opens the talking screen it starts. */
	private ActivityController<TalkingActivity> answer(boolean addToLog) throws Exception {
		InCallActivity screen = ring(addToLog).get();
		drag(screen, R.id.accept, 100, 300);
		// the phone shows the talking screen, so that its chronometer runs
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		try {
			return Robolectric.buildActivity(TalkingActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		} finally {
			// Cleared in finally so only this setup sees windows as visible.
			System.clearProperty("robolectric.areWindowsMarkedVisible");
		}
	}

	private void assertCarriesTheCall(Intent intent) {
		// Every extra of the broadcast must arrive unchanged, compared as strings; an extra
		// missing from intent reads as null and fails.
		for (String key : call.getExtras().keySet())
			assertEquals(call.getStringExtra(key), intent.getStringExtra(key));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The calls that the screen wrote to the call log. */
	private List<InsertStatement> logged(Activity screen) {
		// Every insert the resolver saw must target the call log, so any other insert fails here.
		List<InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
		for (InsertStatement insert : inserts)
			assertEquals(CallLog.Calls.CONTENT_URI, insert.getUri());
		return inserts;
	}

	/**
	 * type is compared as the string the screen stored ("3" is MISSED_TYPE, "1" INCOMING_TYPE),
	 * and duration as an Integer, or null when no duration was written.
	 */
	private void assertLogged(Activity screen, String type, Integer duration) {
		List<InsertStatement> inserts = logged(screen);
		assertEquals(1, inserts.size());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals("555", values.get(CallLog.Calls.NUMBER));
		assertEquals(type, values.get(CallLog.Calls.TYPE));
		// The logged date is the callTime extra, the alarm's trigger time, not the moment the
		// screen ended.
		assertEquals(call.getStringExtra("callTime"), values.get(CallLog.Calls.DATE));
		assertEquals(duration, values.get(CallLog.Calls.DURATION));
	}

	@Test
	public void theCallRingsAtItsTime() throws Exception {
		InCallActivity screen = ring(false).get();
		Intent opened = screen.getIntent();
		// The NEW_TASK flag that AlarmReceiver added must reach the opened screen.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertCarriesTheCall(opened);
		assertEquals("Ann", text(screen, R.id.contact));
		assertEquals("555", text(screen, R.id.number));
		// No ring was picked, so the screen plays the raw sellingthelove.
		playing(screen, RAW + R.raw.sellingthelove);
	}

	@Test
	public void declineEndsTheCallAsMissed() throws Exception {
		ActivityController<InCallActivity> ringing = ring(true);
		InCallActivity screen = ringing.get();
		MediaPlayer ring = playing(screen, RAW + R.raw.sellingthelove);
		Vibrator vibrator = screen.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		drag(screen, R.id.decline, 700, 50);
		assertTrue(screen.isFinishing());
		// The stopped player and the ended vibration are only checked after pause and stop have
		// run.
		ringing.pause().stop();
		assertEquals(State.STOPPED, shadowOf(ring).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertLogged(screen, "3", null);
	}

	@Test
	public void declineLogsNothingUnlessAsked() throws Exception {
		ActivityController<InCallActivity> ringing = ring(false);
		drag(ringing.get(), R.id.decline, 700, 50);
		ringing.pause().stop();
		assertTrue(logged(ringing.get()).isEmpty());
	}

	@Test
	public void acceptOpensTheTalk() throws Exception {
		ActivityController<InCallActivity> ringing = ring(true);
		InCallActivity screen = ringing.get();
		drag(screen, R.id.accept, 100, 300);
		Intent talk = shadowOf(screen).getNextStartedActivity();
		assertEquals(TalkingActivity.class.getName(), talk.getComponent().getClassName());
		assertCarriesTheCall(talk);
		assertTrue(screen.isFinishing());
		ringing.pause().stop();
		// Accepting writes no log entry; the hang-up test shows the talking screen writing it.
		assertTrue(logged(screen).isEmpty());
	}

	@Test
	public void aShortDragPutsTheButtonsBack() throws Exception {
		InCallActivity screen = ring(false).get();
		View accept = screen.findViewById(R.id.accept), decline = screen.findViewById(R.id.decline);
		// Short drags, 100 to 200 and 700 to 150, must put each button back at its layout bounds,
		// 0 to 420 and 540 to 960, leave the other button visible and keep the screen open.
		drag(screen, R.id.accept, 100, 200);
		assertEquals(0, accept.getLeft());
		assertEquals(420, accept.getRight());
		assertEquals(View.VISIBLE, decline.getVisibility());
		drag(screen, R.id.decline, 700, 150);
		assertEquals(540, decline.getLeft());
		assertEquals(960, decline.getRight());
		assertEquals(View.VISIBLE, accept.getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void hangUpEndsTheTalkAndLogsIt() throws Exception {
		TalkingActivity talking = answer(true).get();
		MediaPlayer voice = playing(talking, RAW + R.raw.hotline);
		// Advancing the main looper by 5 s moves the clock, so the logged duration is 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		talking.findViewById(R.id.hangUp).performClick();
		assertEquals(State.STOPPED, shadowOf(voice).getState());
		assertTrue(talking.isFinishing());
		assertLogged(talking, "1", 5);
	}

	@Test
	public void backEndsTheVoice() throws Exception {
		ActivityController<TalkingActivity> talk = answer(false);
		MediaPlayer voice = playing(talk.get(), RAW + R.raw.hotline);
		// After back and a full teardown the player must be released (State.END), not only
		// stopped.
		talk.get().onBackPressed();
		talk.pause().stop().destroy();
		assertEquals(State.END, shadowOf(voice).getState());
	}
}
