/*
 * Robolectric tests that drive MainActivity and InfoActivity with clicks and check the intents
 * they start. loggedIn, nextStarted and toast are inherited from ServerTest. Each nextStarted call
 * comes right after a single click, so each check reads the intent that click produced.
 */
package com.cylatro.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard and the info screen. */
public class DashboardTest extends ServerTest {

	@Test
	public void dashboardOpensEachScreenAndTheMenuItsTwo() {
		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.dashboard_list);
		Class<?>[] screens = { ScheduleActivity.class, TransportActivity.class, ExchangeActivity.class,
				NewsActivity.class, InfoActivity.class, AboutActivity.class };
		// The count is checked first so the six expected screens line up one to one, in order,
		// with the rows.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// The menu items go straight to onOptionsItemSelected instead of through a real menu, so
		// only the handler is exercised.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.notifications));
		assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void infoHandlersCopyDialMailAndBrowse() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

		// The address check reads the clipboard's first item and then the toast text.
		info.findViewById(R.id.adresse).performClick();
		ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("BP 00 EXAMPLE 00000 EXAMPLE CITY", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Copié dans le Presse-papiers.", toast());

		info.findViewById(R.id.telephone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+00000000000", dial.getDataString());

		info.findViewById(R.id.email).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in the chooser's EXTRA_INTENT, and only its first recipient
		// is checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("webmaster@university.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		info.findViewById(R.id.devs).performClick();
		assertEquals("http://www.developer.example", nextStarted().getDataString());

		info.findViewById(R.id.bug).performClick();
		// For the bug report only the wrapped mail's recipient is checked, not the chooser's
		// action.
		mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
