package com.seltaVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import phone.PhoneProvider;

/** The phone the app runs on: its contacts, media store and player, and the app's launcher start. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	Application app;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
	}

	/** AlarmDemo started by the launcher intent. */
	AlarmDemo launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(AlarmDemo.class, launcher).setup().get();
	}

	/** Types a phone number, presses OK and returns the alarm it left. */
	ScheduledAlarm schedule(AlarmDemo demo, String phone) {
		demo.ePhone.setText(phone);
		demo.btn_ok.performClick();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	static Intent broadcast(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}
}
