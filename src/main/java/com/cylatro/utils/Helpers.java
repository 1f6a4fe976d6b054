/*
 * Loads cached JSON files from app-private storage and turns them into list models for
 * notifications, the schedule, exchanges, news and car history. Each reader pulls its whole file
 * into one string, parses it and maps fields onto a model object. On errors, most readers return
 * an empty or partly filled list, readScheduleData can return null, and readNewsData returns null
 * on any read or parse error. searchCarHistory builds on readCarHistory to test whether a position
 * is already stored.
 */
package com.cylatro.utils;

import android.content.Context;

import com.cylatro.models.CarHistoryListItem;
import com.cylatro.models.ExchangeListItem;
import com.cylatro.models.LocationItem;
import com.cylatro.models.NewsListItem;
import com.cylatro.models.NotificationsListItem;
import com.cylatro.models.ScheduleDayListItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpers {
	/**
	 * Day keys for readScheduleData; user_day indexes this array, so it must be 0 to 5 or an
	 * ArrayIndexOutOfBoundsException escapes.
	 */
	public static String[] week = { "Dimanche", "Lundi", "Mardi", "Mercredi",
			"Jeudi", "Samedi" };

	/**
	 * Reading locally saved notifications data
	 **/
	public static ArrayList<NotificationsListItem> readNotificationsData(
			Context context) {
		ArrayList<NotificationsListItem> list_items = new ArrayList<NotificationsListItem>();
		try {
			if (context != null) {

				// A missing file, read error or bad JSON is swallowed; items already added stay,
				// so the result may be partial or empty.
				FileInputStream fis = context.openFileInput("notifications");
				InputStreamReader isr = new InputStreamReader(fis);
				char inputBuffer[] = new char[100];
				String dataToRead = "";
				int charRead;
				// Reads 100 chars at a time with the platform default charset until read returns
				// -1, appending each chunk to one string.
				while ((charRead = isr.read(inputBuffer)) > 0) {
					// char to string conversion
					String readString = String.copyValueOf(inputBuffer, 0,
							charRead);
					dataToRead += readString;
					inputBuffer = new char[100];
				}
				isr.close();

				JSONArray list = new JSONArray(dataToRead);
				// Walks from the last entry down, keeping at most 30; with 50 entries i runs 49 to
				// 20, and with 10 entries it runs 9 to 0.
				for (int i = list.length() - 1; i >= ((list.length() > 29) ? list
						.length() - 30 : 0); i--) {

					JSONObject c = list.getJSONObject(i);
					NotificationsListItem item = new NotificationsListItem();
					item.setDate(c.getString("date"));
					item.setEmail(c.getString("email"));
					item.setMessage(c.getString("message"));
					item.setTeacher(c.getString("teacher"));
					list_items.add(item);

				}

			}
		} catch (FileNotFoundException e) {
		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (JSONException e) {

		}
		return list_items;
	}

	/**
	 * Reading locally saved schedule data
	 **/
	public static ArrayList<ScheduleDayListItem> readScheduleData(
			Context context, int user_day) {
		JSONObject list;
		// Stays null when context is null or the file cannot be read or parsed, so callers must
		// handle null as well as an empty list.
		ArrayList<ScheduleDayListItem> list_items = null;
		if (context != null) {
			try {

				FileInputStream fis = context.openFileInput("schedule");
				InputStreamReader isr = new InputStreamReader(fis);
				char inputBuffer[] = new char[100];
				String dataToRead = "";
				int charRead;
				while ((charRead = isr.read(inputBuffer)) > 0) {
					// char to string conversion
					String readString = String.copyValueOf(inputBuffer, 0,
							charRead);
					dataToRead += readString;
					inputBuffer = new char[100];
				}
				isr.close();
				// The whole file must be a JSON object keyed by day name; the list is created only
				// after that parse succeeds.
				list = new JSONObject(dataToRead);
				list_items = new ArrayList<ScheduleDayListItem>();

			} catch (FileNotFoundException e) {
				return list_items;
			} catch (UnsupportedEncodingException e) {
				return list_items;
			} catch (IOException e) {
				return list_items;
			} catch (JSONException e) {
				return list_items;
			}
			try {
				// A day stored as a JSON object yields an empty list; only when getJSONObject
				// throws is the value read as an array of sessions.
				try {
					list.getJSONObject(week[user_day]);
				} catch (JSONException e) {

					// A missing day key makes this throw too; the exception is caught below, which
					// returns the list built so far.
					JSONArray cours = list.getJSONArray(week[user_day]);
					for (int i = 0; i < cours.length(); i++) {
						JSONObject seance = cours.getJSONObject(i);
						ScheduleDayListItem item = new ScheduleDayListItem();
						// Free slots carry only their type; module, place and teacher stay unset.
						if (seance.getString("type").equals("free")) {
							item.setType("free");
						} else {
							item.setModule(seance.getString("unit"));
							item.setPlace(seance.getString("room"));
							item.setTeacher(seance.getString("teacher"));
							item.setType(seance.getString("type"));
						}
						list_items.add(item);
					}

				}
			} catch (JSONException e) {
				return list_items;
			}
		}
		return list_items;
	}

	/**
	 * Reading locally saved exchange data
	 **/
	public static ArrayList<ExchangeListItem> readExchangeData(Context context) {
		ArrayList<ExchangeListItem> list_items = new ArrayList<ExchangeListItem>();
		try {
			if (context != null) {
				FileInputStream fis = context.openFileInput("exchanges");
				InputStreamReader isr = new InputStreamReader(fis);
				char inputBuffer[] = new char[100];
				String dataToRead = "";
				int charRead;
				while ((charRead = isr.read(inputBuffer)) > 0) {
					String readString = String.copyValueOf(inputBuffer, 0,
							charRead);
					dataToRead += readString;
					inputBuffer = new char[100];
				}
				isr.close();
				JSONArray liste = new JSONArray(dataToRead);

				// Entries keep file order; erasable 1 marks an exchange as owned, and any other
				// number marks it as not owned.
				for (int i = 0; i < liste.length(); i++) {
					JSONObject c = liste.getJSONObject(i);
					ExchangeListItem item = new ExchangeListItem();
					item.setDate(c.getString("date"));
					item.setEmail(c.getString("email"));
					item.setMessage(c.getString("msg"));
					item.setSection(c.getString("sectiongroup"));
					item.setUser(c.getString("fullname"));
					item.setOwned(c.getInt("erasable") == 1);
					item.setId(c.getInt("id"));
					list_items.add(item);
				}
			}
		} catch (FileNotFoundException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (JSONException e) {

		}
		return list_items;
	}

	/**
	 * Reading locally saved news data
	 **/
	public static ArrayList<NewsListItem> readNewsData(Context ctxt,
			boolean news_fac) {
		ArrayList<NewsListItem> list_items = new ArrayList<NewsListItem>();
		JSONArray data;
		try {
			if (ctxt != null) {
				FileInputStream fis = ctxt.openFileInput("news");
				InputStreamReader isr = new InputStreamReader(fis);
				char inputBuffer[] = new char[100];
				String dataToRead = "";
				int charRead;
				while ((charRead = isr.read(inputBuffer)) > 0) {
					// char to string conversion
					String readString = String.copyValueOf(inputBuffer, 0,
							charRead);
					dataToRead += readString;
					inputBuffer = new char[100];
				}
				isr.close();
				JSONObject liste = new JSONObject(dataToRead);
				// news_fac picks the "usthb" array, otherwise "clubs".
				if (news_fac) {
					data = liste.getJSONArray("usthb");
				} else {
					data = liste.getJSONArray("clubs");
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					NewsListItem item = new NewsListItem();
					item.setClub(c.getString("publisher"));
					item.setDate(c.getString("date"));
					item.setDescription(c.getString("description"));
					item.setLink(c.getString("link"));
					item.setTitle(c.getString("title"));
					item.setId(c.getInt("id"));
					list_items.add(item);
				}
			}
		} catch (FileNotFoundException e) {
			// Unlike the other readers, any read or parse error returns null and discards items
			// already built; a null context still gives an empty list.
			list_items = null;
		} catch (UnsupportedEncodingException e) {
			list_items = null;
		} catch (IOException e) {
			list_items = null;
		} catch (JSONException e) {
			list_items = null;
		}
		return list_items;
	}

	public static ArrayList<CarHistoryListItem> readCarHistory(Context ctxt) {
		ArrayList<CarHistoryListItem> list_items = new ArrayList<CarHistoryListItem>();
		try {
			if (ctxt != null) {
				FileInputStream fis = ctxt.openFileInput("car_history");
				InputStreamReader isr = new InputStreamReader(fis);
				char inputBuffer[] = new char[100];
				String dataToRead = "";
				int charRead;
				while ((charRead = isr.read(inputBuffer)) > 0) {
					// char to string conversion
					String readString = String.copyValueOf(inputBuffer, 0,
							charRead);
					dataToRead += readString;
					inputBuffer = new char[100];
				}
				isr.close();
				JSONArray list = new JSONArray(dataToRead);
				// Reads from the last entry backwards, at most 20; with 25 entries i runs 24 down
				// to 5.
				for (int i = list.length() - 1; i >= ((list.length() > 19) ? list
						.length() - 20 : 0); i--) {
					JSONObject c = list.getJSONObject(i);
					CarHistoryListItem item = new CarHistoryListItem();
					item.setDate(c.getString("date"));
					// Each entry needs numeric latitude, longitude and precision; a missing one
					// throws JSONException, which ends the loop with the items already added.
					item.setLocation(new LocationItem(c.getDouble("latitude"),
							c.getDouble("longitude")));
					item.setPrecision(c.getDouble("precision"));
					item.setTime(c.getString("time"));
					list_items.add(item);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		return list_items;
	}
	/**
	 * Checks whether the given location is already in the car history
	 **/
	public static boolean searchCarHistory(Context ctxt, double lat, double lng,double acc){
		// Matches only when latitude, longitude and precision are exactly equal as doubles, and
		// only against the at most 20 entries readCarHistory returns; that list is never null, so
		// an unreadable file just yields false.
		boolean found=false;
		ArrayList<CarHistoryListItem> car_history=readCarHistory(ctxt);
		CarHistoryListItem temp_item;
		for(int i=0;i<car_history.size();i++){
			temp_item=car_history.get(i);
			if(temp_item.getLocation().getLatitude()==lat && temp_item.getLocation().getLongitude()==lng && temp_item.getPrecision()==acc){
				found=true;
				break;
			}
		}
		return found;
	}
}
