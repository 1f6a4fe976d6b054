/*
 * Answers, from the active network only, whether the device is connected and whether that
 * connection is Wi-Fi or mobile data. Each call asks the ConnectivityManager again and keeps
 * nothing between calls.
 */
package com.cylatro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the requests which network is up, from the active network of the ConnectivityManager.
 */
public class Connectivity {

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		// isConnected runs first and short-circuits, so the second lookup only happens once a
		// connected network exists. Any other network type, such as Ethernet, makes both type
		// checks false while isConnected is true.
		return isConnected(context) && getNetworkInfo(context).getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedMobile(Context context) {
		return isConnected(context) && getNetworkInfo(context).getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
