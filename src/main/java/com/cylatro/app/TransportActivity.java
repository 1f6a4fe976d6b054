/*
 * Hosts three transport tabs in a ViewPager with a tab strip above it. The adapter creates each
 * fragment on first request and stores it in an activity field, so the layout click handlers at
 * the bottom can forward to the right fragment. The refresh menu item starts a DatabaseRequest
 * bound to this activity. saveCarLocation shows a progress dialog, then starts a CarLocator for
 * the car fragment; dismissing the dialog stops its GPS use.
 */
package com.cylatro.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.cylatro.fragments.BusFragment;
import com.cylatro.fragments.CarFragment;
import com.cylatro.fragments.TrainFragment;
import com.cylatro.requests.DatabaseRequest;
import com.cylatro.utils.CarLocator;

public class TransportActivity extends ActionBarActivity {
	
	private PagerSlidingTabStrip tabs;
	/**
	 * Replaced on every saveCarLocation call; whichever code dismisses it triggers the listener
	 * that stops the locator.
	 */
	public ProgressDialog dialog;
	private CarLocator carLocator;
	
	private TrainFragment train;
	private BusFragment bus;
	private CarFragment car;
	/**
	 * Scratch value for getItem only: the fragment chosen for the requested position.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
		// With three pages, a limit of 3 means every other page is kept, so all fragments are
		// created up front and their views stay alive across tab switches.
		pager.setOffscreenPageLimit(3);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(0xFF22A7F0);
		tabs.setUnderlineColor(0xFF22A7F0);
	}
	
	public class TabsAdapter extends FragmentPagerAdapter {
        
        /**
         * The order sets the positions: 0 is the train page, 1 bus, 2 car, matching both switches
         * below.
         */
        private final String[] TITLES = {"Train", "Bus", "Voiture"};
 
        public TabsAdapter(FragmentManager fm) {
                super(fm);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
                return TITLES[position];
        }
 
        @Override
        public int getCount() {
                return TITLES.length;
        }
 
        @Override
        public Fragment getItem(int position) {
        	// getCount limits positions to 0–2, so one of the three cases always sets current.
        	switch(position){
        	case 0:
        		if(train == null){
        			train = new TrainFragment();
        		}
        		current = train;
        		break;
        	case 1:
        		if(bus == null){
        			bus = new BusFragment();
        		}
        		current = bus;
        		break;
        	case 2:
        		if(car == null){
        			car = new CarFragment();
        		}
        		current = car;
        		break;
        	}
        	// Retained fragments keep their instance, and so their fields, across configuration
        	// changes.
        	current.setRetainInstance(true);
        	return current;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// After a recreation the pager restores the fragments without getItem, so the fields
        	// are taken from what it hands back.
        	Object fragment = super.instantiateItem(container, position);
        	switch(position){
        	case 0: train = (TrainFragment) fragment; break;
        	case 1: bus = (BusFragment) fragment; break;
        	case 2: car = (CarFragment) fragment; break;
        	}
        	return fragment;
        }
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.transport, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    switch (item.getItemId()) {
	        case R.id.refresh: new DatabaseRequest(this).execute(); break;
	        // Pressing the up arrow enabled in onCreate closes this activity.
	        case android.R.id.home: finish(); break;
	        default: result = super.onOptionsItemSelected(item);
	    }  
	    return result;
	}
	
	public void saveCarLocation(View v){
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("Localisation en cours ...");
		dialog.setIndeterminate(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The field is read when the dialog closes, so this stops the locator created by
				// the latest call; it is null only if none was ever assigned.
				if(carLocator != null){
					carLocator.stopUsingGPS();
				}
			}
		});
		dialog.show();
		
		// The locator is created after the dialog is shown. It receives the car field, which is
		// filled once page 2 has been instantiated.
		carLocator = new CarLocator(this, car);
	}

	/**
	 * Click handlers named in layouts; each null check skips the call if that page has not been
	 * created yet.
	 */
	public void switchItems(View view){
		if(train != null)
			train.switchItems();
	}
	
	public void loadTrains(View view){
		if(train != null)
			train.loadTrains();
	}
	
	public void loadBus(View view){
		if(bus != null)
			bus.loadBus();
	}
}
