/*
 * Holds one exchange-board message, built through setters: its numeric id, author, section, date,
 * text and contact e-mail. Every field keeps its Java default (null, 0 or false) until its setter
 * runs.
 */
package com.cylatro.models;

/**
 * One message of the exchange board; owned marks the user's own messages.
 */
public class ExchangeListItem {

	private int id;
	private String user;
	private String section;
	private String date;
	private String message;
	private String email;
	/**
	 * Stays false unless setOwned(true) is called, because a boolean field starts out false.
	 */
	private boolean owned;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}
}
