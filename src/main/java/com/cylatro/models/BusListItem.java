/*
 * Holds one bus departure, set once in the constructor: the destination and time as display
 * strings and the stop's LocationItem. BusListAdapter shows only the two strings.
 */
package com.cylatro.models;

/**
 * One bus departure: destination, time and the stop's position.
 */
public class BusListItem {

	private String destination;
	private String time;
	private LocationItem location;

	public BusListItem(String destination, String time, LocationItem location) {
		this.destination = destination;
		this.time = time;
		this.location = location;
	}

	public String getDestination() {
		return destination;
	}

	public String getTime() {
		return time;
	}

	public LocationItem getLocation() {
		return location;
	}
}
