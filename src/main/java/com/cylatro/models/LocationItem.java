/*
 * An immutable latitude and longitude pair. The constructor takes latitude first, so swapped
 * arguments still compile but place the point elsewhere.
 */
package com.cylatro.models;

/**
 * A position in decimal degrees.
 */
public class LocationItem {

	private double latitude;
	private double longitude;

	public LocationItem(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
