/*
 * Runs the shared message board: it shows locally stored exchange messages and sends get, post,
 * delete and abuse requests built in one shared params list. Every request carries the appid
 * preference and a filter of section when the filter_value preference is 0, or year otherwise.
 * Stored data is loaded in onCreate and again through refresh, which rebuilds the adapter; tapping
 * a message opens a mail chooser, and a long press offers delete for the user's own messages or a
 * report for anyone else's.
 */
package com.cylatro.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.adapters.ExchangeListAdapter;
import com.cylatro.models.ExchangeListItem;
import com.cylatro.requests.ExchangeDeleteRequest;
import com.cylatro.requests.ExchangeRequest;
import com.cylatro.requests.ExchangeSendRequest;
import com.cylatro.requests.ExchangeSignalRequest;
import com.cylatro.utils.Helpers;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeActivity extends ActionBarActivity {
	
	/**
	 * Reused for every request and cleared before each one, so keys from the previous request do
	 * not carry over.
	 */
	private ArrayList<NameValuePair> params;
	private ExchangeListAdapter adapter;
	private ArrayList<ExchangeListItem> exchangeItems;
	private ListView exchangeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		
		// Action Bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		exchangeList = (ListView) findViewById(R.id.exchange_list);

		params = new ArrayList<NameValuePair>();
		
		// If the data already exists, display it.
		exchangeItems = Helpers.readExchangeData(this);
		
		// A null result skips both branches, so no list is shown and no request is sent. An empty
		// list triggers a get request to fetch messages, while a non-empty one is shown directly.
		if (exchangeItems != null) {
			if (exchangeItems.size() == 0) {
				params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
				// filter_value maps 0 to section and any other value to year; its default is 0, so
				// section is used until the preference is set otherwise.
				params.add(new BasicNameValuePair("filter", PreferenceManager.getDefaultSharedPreferences(this).getString("filter_value", "0").equals("0") ? "section" : "year"));
				params.add(new BasicNameValuePair("type", "get"));
				new ExchangeRequest(this, params, true).execute();
			}
			else {
				adapter = new ExchangeListAdapter(getApplicationContext(), exchangeItems);
				exchangeList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

		exchangeList.setOnItemClickListener(new ExchangeClickListener());		
		registerForContextMenu(exchangeList);
	}
	
	// Action Bar.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exchange, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.refresh:
			// We do a request so to be sure we have the latest items downloaded.
			params.clear();
			params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
			params.add(new BasicNameValuePair("filter", PreferenceManager.getDefaultSharedPreferences(this).getString("filter_value", "0").equals("0") ? "section" : "year"));
			params.add(new BasicNameValuePair("type", "get"));
			new ExchangeRequest(this, params, true).execute();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	// Utils.
	public void refresh() {
		// Rereads the stored data into exchangeItems and sets a new adapter on it, so the rows
		// shown and the positions the context menu looks up in exchangeItems come from the same
		// list.
		exchangeItems = Helpers.readExchangeData(this);
		adapter = new ExchangeListAdapter(getApplicationContext(), exchangeItems);
		exchangeList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	// Context menu.
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		if (view.getId() == R.id.exchange_list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
			// Only one entry is offered, with menu id 0: Supprimer for the user's own message,
			// Signaler for anyone else's.
			String[] menuItems = new String[1];
			
			if (exchangeItems.get(info.position).isOwned()) {
				menuItems[0] = "Supprimer";
			}
			else {
				menuItems[0] = "Signaler";
			}
			
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu id is not checked; the action is chosen again from isOwned on the long-pressed
		// row, so it matches the single label built in onCreateContextMenu. The message id is sent
		// as idmsg, turned into text by string concatenation.
		params.clear();
		params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
		params.add(new BasicNameValuePair("idmsg", exchangeItems.get(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position).getId() + ""));
		params.add(new BasicNameValuePair("filter", PreferenceManager.getDefaultSharedPreferences(this).getString("filter_value", "0").equals("0") ? "section" : "year"));
		
		if (exchangeItems.get(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position).isOwned()) {
			params.add(new BasicNameValuePair("type", "delete"));
			new ExchangeDeleteRequest(this, params).execute();
		}
		else {
			params.add(new BasicNameValuePair("type", "abuse"));
			new ExchangeSignalRequest(this, params).execute();
		}
		
		return true;
	}
	
	public void send(View v) {
		String message = ((TextView)findViewById(R.id.edit)).getText().toString();
		// An empty field shows a toast and sends nothing; any non-empty text, even only spaces, is
		// posted.
		if (message.length() != 0) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(((TextView)findViewById(R.id.edit)).getWindowToken(), 0); // We hide the keyboard.
	    	
			params.clear();
			params.add(new BasicNameValuePair("appid", PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "")));
			params.add(new BasicNameValuePair("filter", PreferenceManager.getDefaultSharedPreferences(this).getString("filter_value", "0").equals("0") ? "section" : "year"));
			params.add(new BasicNameValuePair("msg", message));
			params.add(new BasicNameValuePair("type", "post"));
			new ExchangeSendRequest(this, params).execute();
		}
		else {
			Toast.makeText(this, "Veuillez écrire un message afin de pouvoir l'envoyer.", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Listeners.
	private class ExchangeClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Builds a send intent addressed to the message author's email with empty subject and
			// body; the message/rfc822 type asks for apps that handle e-mail.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{ exchangeItems.get(position).getEmail() });		  
			email.putExtra(Intent.EXTRA_SUBJECT, "");
			email.putExtra(Intent.EXTRA_TEXT, "");
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, "Veuillez choisir votre client :"));
		}
	}
}
