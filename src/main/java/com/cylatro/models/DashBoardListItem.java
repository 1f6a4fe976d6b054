package com.cylatro.models;

/**
 * One dashboard entry: its title and icon resource.
 */
public class DashBoardListItem {

	private String title;
	private int icon;

	public DashBoardListItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
