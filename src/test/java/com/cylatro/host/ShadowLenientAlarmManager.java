package com.cylatro.host;

import android.app.AlarmManager;
import android.app.PendingIntent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Host configuration: Android only logs a cancel of a null PendingIntent for apps targeting an SDK
 * below 24, while Robolectric's throws once an alarm is set; this one ignores it, as Android does.
 */
@Implements(AlarmManager.class)
public class ShadowLenientAlarmManager extends ShadowAlarmManager {

	@Implementation
	@Override
	protected void cancel(PendingIntent operation) {
		if (operation != null) {
			super.cancel(operation);
		}
	}
}
