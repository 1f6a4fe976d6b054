/*
 * Shows the week's timetable as a tabbed pager, with one ScheduleDayFragment for each entry of
 * Helpers.week and that entry as its tab title. The fragments are built once in onCreate and kept
 * in a list shared by DaysAdapter and ScheduleRequest, so the request reaches the same fragment
 * objects the pager shows. onCreate downloads only when nothing is stored for the first day, and
 * the refresh menu item downloads again.
 */
package com.cylatro.app;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.cylatro.fragments.ScheduleDayFragment;
import com.cylatro.requests.ScheduleRequest;
import com.cylatro.utils.Helpers;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The timetable, one tab a day. It is downloaded when none is stored and on refresh; the request
 * then reloads the day fragments.
 */
public class ScheduleActivity extends ActionBarActivity {

	private ArrayList<ScheduleDayFragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

		fragments = new ArrayList<ScheduleDayFragment>();
		// Index i is the day the fragment shows, matching position i in the pager and its tab
		// title.
		for (int i = 0; i < Helpers.week.length; i++) {
			fragments.add(ScheduleDayFragment.newInstance(i));
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DaysAdapter(getSupportFragmentManager()));
		// Every day stays attached, so a download reloads them all.
		pager.setOffscreenPageLimit(Helpers.week.length - 1);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(0xFF22A7F0);
		tabs.setUnderlineColor(0xFF22A7F0);

		// Only day 0 is checked: a stored first day is taken to mean the whole week is stored.
		if (Helpers.readScheduleData(this, 0) == null) {
			download();
		}
	}

	/**
	 * Non-static so it can read the activity's fragments list; its count and its titles both
	 * follow the length of Helpers.week.
	 */
	public class DaysAdapter extends FragmentPagerAdapter {

		public DaysAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Helpers.week[position];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.refresh: download(); break;
			case android.R.id.home: finish(); break;
			default: result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void download() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
		new ScheduleRequest(this, params, true, fragments).execute();
	}
}
