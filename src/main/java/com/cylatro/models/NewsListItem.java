/*
 * A mutable news record filled through setters. NewsListAdapter reads it for its four texts and
 * NewsActivity for the link.
 */
package com.cylatro.models;

/**
 * One news item, from the university or a club.
 */
public class NewsListItem {

	private int id;
	private String title;
	private String club;
	private String date;
	private String description;
	private String link;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Stored as given; NewsActivity runs it through Uri.parse when the row is tapped, so it needs
	 * to be a complete URI.
	 */
	public void setLink(String link) {
		this.link = link;
	}
}
