/*
 * Bus tab: the user types a destination, with suggestions from a fixed list, and loadBus queries
 * the bundled database through dataBaseHelper.getBus to show that destination's departure times.
 * Each result carries the bus line's location, and tapping one opens MapActivity on it. loadBus
 * reaches this fragment through the activity's button handler, so it assumes onActivityCreated has
 * already set list and ac_to.
 */
package com.cylatro.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.cylatro.adapters.BusListAdapter;
import com.cylatro.app.MapActivity;
import com.cylatro.app.R;
import com.cylatro.db.dataBaseHelper;
import com.cylatro.models.BusListItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Bus fragment
 */
public class BusFragment extends Fragment {
	
	/**
	 * Only feeds the suggestions; any typed text is sent to the query, and an unknown destination
	 * just yields no rows.
	 */
	private String[] bus = {"Cheraga", "Chevalley"};
	
	private ArrayAdapter<String> adapter;
	private AutoCompleteTextView ac_to;
	/**
	 * Null until the first successful query. The click handler indexes it by list position.
	 */
	private ArrayList<BusListItem> items;
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_bus, null);
		return root;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = (ListView) getView().findViewById(android.R.id.list);
        list.setEmptyView(getView().findViewById(android.R.id.empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BusFragment.this.getActivity(), MapActivity.class);
				intent.putExtra("type_show", "bus");
				intent.putExtra("latitude", items.get(position).getLocation().getLatitude());
				intent.putExtra("longitude", items.get(position).getLocation().getLongitude());
				intent.putExtra("title", "Localisation du bus pour " + items.get(position).getDestination());
				startActivity(intent);
			}
		});
		ac_to = (AutoCompleteTextView) getView().findViewById(R.id.ac_to);
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, bus);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ac_to.setAdapter(adapter);
		// Suggestions appear from the first typed character.
		ac_to.setThreshold(1);
    }
	
	/**
	 * Load bus content
	 */
	public void loadBus(){
		
		// The current adapter holds this same list object, so clearing it and notifying empties
		// the screen before the new search. A failed or empty search then shows nothing stale.
		if(items != null)
			items.clear();
		
		if(list.getAdapter() != null)
			((BusListAdapter) list.getAdapter()).notifyDataSetChanged();
		
		// Hide soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ac_to.getWindowToken(), 0);
		
		// Empty input stops here, before any database work, leaving the list cleared.
		if(ac_to.getText().toString().equals("")){
			Toast.makeText(getActivity(), "Veuillez saisir des coordonnées valides.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		dataBaseHelper myDbHelper = new dataBaseHelper(getActivity().getApplicationContext());
 
        try {
        	// Copies the database from assets when the file cannot be opened; a failed copy throws
        	// the IOException handled at the end.
        	myDbHelper.createDataBase();
 
            try {
            	myDbHelper.openDataBase();
 
            	// Get bus info from userinput
                items = myDbHelper.getBus(ac_to.getText().toString());
 
                // And show the database contents
                if(!items.isEmpty()){
                	// Only a non-empty result replaces the adapter; otherwise the old adapter
                	// stays bound to its cleared list.
                	list.setAdapter(new BusListAdapter(getActivity(), items));
                }
                else{
                	Toast.makeText(getActivity(), "Aucun résultat disponible.", Toast.LENGTH_SHORT).show();
                }
 
            }catch(SQLException sqle){
                // SQL errors are only logged, with no message to the user.
                sqle.printStackTrace();
 
            }finally{
            	// Runs whether or not the query failed, closing the database opened above and the
            	// helper's own handle.
            	myDbHelper.close();
            }
        } catch (IOException ioe) {
        	Toast.makeText(getActivity(), "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
        }
	}
}
