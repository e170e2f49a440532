/*
 * Checks the audio picker round trip. Two tracks go into the media store that PhoneProvider
 * serves, and a menu item on AlarmDemo opens AudioList. The second row is tapped and its result is
 * fed back. The scheduled call's extras must then be played by the ringing or talking screen, or,
 * when the player cannot open the track, end in an error dialog that still lets the call finish.
 */
package com.seltaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore.Audio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class AudioListTest extends PhoneTest {
	/** The uri of the second audio file put in. */
	private static final String SECOND = Audio.Media.EXTERNAL_CONTENT_URI + "/2";

	/** Picks the second of two audio files through the menu item, and returns the call that OK schedules. */
	private Intent pickSecondAudio(int menuItem, int code) {
		// Each test starts with an empty media table, so Bells and Rain get _ID 1 and 2; sorted by
		// title, Rain is row 1, whose uri is SECOND.
		for (String title : new String[] { "Bells", "Rain" }) {
			ContentValues audio = new ContentValues();
			audio.put(Audio.Media.TITLE, title);
			app.getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, audio);
		}
		AlarmDemo demo = launch();
		shadowOf(demo).clickMenuItem(menuItem);
		AudioList list = opened(demo, AudioList.class);
		tapRow(list, 1);
		// AudioList answers with the code it found in requestCode, so 22 or 23 here shows that
		// AlarmDemo sent the right one for ring or voice.
		assertEquals(code, shadowOf(list).getResultCode());
		returnResult(demo, list);
		return broadcast(schedule(demo, "555"));
	}

	@Test
	public void theChosenRingRingsTheCall() {
		Intent call = pickSecondAudio(R.id.ring, 22);
		assertEquals(SECOND, call.getStringExtra("ringUri"));
		assertEquals("Rain", call.getStringExtra("ringTitle"));
		playing(Robolectric.buildActivity(InCallActivity.class, call).setup().get(), SECOND);
	}

	@Test
	public void theChosenVoicePlaysWhileTalking() {
		Intent call = pickSecondAudio(R.id.record, 23);
		assertEquals(SECOND, call.getStringExtra("recordUri"));
		playing(Robolectric.buildActivity(TalkingActivity.class, call).setup().get(), SECOND);
	}

	@Test
	public void aRingThatCannotBeOpenedShowsTheErrorAndTheCallCanBeDeclined() {
		// Opening SECOND makes the shadow player throw, which drives the screens' error path: a
		// dialog is shown and setup does not fail.
		ShadowMediaPlayer.addException(DataSource.toDataSource(SECOND), new IOException("unreadable"));
		ActivityController<InCallActivity> ringing = Robolectric.buildActivity(InCallActivity.class,
				pickSecondAudio(R.id.ring, 22)).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ringing.get().checkPoint(50, 1);
		// Tearing down a screen whose player never started must not throw, and the screen must be
		// finishing.
		ringing.pause().stop().destroy();
		assertTrue(ringing.get().isFinishing());
	}

	@Test
	public void aVoiceThatCannotBeOpenedShowsTheErrorAndHangUpStillEnds() {
		ShadowMediaPlayer.addException(DataSource.toDataSource(SECOND), new IOException("unreadable"));
		TalkingActivity talking = Robolectric.buildActivity(TalkingActivity.class, pickSecondAudio(R.id.record, 23))
				.setup().get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Hang up must still finish the screen although the voice never played.
		talking.findViewById(R.id.hangUp).performClick();
		assertTrue(talking.isFinishing());
	}
}
