/*
 * Holds one timetable row of four strings (station, departure, arrival and line) with a getter and
 * setter for each; TrainFragment gets lists of these from getTrains and passes them to
 * TrainListAdapter.
 */
package com.cylatro.models;

public class TrainListItem {

	private String gare;
	private String departure;
	private String arrival;
	private String line;

	/**
	 * All four parameters are strings, so swapped arguments still compile.
	 */
	public TrainListItem(String gare, String departure, String arrival,
			String line) {

		this.setGare(gare);
		this.departure = departure;
		this.arrival = arrival;
		this.setLine(line);
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public String getGare() {
		return gare;
	}

	public void setGare(String gare) {
		this.gare = gare;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

}
