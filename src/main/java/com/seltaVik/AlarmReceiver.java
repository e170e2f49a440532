/*
 * Bridges the scheduled alarm to the ringing screen; broadcasts with any other action do nothing.
 */
package com.seltaVik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that AlarmDemo schedules (action "call") and opens the incoming-call screen
 * with every extra of the broadcast.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("call".equals(intent.getAction())) {
			Intent i = new Intent(context, InCallActivity.class);
			i.putExtras(intent);
			// A receiver's context is not an activity, so Android requires a new task to start one
			// from it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
