/*
 * Holds the messaging sender id and broadcast names; displayMessage sends the text as a broadcast
 * with action DISPLAY_MESSAGE_ACTION, the text stored under EXTRA_MESSAGE, for any registered
 * receiver.
 */
package com.cylatro.gcm.utils;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String DISPLAY_MESSAGE_ACTION = "com.cylatro.gcm.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
