/*
 * Builds the home dashboard. Six list rows pair the first six titles of a string array with icons,
 * and tapping a row opens the screen at that position. The options menu opens the notification and
 * settings screens. On creation it also seeds preference defaults from the preferences XML and
 * applies a bundled font to the university name heading.
 */
package com.cylatro.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.adapters.DashBoardListAdapter;
import com.cylatro.models.DashBoardListItem;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	private String[] navMenuTitles;
	private ArrayList<DashBoardListItem> dashBoardItems;
	private ListView dashBoardList;
	private DashBoardListAdapter adapter;
	private Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getSupportActionBar().setIcon(android.R.color.transparent);
		// Passing false applies the XML defaults only if they were not applied before, so values
		// the user changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		tf = Typeface.createFromAsset(getAssets(), "Roboto.ttf");

		TextView uni = (TextView) findViewById(R.id.university_name);
		uni.setTypeface(tf);

		// The array needs at least six entries, since each is read below by a fixed index.
		navMenuTitles = getResources().getStringArray(R.array.dashboard_list_items);
		dashBoardList = (ListView) findViewById(R.id.dashboard_list);
		dashBoardItems = new ArrayList<DashBoardListItem>();

		dashBoardItems.add(new DashBoardListItem(navMenuTitles[0], R.drawable.schedule));
		dashBoardItems.add(new DashBoardListItem(navMenuTitles[1], R.drawable.transport));
		dashBoardItems.add(new DashBoardListItem(navMenuTitles[2], R.drawable.exchange));
		dashBoardItems.add(new DashBoardListItem(navMenuTitles[3], R.drawable.actualites));
		dashBoardItems.add(new DashBoardListItem(navMenuTitles[4], R.drawable.informations));
		dashBoardItems.add(new DashBoardListItem(navMenuTitles[5], R.drawable.about));

		// Row order here must match the case numbers in MenuClickListener, which only looks at the
		// position. Row 3, for instance, opens NewsActivity.
		adapter = new DashBoardListAdapter(getApplicationContext(), dashBoardItems);
		dashBoardList.setAdapter(adapter);
		dashBoardList.setOnItemClickListener(new MenuClickListener());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (R.id.notifications == item.getItemId()) {

			Intent intent = new Intent(this, NotificationActivity.class);
			startActivity(intent);

		} else if (R.id.settings == item.getItemId()) {

			Intent intent = new Intent(this, PreferencesActivity.class);
			startActivity(intent);

		}

		// Both menu branches still fall through to the superclass, so the return value comes from
		// it even after a screen was started.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Maps a row position to its screen; positions outside 0 to 5 do nothing.
	 */
	private class MenuClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch(position) {
			case 0:
				startActivity(new Intent(MainActivity.this, ScheduleActivity.class));
				break;
			case 1:
				startActivity(new Intent(MainActivity.this, TransportActivity.class));
				break;
			case 2:
				startActivity(new Intent(MainActivity.this, ExchangeActivity.class));
				break;
			case 3:
				startActivity(new Intent(MainActivity.this, NewsActivity.class));
				break;
			case 4:
				startActivity(new Intent(MainActivity.this, InfoActivity.class));
				break;
			case 5:
				startActivity(new Intent(MainActivity.this, AboutActivity.class));
				break;
			default:
				break;
			}

		}
	}
}
