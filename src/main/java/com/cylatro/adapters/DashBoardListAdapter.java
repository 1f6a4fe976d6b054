/*
 * Builds the dashboard's rows, one per DashBoardListItem, each with an icon and a title. The
 * caller's list is held directly and a row's id is its position. getView reuses a recycled row or
 * inflates dashboard_list_item, then fills it from the item at that position.
 */
package com.cylatro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.app.R;
import com.cylatro.models.DashBoardListItem;

import java.util.ArrayList;

/**
 * One dashboard row: the entry's icon and its title.
 */
public class DashBoardListAdapter extends BaseAdapter {
	
	private ArrayList<DashBoardListItem> dashBoardListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public DashBoardListAdapter(Context context, ArrayList<DashBoardListItem> dashBoardListItems) {
		this.dashBoardListItems = dashBoardListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return dashBoardListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dashBoardListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.dashboard_list_item, null);
		}
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		
		// Only the title takes the asset font, because the icon is an ImageView.
		title.setTypeface(tf);
		
		// getIcon holds a drawable resource id, not an image, so the drawable is resolved here
		// each time the row is bound.
		icon.setImageResource(dashBoardListItems.get(position).getIcon());
		title.setText(dashBoardListItems.get(position).getTitle());
		
		return view;
	}
}
