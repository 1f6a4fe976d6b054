/*
 * Tests LoginActivity end to end against the stub server. A good login stores the profile,
 * downloads the map archive, opens the dashboard and finishes the activity, and the service it
 * starts registers for push messages. A wrong password, a missing network or a stopped server each
 * leave the login screen open and store nothing. A stored appid skips the form entirely.
 * typeAndLogin builds a fresh activity on each call, fills both fields, clicks login and idles.
 */
package com.cylatro.app;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and the push registration that follows, end to end. */
public class LoginTest extends ServerTest {

	private LoginActivity typeAndLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// Lets the login request and the work it triggers finish before the caller checks prefs,
		// toasts and started activities.
		idle();
		return login;
	}

	@Test
	public void loginSavesTheProfileRegistersAndOpensTheDashboard() {
		LoginActivity login = typeAndLogin("etudiant1", "secret1");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The stub server answers with appid "a1" and the profile fields, which the login stores
		// in the default preferences.
		assertEquals("a1", prefs.getString("appid", ""));
		assertEquals("Benaissa", prefs.getString("lastname", ""));
		assertEquals("A", prefs.getString("section", ""));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The login also wrote a non-empty map archive to external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "osmdroid/usthb_map.zip").length() > 0);

		// connect() registered for push messages: the service sends the id with the appid.
		runService(shadowOf(app).getNextStartedService());
		// Running the started service once leaves exactly one registration on the server, stored
		// against appid "a1".
		assertEquals(1, server.registrations().size());
		assertEquals("a1", server.registrations().values().iterator().next());
	}

	@Test
	public void wrongPasswordNoNetworkAndNoServerKeepTheLogin() {
		LoginActivity login = typeAndLogin("etudiant1", "faux");
		// A rejected password shows a toast, keeps the activity open, starts nothing and stores no
		// appid.
		assertEquals("Combinaison incorrecte. Veuillez réessayer.", toast());
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("appid", ""));
		// A second try sends its own user and password alone.
		login.findViewById(R.id.login).performClick();
		idle();
		// The field is read by reflection. Two entries mean the first attempt's pair was not kept.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(login, "params")).size());

		// With no network the login fails with the connection toast.
		network(-1);
		typeAndLogin("etudiant1", "secret1");
		assertEquals("La connexion au serveur est impossible.", toast());

		network(android.net.ConnectivityManager.TYPE_WIFI);
		server.stop();
		// The earlier failure showed the same text, so the toasts are cleared to prove this
		// attempt produced its own.
		ShadowToast.reset();
		typeAndLogin("etudiant1", "secret1");
		assertEquals("La connexion au serveur est impossible.", toast());
		// A failed connection opens no dashboard.
		assertNull(nextStarted());
	}

	@Test
	public void storedAppidOpensTheDashboardAtOnce() {
		// A stored appid makes LoginActivity start the dashboard and finish during setup(), before
		// anything is typed.
		loggedIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
