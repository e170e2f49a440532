/*
 * Base of the tests. Before each one it serves contacts and the media store from PhoneProvider and
 * gives every media source a fixed length. Its helpers launch AlarmDemo as the launcher would,
 * press OK and read the alarm, open started activities, tap list rows and return results. The
 * field started links opened to returnResult, which hands back the intent that opened took, so
 * opened must run first.
 */
package com.seltaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import phone.PhoneProvider;

/** The phone the app runs on: its contacts, media store and player, and the app's launcher start. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	/**
	 * The app under test, set again by setUpPhone before each test.
	 */
	Application app;
	/** The intent of the activity that AlarmDemo started last. */
	Intent started;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		// Contacts and media store uris both go to PhoneProvider, which picks its table by the
		// uri's last segment.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
		// Every source reports 60000 ms of length and no preparation delay; Robolectric's player
		// shadow rejects a data source it has no MediaInfo for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
	}

	/** AlarmDemo started by the launcher intent. */
	AlarmDemo launch() {
		// The manifest's launcher intent, so AlarmDemo starts as it would from the home screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(AlarmDemo.class, launcher).setup().get();
	}

	/** Types a phone number, presses OK and returns the alarm it left. */
	ScheduledAlarm schedule(AlarmDemo demo, String phone) {
		demo.ePhone.setText(phone);
		demo.btn_ok.performClick();
		// getNextScheduledAlarm removes the alarm it returns and gives null when OK scheduled
		// nothing.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/** Opens the activity that demo started last, as the phone would. */
	<T extends Activity> T opened(AlarmDemo demo, Class<T> type) {
		started = shadowOf(demo).getNextStartedActivity();
		// Fails unless demo last started an activity of the expected type.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Taps the row at position of the list screen. */
	static void tapRow(ListActivity list, int position) {
		ListView view = list.getListView();
		// With a null view the click still reaches the list's item listener, which ListActivity
		// routes to onListItemClick with the row's id.
		view.performItemClick(null, position, view.getItemIdAtPosition(position));
	}

	/** Hands the result of the finished activity back to demo. */
	void returnResult(AlarmDemo demo, Activity picked) {
		assertTrue(picked.isFinishing());
		// receiveResult finds the request code by the intent that demo started, so started must
		// come from opened.
		shadowOf(demo).receiveResult(started, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	static Intent broadcast(ScheduledAlarm alarm) {
		// The intent the alarm's PendingIntent would broadcast, read without sending it.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** The player of a ringing or talking screen, once asserted to be playing the audio at uri. */
	static MediaPlayer playing(Activity screen, String uri) {
		// Reads the screen's private field mp, so both screens must keep their player there.
		MediaPlayer player = ReflectionHelpers.getField(screen, "mp");
		assertEquals(DataSource.toDataSource(uri), shadowOf(player).getDataSource());
		assertEquals(State.STARTED, shadowOf(player).getState());
		return player;
	}
}
