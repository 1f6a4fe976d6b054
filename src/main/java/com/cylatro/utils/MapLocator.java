/*
 * Follows the user on a map: the constructor starts GPS updates, and each fix moves a single
 * marker to the new position and recentres the map on it. The marker, and its folder when none was
 * passed in, are created on the first fix, so nothing is drawn before one arrives. Updates
 * continue until stopUsingGPS.
 */
package com.cylatro.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.cylatro.app.R;

import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Puts a marker on the map where the GPS places the user, and centres the map there. Without a
 * folder from the caller the marker goes into a folder of its own.
 */
public class MapLocator implements LocationListener {

	private Context context;
	private MapView mapView;
	private FolderOverlay folder;
	private Marker marker;
	private LocationManager locationManager;

	public MapLocator(Context context, MapView mapView, FolderOverlay folder) {
		this.context = context;
		this.mapView = mapView;
		this.folder = folder;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		GeoPoint position = new GeoPoint(location.getLatitude(), location.getLongitude());

		// Only the first fix builds the marker and later fixes reuse it, so each locator has one
		// marker.
		if (marker == null) {
			if (folder == null) {
				folder = new FolderOverlay(context);
				// A folder made here is added to the map's overlays; a folder passed to the
				// constructor is not added here, so the caller puts it on the map.
				mapView.getOverlays().add(folder);
			}
			marker = new Marker(mapView);
			marker.setTitle("Vous êtes ici");
			marker.setIcon(context.getResources().getDrawable(R.drawable.marker));
			// Centred across and anchored at the bottom, so the icon's lower edge sits on the
			// position.
			marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
			folder.add(marker);
		}
		marker.setPosition(position);

		mapView.getController().setCenter(position);
		// Redraws the map so the moved marker appears at once.
		mapView.invalidate();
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
