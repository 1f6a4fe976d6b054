/*
 * Tests the message board screen against the local stub server: loading, posting, deleting,
 * reporting and mailing a poster, then how the network type and the 3G setting gate its requests,
 * and how the filter chosen on the settings screen changes what the board lists. The helpers drive
 * the real views. send types into the edit box and clicks send. longPressMenu hands
 * onContextItemSelected a menu item that carries a hand-built AdapterContextMenuInfo. Each action
 * that starts a request is followed by idle(), so that its toast and list changes can be read.
 */
package com.cylatro.app;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message board, the network rules its requests rest on, and the settings. */
public class ExchangeTest extends ServerTest {

	/**
	 * Each test assigns this before any helper runs, because every helper looks its views up
	 * through it.
	 */
	private ExchangeActivity board;

	/**
	 * Looked up again on each call, so getAdapter() returns whatever adapter the last load
	 * installed, or null if no load has run.
	 */
	private ListView list() {
		return (ListView) board.findViewById(R.id.exchange_list);
	}

	private void send(String message) {
		((EditText) board.findViewById(R.id.edit)).setText(message);
		board.findViewById(R.id.send).performClick();
		// Lets the post request finish, so the toast and the reloaded list are in place before the
		// caller asserts.
		idle();
	}

	/** The long-press menu's only entry on a row: delete for one's own message, report otherwise. */
	private void longPressMenu(int position) {
		// With no real long press, the activity can learn the row only from getMenuInfo(), so the
		// item is overridden to return this info: the row's view, its position, and the position
		// again as the id.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(list(), position), position, position);
		board.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	@Test
	public void boardLoadsPostsDeletesAndReports() {
		loggedIn();
		// setup() runs the activity through create, start and resume, and idle() lets its first
		// load request complete.
		board = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		idle();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Amine Khelifi", text(row(list(), 0), R.id.user));

		send("Bonjour à tous");
		assertEquals("Votre message a bien été envoyé.", toast());
		// A successful post clears the edit box and reloads the list with the new message at row
		// 0, so the newest message comes first.
		assertEquals("", ((EditText) board.findViewById(R.id.edit)).getText().toString());
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Bonjour à tous", text(row(list(), 0), R.id.message));

		// An empty message is refused with a toast, and the list keeps its 2 rows.
		send("");
		assertEquals("Veuillez écrire un message afin de pouvoir l'envoyer.", toast());
		assertEquals(2, list().getAdapter().getCount());

		// Row 0 is the message the logged-in student just posted, so the menu's single entry
		// deletes it.
		longPressMenu(0);
		assertEquals("Votre message a bien été supprimé.", toast());
		assertEquals(1, list().getAdapter().getCount());

		// The remaining row was posted by someone else, so the entry reports it instead. A second
		// report draws a different toast, and reporting never removes the row.
		longPressMenu(0);
		assertEquals("Ce message a bien été signalé.", toast());
		longPressMenu(0);
		assertEquals("Vous avez déjà signalé ce message.", toast());
		assertEquals(1, list().getAdapter().getCount());

		shadowOf(list()).performItemClick(0);
		// A row click starts an intent that wraps the mail intent in EXTRA_INTENT, as a chooser
		// does, addressed to that row's poster.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("amine.khelifi@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void mobileDataOnlyWithThe3gSettingAndNothingWithoutANetwork() {
		loggedIn();
		network(ConnectivityManager.TYPE_MOBILE);
		board = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		idle();
		// On mobile data with no "3g" setting, no request is sent, so no adapter is ever set.
		assertEquals("Veuillez autoriser la connexion en 3G dans les paramètres.", toast());
		assertEquals(null, list().getAdapter());

		// commit() writes synchronously, so the refresh below already sees the setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("3g", true).commit();
		board.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		assertEquals(1, list().getAdapter().getCount());

		// -1 leaves no active network, so the refresh fails at once with the connection toast.
		network(-1);
		board.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		assertEquals("La connexion au serveur est impossible.", toast());
	}

	@Test
	public void filterSetOnTheSettingsScreenIsWhatTheBoardAsksFor() {
		loggedIn();
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		@SuppressWarnings("deprecation")
		ListPreference filter = (ListPreference) settings.findPreference("filter_value");
		assertEquals("Ma section", filter.getEntries()[0]);
		filter.setValueIndex(1);

		board = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		idle();
		// The whole year: the other section's message shows too.
		assertEquals(2, list().getAdapter().getCount());
		// Row 0 now belongs to the other section's poster.
		assertEquals("Lina Mansouri", text(row(list(), 0), R.id.user));
	}
}
