/*
 * Tests NewsActivity: it downloads the news on start, the switch_news menu item swaps the general
 * list for the club list, refresh downloads again and rewrites the "news" file, and a row click
 * opens that row's link through ACTION_VIEW.
 */
package com.cylatro.app;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: downloaded, the two lists, refresh and a row's link. */
public class NewsTest extends ServerTest {

	@Test
	public void newsDownloadedSwitchedRefreshedAndOpened() {
		loggedIn();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		idle();
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// The stub serves 3 general items and 2 club items.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Calendrier des examens du premier semestre", text(row(list, 0), R.id.title));

		news.onOptionsItemSelected(new RoboMenuItem(R.id.switch_news));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Club scientifique informatique", text(row(list, 0), R.id.club));

		// Deleting the cached file first proves that the refresh writes it again, while the list
		// stays on the club view.
		assertTrue(app.deleteFile("news"));
		news.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		assertTrue(app.getFileStreamPath("news").exists());
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.org/clubs/5", link.getDataString());
	}
}
