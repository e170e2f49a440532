/*
 * Drives AlarmDemo's scheduling form from the launcher start that PhoneTest gives. Each test fills
 * fields or presses buttons and menu items, then reads what the shadows recorded: the next
 * scheduled alarm, the intent its PendingIntent would broadcast, the latest toast or dialog.
 */
package com.seltaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.TimePicker;

import com.wqmobile.sdk.widget.ADView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmDemoTest extends PhoneTest {
	@Test
	public void opensTheScheduler() {
		AlarmDemo demo = launch();
		// Every form control, the ad banner included, must be shown; isShown also fails when an
		// ancestor is hidden.
		int[] form = { R.id.contact, R.id.phone, R.id.add, R.id.reset, R.id.timepick1, R.id.five_min,
				R.id.ten_min, R.id.twenty_min, R.id.thirty_min, R.id.button3, R.id.btn_close, R.id.adview };
		for (int id : form)
			assertTrue(demo.findViewById(id).isShown());
		assertTrue(demo.findViewById(R.id.adview) instanceof ADView);
	}

	@Test
	public void schedulesTheCallAtThePickedTimeToday() {
		// The default zone is restored in finally so later tests in the same JVM do not inherit
		// Tokyo.
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone makes 7:45 a known wall-clock time, and the Calendar below reads the
		// trigger back in the same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			AlarmDemo demo = launch();
			demo.eContact.setText("Ann");
			TimePicker picker = demo.findViewById(R.id.timepick1);
			picker.setHour(7);
			picker.setMinute(45);
			ScheduledAlarm alarm = schedule(demo, "555");
			// The day is read before the calendar moves to the trigger, so the alarm must fall on
			// the current day whatever hour the test runs.
			Calendar at = Calendar.getInstance();
			int today = at.get(Calendar.DAY_OF_YEAR);
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(today, at.get(Calendar.DAY_OF_YEAR));
			assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(45, at.get(Calendar.MINUTE));
			Intent call = broadcast(alarm);
			assertEquals("call", call.getAction());
			assertEquals(AlarmReceiver.class.getName(), call.getComponent().getClassName());
			assertEquals("Ann", call.getStringExtra("contact"));
			assertEquals("555", call.getStringExtra("phone"));
			// With no ring, voice or log choice made, the extras carry defaults as strings: the
			// title "default", the text "null" for both uris and "false" for the log.
			assertEquals("default", call.getStringExtra("ringTitle"));
			assertEquals("null", call.getStringExtra("ringUri"));
			assertEquals("null", call.getStringExtra("recordUri"));
			assertEquals("false", call.getStringExtra("addToLog"));
			// callTime is the trigger time in milliseconds written as a decimal string.
			assertEquals(Long.toString(alarm.triggerAtTime), call.getStringExtra("callTime"));
			assertEquals("the call is scheduled", ShadowToast.getTextOfLatestToast());
			assertTrue(demo.isFinishing());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void refusesAnEmptyPhone() {
		AlarmDemo demo = launch();
		// An empty number schedules nothing, so getNextScheduledAlarm gives null.
		assertNull(schedule(demo, ""));
		assertEquals("Please check the phone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void schedulesTheQuickOffsetsFromNow() {
		AlarmDemo demo = launch();
		demo.btn_20.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("20-min"));
		// The readings before and after OK bracket the moment the offset was added: if OK ran at
		// t, the trigger is t + 1,200,000 ms, and taking 20 * 60 * 1000 off must land between the
		// two readings.
		long before = System.currentTimeMillis();
		ScheduledAlarm alarm = schedule(demo, "555");
		long offset = alarm.triggerAtTime - 20 * 60 * 1000;
		assertTrue(offset >= before && offset <= System.currentTimeMillis());
	}

	@Test
	public void resetClearsTheForm() {
		AlarmDemo demo = launch();
		demo.eContact.setText("Ann");
		demo.ePhone.setText("555");
		demo.btn_reset.performClick();
		assertEquals("", demo.eContact.getText().toString());
		assertEquals("", demo.ePhone.getText().toString());
	}

	@Test
	public void closeFinishes() {
		AlarmDemo demo = launch();
		demo.btn_close.performClick();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void theCallLogChoiceTravelsWithTheCall() {
		AlarmDemo demo = launch();
		shadowOf(demo).clickMenuItem(R.id.addlog);
		// Item 0 of the log dialog turns logging on, which the broadcast then carries as the
		// string "true".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("true", broadcast(schedule(demo, "555")).getStringExtra("addToLog"));
	}

	@Test
	public void showsHelpAndAbout() {
		AlarmDemo demo = launch();
		shadowOf(demo).clickMenuItem(R.id.help);
		ShadowAlertDialog help = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(demo.getString(R.string.help), help.getTitle());
		assertEquals(demo.getString(R.string.feature), help.getMessage());
		shadowOf(demo).clickMenuItem(R.id.about);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(demo.getString(R.string.about), about.getTitle());
		assertEquals(demo.getString(R.string.information), about.getMessage());
	}
}
