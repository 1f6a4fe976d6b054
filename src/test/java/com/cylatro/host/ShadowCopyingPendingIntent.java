package com.cylatro.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Host configuration: on Android a PendingIntent holds the system's copy of its intent, while
 * Robolectric's keeps the caller's object; this one hands on a copy, as Android does.
 */
@Implements(PendingIntent.class)
public class ShadowCopyingPendingIntent extends ShadowPendingIntent {

	@Implementation
	protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
		return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
	}
}
