/*
 * A mutable record of one saved car position, filled through setters. Until they are set, the
 * strings and the location are null and the precision is 0.0. CarHistoryListAdapter shows the
 * date, time and precision.
 */
package com.cylatro.models;

/**
 * One saved car location: date, time, position and the fix's precision in metres.
 */
public class CarHistoryListItem {

	private String date;
	private String time;
	private LocationItem location;
	private double precision;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public LocationItem getLocation() {
		return location;
	}

	public void setLocation(LocationItem location) {
		this.location = location;
	}

	public double getPrecision() {
		return precision;
	}

	public void setPrecision(double precision) {
		this.precision = precision;
	}
}
