/*
 * Starts GPS updates as soon as it is constructed. On each fix it moves to the UI thread to record
 * the position and accuracy in CarFragment and to dismiss the TransportActivity dialog. Fixes keep
 * arriving until stopUsingGPS removes this listener.
 */
package com.cylatro.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.cylatro.app.TransportActivity;
import com.cylatro.fragments.CarFragment;

/**
 * Asks the GPS for a fix and hands the first one to the car fragment. Dismissing the activity's
 * dialog stops the updates through stopUsingGPS.
 */
public class CarLocator implements LocationListener {

	private TransportActivity activity;
	private CarFragment fragment;
	private LocationManager locationManager;

	public CarLocator(TransportActivity activity, CarFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every fix the GPS produces. The callbacks
		// arrive on the looper of the thread that runs this constructor.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		// The fragment and the dialog are views, so the work is posted to the UI thread; location
		// is final so the Runnable can capture it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				fragment.addLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
				activity.dialog.dismiss();
			}
		});
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
}
