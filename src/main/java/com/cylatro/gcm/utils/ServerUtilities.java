package com.cylatro.gcm.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cylatro.api.Api;
import com.cylatro.utils.ServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the campus server about the device's push registration id.
 */
public final class ServerUtilities {

	public static void register(Context context, String regId) {
		post(Api.URL_GCM, PreferenceManager.getDefaultSharedPreferences(context).getString("appid", ""), regId);
	}

	/**
	 * Called after logout, when "appid" is gone: the id kept under "appidold" is sent instead.
	 */
	public static void unregister(Context context, String regId) {
		post(Api.URL_GCM_UNREGISTER, PreferenceManager.getDefaultSharedPreferences(context).getString("appidold", ""), regId);
	}

	private static void post(String url, String appid, String regId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("regId", regId));
		new ServiceHandler().makeServiceCall(url, 2, params);
	}
}
