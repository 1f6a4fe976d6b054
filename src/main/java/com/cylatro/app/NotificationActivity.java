/*
 * Lists stored notifications. onCreate starts a background task that reads them through Helpers.
 * When the task ends, the list is shown, or hidden in favour of the empty view when there are
 * none. Tapping a row opens an email chooser addressed to that notification's email.
 */
package com.cylatro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylatro.adapters.NotificationsListAdapter;
import com.cylatro.models.NotificationsListItem;
import com.cylatro.utils.Helpers;

import java.util.ArrayList;

/**
 * The lint check for repeated view ids is silenced; the layout's list and empty view use the
 * framework ids.
 */
@SuppressLint("CutPasteId")

public class NotificationActivity extends ActionBarActivity {

	private ListView notificationsList;
	private NotificationsListAdapter adapter;
	private ArrayList<NotificationsListItem> notificationsItems;
	/**
	 * Shown while there are no notifications, and hidden once items arrive.
	 */
	private View mListEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

		mListEmpty = findViewById(android.R.id.empty);
		notificationsList = (ListView) findViewById(android.R.id.list);
		notificationsItems = new ArrayList<NotificationsListItem>();

		new GetList().execute();

	}

	private class GetList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The read runs off the main thread and replaces the empty list made in onCreate. Its
			// result is used only in onPostExecute.
			notificationsItems = Helpers.readNotificationsData(getApplicationContext());
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Views may only be touched on the UI thread
			if(notificationsItems.size() == 0) {
				notificationsList.setVisibility(View.GONE);
			} else {
				mListEmpty.setVisibility(View.GONE);
				adapter = new NotificationsListAdapter(getApplicationContext(), notificationsItems);
				notificationsList.setAdapter(adapter);
				notificationsList.setOnItemClickListener(new NotificationClickListener());

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	private class NotificationClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent email = new Intent(Intent.ACTION_SEND);
			// The position indexes the same list the adapter shows, so row n mails the address of
			// item n.
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{notificationsItems.get(position).getEmail()});
			email.putExtra(Intent.EXTRA_SUBJECT, "");
			email.putExtra(Intent.EXTRA_TEXT, "");
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, "Veuillez choisir votre client :"));

		}

	}

}
