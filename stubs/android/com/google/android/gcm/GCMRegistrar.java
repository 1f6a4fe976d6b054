// Stand-in for Google's GCM client library (not served here): a plain replacement for the push service, made for this app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registration with the push service, played locally: register makes a registration id and hands
 * it to the app's GCMIntentService; unregister hands that service the unregistration of the id.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {}

	/**
	 * Every device is taken to support the push service.
	 */
	public static void checkDevice(Context context) {}

	public static void register(Context context, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (regId.equals("")) {
			regId = senderId + ":" + UUID.randomUUID();
			prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		startService(context, intent);
	}

	public static void unregister(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		prefs.edit().remove(PROPERTY_REG_ID).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId);
		startService(context, intent);
	}

	private static void startService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
