/*
 * Shows one day's schedule as a list, with the day number passed in through the fragment
 * arguments. Entries come from Helpers.readScheduleData, first in onCreate and again on every
 * onResume, so later changes to the data appear when the page comes back. A null result hides the
 * list, an empty one shows "Journée libre !", and otherwise the list is filled. Tapping an entry
 * that has a module opens ScheduleInfoActivity with its details.
 */
package com.cylatro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.adapters.ScheduleDayListAdapter;
import com.cylatro.app.R;
import com.cylatro.app.ScheduleInfoActivity;
import com.cylatro.models.ScheduleDayListItem;
import com.cylatro.utils.Helpers;

import java.util.ArrayList;

/**
 * Schedule fragment
 */
public class ScheduleDayFragment extends ListFragment {
	
	private ArrayList<ScheduleDayListItem> items;
	private ScheduleDayListAdapter adapter;
	private int day;
	
    /**
     * The day goes into the arguments Bundle, so onCreate can read it back even when the fragment
     * is recreated.
     */
    public static ScheduleDayFragment newInstance(int day) {
    	ScheduleDayFragment myFragment = new ScheduleDayFragment();
        Bundle args = new Bundle();
        args.putInt("day", day);
        myFragment.setArguments(args);
        return myFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        day = getArguments().getInt("day");
        items = Helpers.readScheduleData(getActivity(), day);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_schedule_day, null);
		return root;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three cases: null hides the list, empty shows the free-day text, and anything else fills
        // the list.
        if(items != null){
        	if(items.size() != 0){
        		adapter = new ScheduleDayListAdapter(this.getActivity().getApplicationContext(), items);
        		this.setListAdapter(adapter);
        		adapter.notifyDataSetChanged();
        		getView().findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        	}
        	else{
        		TextView nodata = (TextView) getView().findViewById(R.id.nodata);
        		nodata.setText("Journée libre !");
        	}
		}
		else{
			getView().findViewById(android.R.id.list).setVisibility(View.GONE);
		}
    }
    
    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
    	ScheduleDayListItem item = items.get(position);
    	// Entries whose module is null or empty do nothing when tapped.
    	if(item.getModule() != null && !item.getModule().equals("")){
	    	Intent intent = new Intent(this.getActivity(), ScheduleInfoActivity.class);
	    	intent.putExtra("module", item.getModule());
	    	intent.putExtra("type", item.getType());
	    	intent.putExtra("place", item.getPlace());
	    	intent.putExtra("teacher", item.getTeacher());
	    	getActivity().startActivity(intent);
    	}
	}
    
    @Override
	public void onResume() {
    	super.onResume();
    	// Any exception during the reload is swallowed, leaving the list as it was.
    	try{
    		if(items != null) items.clear();
			if(adapter != null) adapter.notifyDataSetChanged();
			items = Helpers.readScheduleData(getActivity(), day);
			if(items == null){
				getView().findViewById(android.R.id.list).setVisibility(View.GONE);
			}
			else if(items.size() != 0){
				// The adapter is detached before the new one is attached, and the free-day text is
				// cleared because the day now has entries.
				this.setListAdapter(null);
				adapter = new ScheduleDayListAdapter(getActivity(), items);
				this.setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				getView().findViewById(android.R.id.list).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.nodata)).setText("");
			}
			else{
				TextView nodata = (TextView) getView().findViewById(R.id.nodata);
        		nodata.setText("Journée libre !");
			}
    	} catch (Exception e){}
    }
}
