/*
 * Can be built empty and filled through setters, or built in one step with the four-argument
 * constructor.
 */
package com.cylatro.models;

/**
 * One received push message: its text, teacher, date and the teacher's e-mail.
 */
public class NotificationsListItem {

	private String message;
	private String teacher;
	private String date;
	private String email;

	public NotificationsListItem() {
	}

	/**
	 * The arguments go in the order message, teacher, date, email; all four are strings, so a
	 * swapped pair still compiles.
	 */
	public NotificationsListItem(String message, String teacher, String date, String email) {
		this.message = message;
		this.teacher = teacher;
		this.date = date;
		this.email = email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
