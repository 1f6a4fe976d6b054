/*
 * Tests push messages as GCMIntentService handles them. An incoming message is posted as a
 * notification with the teacher as title and is saved to a bounded list. With the
 * "activate_notification" setting off, nothing is shown or saved. Another test checks the profile
 * screen and a full logout: the appid is moved aside, files and alarms are cleared, the login
 * screen restarts and the server's registration is removed. Every service intent goes through
 * runService, so its work is done when the next assertion runs.
 */
package com.cylatro.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.models.NotificationsListItem;
import com.cylatro.utils.AlarmLauncher;
import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and logout, push messages and push registration. */
public class PushTest extends ServerTest {

	/**
	 * Builds an intent of the kind GCM delivers: ACTION_RECEIVE addressed to the service, with the
	 * payload as a JSON string in "data". The message is pasted in unescaped, so it must not
	 * contain a double quote.
	 */
	private Intent push(String message) {
		return new Intent(GCMBaseIntentService.ACTION_RECEIVE).setClass(app, GCMIntentService.class)
				.putExtra("data", "{\"message\":\"" + message + "\",\"teacher\":\"M. Benali\",\"date\":\"16/12/2026\","
						+ "\"email\":\"benali@example.org\"}");
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushIsNotifiedSavedAndListedNewestFirst() {
		// Thirty older items saved directly, plus the push, make 31. The list keeps 30, newest
		// first, so row 29 is "Ancien 1" and "Ancien 0" has been dropped.
		for (int i = 0; i < 30; i++) {
			GCMIntentService.saveNotification(app, new NotificationsListItem("Ancien " + i, "Mme Haddad", "01/12/2026", "haddad@example.org"));
		}
		runService(push("Cours annulé"));
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("M. Benali", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Cours annulé", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

		NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		idle();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(30, rows.getAdapter().getCount());
		assertEquals("Cours annulé", text(row(rows, 0), R.id.message));
		assertEquals("Ancien 1", text(row(rows, 29), R.id.message));

		shadowOf(rows).performItemClick(0);
		// As on the board, a row click wraps a mail intent to that teacher in EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("benali@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void withNotificationsOffNothingIsShownOrSaved() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("activate_notification", false).commit();
		runService(push("Cours annulé"));
		// With notifications off, nothing is posted, and the list screen below shows its empty
		// view because nothing was saved either.
		assertEquals(0, shadowOf(notifications()).size());

		NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(android.R.id.list).getVisibility());
	}

	@Test
	public void profileShownThenLogoutCleansUpUnregistersAndRestarts() throws Exception {
		loggedIn();
		// getGCM starts the registration service, and runService carries the registration out, so
		// logout has a registration to remove.
		LoginActivity.getGCM(app);
		runService(shadowOf(app).getNextStartedService());
		assertEquals(1, server.registrations().size());
		// One schedule session gives AlarmLauncher one alarm to set, and gives logout a file to
		// delete and an alarm to cancel.
		FileOutputStream out = app.openFileOutput("schedule", Context.MODE_PRIVATE);
		out.write("{\"Dimanche\":[{\"type\":\"TD\",\"unit\":\"Analyse\",\"room\":\"D3\",\"teacher\":\"none\"}]}".getBytes());
		out.close();
		new AlarmLauncher(app).execute();
		idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Yasmine Benaissa", ((TextView) about.findViewById(R.id.etudiant)).getText().toString());
		// For year "1" the text reads "Section A Groupe 2 (1ère Année)". The same fields with year
		// "2" give "Section B / Groupe 2 (2ème Année)", a different format.
		assertEquals("Section A Groupe 2 (1ère Année)", ((TextView) about.findViewById(R.id.acadyear)).getText().toString());

		about.findViewById(R.id.disconnect).performClick();
		// Disconnect first asks for confirmation, and only the positive button logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// After logout the appid is empty and the old one is kept under "appidold".
		assertEquals("", prefs.getString("appid", ""));
		assertEquals("a1", prefs.getString("appidold", ""));
		// Every private file is gone, and the alarm set above is cancelled.
		assertEquals(0, app.getFilesDir().listFiles().length);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		Intent restart = nextStarted();
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		// The login screen restarts with FLAG_ACTIVITY_CLEAR_TASK set.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		runService(shadowOf(app).getNextStartedService());
		// The service that logout started unregisters the id, leaving the server with no
		// registration.
		assertEquals(0, server.registrations().size());

		prefs.edit().putString("acadyear", "2").putString("section", "B").commit();
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Section B / Groupe 2 (2ème Année)", ((TextView) about.findViewById(R.id.acadyear)).getText().toString());
	}
}
