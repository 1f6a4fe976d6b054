/*
 * Feeds a list view with exchange messages: each row shows the item's user, section, date and
 * message in the Roboto font loaded from the assets. The adapter keeps the caller's list by
 * reference and reads it on every call, so edits to that list appear once notifyDataSetChanged is
 * called, and row views passed back by the list view are reused.
 */
package com.cylatro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylatro.app.R;
import com.cylatro.models.ExchangeListItem;

import java.util.ArrayList;

public class ExchangeListAdapter extends BaseAdapter {
	
	private ArrayList<ExchangeListItem> exchangeListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public ExchangeListAdapter(Context context, ArrayList<ExchangeListItem> exchangeListItems) {
		this.exchangeListItems = exchangeListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The font file is read from assets once, here, and shared by every row instead of being
		// loaded again for each getView call.
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return exchangeListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return exchangeListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.exchange_list_item, null);
		}
		
		TextView user = (TextView) view.findViewById(R.id.user);
		TextView section = (TextView) view.findViewById(R.id.section);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView message = (TextView) view.findViewById(R.id.message);
		
		user.setTypeface(tf);
		section.setTypeface(tf);
		date.setTypeface(tf);
		message.setTypeface(tf);
		
		user.setText(exchangeListItems.get(position).getUser());
		section.setText(exchangeListItems.get(position).getSection());
		date.setText(exchangeListItems.get(position).getDate());
		message.setText(exchangeListItems.get(position).getMessage());
		
		return view;
	}
}
