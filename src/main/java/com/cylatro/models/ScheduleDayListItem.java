package com.cylatro.models;

/**
 * One slot of a day's timetable; a free slot has only its type.
 */
public class ScheduleDayListItem {

	private String module;
	private String place;
	private String teacher;
	private String type;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
