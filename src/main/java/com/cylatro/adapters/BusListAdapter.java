/*
 * Feeds a ListView with bus departures, one row per BusListItem in the list given at construction,
 * showing its destination and time. The adapter keeps the caller's list itself, not a copy, and a
 * row's id is simply its position. getView reuses a recycled row when the ListView offers one,
 * otherwise inflates bus_list_item, and then sets the font and both texts on every call.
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
import com.cylatro.models.BusListItem;

import java.util.ArrayList;

/**
 * One row per bus departure: destination and time.
 */
public class BusListAdapter extends BaseAdapter {
	
	private ArrayList<BusListItem> busListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public BusListAdapter(Context context, ArrayList<BusListItem> busListItems) {
		this.busListItems = busListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The font asset is loaded once per adapter and shared by every row, instead of once for
		// each row.
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return busListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return busListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row already has the layout but still shows another position's texts, so both
		// texts are overwritten below on every call.
		if (view == null) {
			view = mInflater.inflate(R.layout.bus_list_item, null);
		}
		
		TextView destination = (TextView) view.findViewById(R.id.destination);
		TextView time = (TextView) view.findViewById(R.id.time);
		
		destination.setTypeface(tf);
		time.setTypeface(tf);
		
		destination.setText(busListItems.get(position).getDestination());
		time.setText(busListItems.get(position).getTime());
		
		return view;
	}
}
