/*
 * Lists trains as rows holding a station, departure, arrival and line, one per TrainListItem. It
 * works like the other list adapters: it keeps the caller's list and uses the position as the row
 * id. getView reuses a recycled row or inflates train_list_item, finds the four text views by id
 * and sets the asset font on each before its text.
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
import com.cylatro.models.TrainListItem;

import java.util.ArrayList;

/**
 * One row per train: station, departure, arrival and line.
 */
public class TrainListAdapter extends BaseAdapter {
	
	private ArrayList<TrainListItem> trainListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public TrainListAdapter(Context context, ArrayList<TrainListItem> trainListItems) {
		this.trainListItems = trainListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return trainListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return trainListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// With a null parent the layout's root layout parameters are dropped, and the ListView
			// gives the row its own when it adds it.
			view = mInflater.inflate(R.layout.train_list_item, null);
		}
		
		TextView gare = (TextView) view.findViewById(R.id.gare);
		TextView departure = (TextView) view.findViewById(R.id.departure);
		TextView arrival = (TextView) view.findViewById(R.id.arrival);
		TextView line = (TextView) view.findViewById(R.id.line);
		
		gare.setTypeface(tf);
		departure.setTypeface(tf);
		arrival.setTypeface(tf);
		line.setTypeface(tf);
		
		gare.setText(trainListItems.get(position).getGare());
		departure.setText(trainListItems.get(position).getDeparture());
		arrival.setText(trainListItems.get(position).getArrival());
		line.setText(trainListItems.get(position).getLine());
		
		return view;
	}
}
