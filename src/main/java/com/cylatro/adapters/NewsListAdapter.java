/*
 * Turns the news list into rows that show each item's title, publishing club, date and
 * description. NewsActivity builds a new adapter over the list Helpers returns each time it
 * refreshes. This class keeps that list as given and uses a row's position as its id. getView
 * reuses a recycled row or inflates news_list_item, then applies the asset font and sets the four
 * texts.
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
import com.cylatro.models.NewsListItem;

import java.util.ArrayList;

/**
 * One row per news item: title, publisher, date and description.
 */
public class NewsListAdapter extends BaseAdapter {
	
	private ArrayList<NewsListItem> newsListItems;
	private LayoutInflater mInflater;
	private Typeface tf;
	
	public NewsListAdapter(Context context, ArrayList<NewsListItem> newsListItems) {
		this.newsListItems = newsListItems;
		this.mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		this.tf = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
	}
	
	@Override
	public int getCount() {
		return newsListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return newsListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows keep their old texts, so all four fields are set on every call, not only
		// when a row is first inflated.
		if (view == null) {
			view = mInflater.inflate(R.layout.news_list_item, null);
		}
		
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView club = (TextView) view.findViewById(R.id.club);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView description = (TextView) view.findViewById(R.id.description);
		
		title.setTypeface(tf);
		club.setTypeface(tf);
		date.setTypeface(tf);
		description.setTypeface(tf);
		
		title.setText(newsListItems.get(position).getTitle());
		club.setText(newsListItems.get(position).getClub());
		date.setText(newsListItems.get(position).getDate());
		description.setText(newsListItems.get(position).getDescription());
		
		return view;
	}
}
