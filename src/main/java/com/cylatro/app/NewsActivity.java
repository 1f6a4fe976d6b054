/*
 * Shows the stored news in a list and lets the user switch between the university's and the clubs'
 * feeds, download again, or open an item's link. refresh reads the stored list for the current
 * feed and, when there is one, installs a fresh NewsListAdapter over it. download posts the saved
 * app id through NewsRequest. The click handler reads newsItems, so it follows whichever list
 * refresh loaded last.
 */
package com.cylatro.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylatro.adapters.NewsListAdapter;
import com.cylatro.models.NewsListItem;
import com.cylatro.requests.NewsRequest;
import com.cylatro.utils.Helpers;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The university's news or the clubs' news, switched from the menu. A row opens its link.
 */
public class NewsActivity extends ActionBarActivity {

	private ListView newsList;
	private ArrayList<NewsListItem> newsItems;
	// True shows the university's news ("usthb"), false the clubs'.
	private boolean news_fac = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

		newsList = (ListView) findViewById(R.id.news_list);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The link is parsed as a URI and handed to whatever app handles ACTION_VIEW for
				// it; if no app can open it, startActivity throws.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsItems.get(position).getLink())));
			}
		});

		// Nothing stored yet: the news are downloaded, and the request refreshes the list.
		refresh();
		if (newsItems == null) {
			download();
		}
	}

	public void refresh() {
		// news_fac picks which stored feed is read, so after a switch this shows the other feed
		// without downloading anything.
		newsItems = Helpers.readNewsData(this, news_fac);
		// Null when the stored answer is not a news list.
		if (newsItems != null) {
			newsList.setAdapter(new NewsListAdapter(this, newsItems));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.refresh:
			download();
			return true;
		case R.id.switch_news:
			news_fac = !news_fac;
			// The title names the feed the next tap switches to: while the university feed is
			// shown it offers "Clubs", and the other way round.
			item.setTitle(news_fac ? "Clubs" : "Université");
			refresh();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void download() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The app id comes from the default preferences; if none is saved, an empty string is
		// sent.
		params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
		new NewsRequest(this, params, true).execute();
	}
}
