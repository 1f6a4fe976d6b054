/*
 * Shows one day of a timetable as a list of slots, each with a module name, a line giving place
 * and type, and fixed start and end times. Slot times come from two parallel arrays indexed by
 * list position, and empty slots are drawn with a different card background.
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
import com.cylatro.models.ScheduleDayListItem;

import java.util.List;

public class ScheduleDayListAdapter extends BaseAdapter {
	
	private List<ScheduleDayListItem> items;
	private LayoutInflater inflater;
	
	/**
	 * Slot i runs from start[i] to end[i]; for example position 2 shows 11H20 to 12H50. The list
	 * must hold at most six items, since a higher position indexes past these arrays.
	 */
	private String [] start = {"08H00", "09H40", "11H20", "13H00", "14H40", "16H20"};
	private String [] end = {"09H30", "11H10", "12H50", "14H30", "16H10", "17H50"};
	private Typeface tf;
	
	public ScheduleDayListAdapter(Context context, List<ScheduleDayListItem> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScheduleDayListItem item = items.get(position);
		
		if (view == null) {
			view = inflater.inflate(R.layout.schedule_day_list_item, null);
		}
		
		TextView module = (TextView) view.findViewById(R.id.module);
		TextView classe = (TextView) view.findViewById(R.id.classe);
		TextView startTime = (TextView) view.findViewById(R.id.startTime);
		TextView endTime = (TextView) view.findViewById(R.id.endTime);
		
		if (item.getModule() == null) {
			module.setText("");
			classe.setText("");
			startTime.setText(start[position]);
			endTime.setText(end[position]);
			
			view.setBackgroundResource(R.drawable.card_pressed_background);
		}
		else {
			module.setText(item.getModule());
			classe.setText(item.getPlace()  + " (" + item.getType() + ")");
			startTime.setText(start[position]);
			endTime.setText(end[position]);
			
			// Clearing the background matters because a recycled row may come from an empty slot
			// and still carry the pressed-card drawable.
			view.setBackgroundResource(0);
		}
		
		module.setTypeface(tf);
		classe.setTypeface(tf);
		startTime.setTypeface(tf);
		endTime.setTypeface(tf);
		
		return view;
	}
}
