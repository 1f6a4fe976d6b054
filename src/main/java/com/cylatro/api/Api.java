/*
 * Holds the server endpoint addresses as public static strings, grouped into the main API calls,
 * push-notification registration and removal, and database sync.
 */
package com.cylatro.api;

public class Api {
	
	// Api.
	public static String URL_LOGIN = "https://api.campus-app.example/login";
	public static String URL_TRANSPORT = "https://api.campus-app.example/transport";
	public static String URL_EXCHANGES = "https://api.campus-app.example/exchange";
	public static String URL_NEWS = "https://api.campus-app.example/news";
	public static String URL_PLANNING = "https://api.campus-app.example/planning";

	// Notifications.
	public static String URL_GCM = "https://api.campus-app.example/gcm";
	public static String URL_GCM_UNREGISTER = "https://api.campus-app.example/unregister";
	
	// Sync.
	public static String URL_DATABASE = "https://api.campus-app.example/updatedb";
}
