/*
 * Shows the saved car locations as list rows, one per CarHistoryListItem, each with its date, time
 * and the fix's precision. It works like the other list adapters: it keeps the caller's list as
 * given and uses the position as the id. getView reuses a recycled row or inflates
 * car_history_list_item, then applies the asset font and fills the three texts.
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
import com.cylatro.models.CarHistoryListItem;

import java.util.ArrayList;

/**
 * One row per saved car location: date, time and precision.
 */
public class CarHistoryListAdapter extends BaseAdapter {
	
	private ArrayList<CarHistoryListItem> carHistoryListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public CarHistoryListAdapter(Context context, ArrayList<CarHistoryListItem> carHistoryListItems) {
		this.carHistoryListItems = carHistoryListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return carHistoryListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return carHistoryListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.car_history_list_item, null);
		}
		
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView precision = (TextView) view.findViewById(R.id.precision);
		
		date.setTypeface(tf);
		time.setTypeface(tf);
		precision.setTypeface(tf);
		
		date.setText(carHistoryListItems.get(position).getDate());
		time.setText(carHistoryListItems.get(position).getTime());
		// The double is appended in Java's default text form, so a precision of 12.0 shows as
		// "Précision : 12.0 m" and 7.5 as "Précision : 7.5 m". The item's location is not shown in
		// the row.
		precision.setText("Précision : " + carHistoryListItems.get(position).getPrecision() + " m");
		
		return view;
	}
}
