package com.cylatro.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

import campusapi.CampusApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh campus API replacement on 127.0.0.1, Api pointed at it, Wi-Fi, and the
 * requests' background work run in line, so that a test reads their outcome after idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected CampusApiServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new CampusApiServer(0, Paths.get("stubs/server/data"));
		server.start();
		pointApiAt(server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void pointApiAt(String base) {
		Api.URL_LOGIN = base + "/login";
		Api.URL_TRANSPORT = base + "/transport";
		Api.URL_EXCHANGES = base + "/exchange";
		Api.URL_NEWS = base + "/news";
		Api.URL_PLANNING = base + "/planning";
		Api.URL_GCM = base + "/gcm";
		Api.URL_GCM_UNREGISTER = base + "/unregister";
		Api.URL_DATABASE = base + "/updatedb";
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Logs in as the first test student, as AccountRequest stores the profile. */
	protected void loggedIn() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appid", "a1")
				.putString("firstname", "Yasmine").putString("lastname", "Benaissa")
				.putString("matricule", "202631000101").putString("spec", "MI")
				.putString("acadyear", "1").putString("section", "A").putString("group", "2").commit();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs an intent through the push service and waits until its worker has handled it. */
	protected void runService(Intent intent) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A row of a list, as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
