/*
 * Binds stored notifications to a list view, one row per item showing message, teacher and date in
 * the Roboto font. It keeps the context and fetches a layout inflater only when a new row has to
 * be built, while recycled rows are rebound in place.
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
import com.cylatro.models.NotificationsListItem;

import java.util.ArrayList;

public class NotificationsListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NotificationsListItem> notificationsListItems;
	private Typeface tf;
	
	public NotificationsListAdapter(Context context, ArrayList<NotificationsListItem> notificationsListItems) {
		this.context = context;
		this.notificationsListItems = notificationsListItems;
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return notificationsListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return notificationsListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so a row's id changes whenever items are inserted or removed
		// before it.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// The inflater is looked up only on this path, when no recycled row is offered, so
			// reused rows skip the lookup.
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.notifications_list_item, null);
		}
		
		TextView txtMessage = (TextView) view.findViewById(R.id.message);
		TextView txtTeacher = (TextView) view.findViewById(R.id.teacher);
		TextView txtDate = (TextView) view.findViewById(R.id.date);
		
		txtMessage.setTypeface(tf);
		txtTeacher.setTypeface(tf);
		txtDate.setTypeface(tf);
		
		txtMessage.setText(notificationsListItems.get(position).getMessage());
		txtTeacher.setText(notificationsListItems.get(position).getTeacher());
		txtDate.setText(notificationsListItems.get(position).getDate());
		
		return view;
	}
}
