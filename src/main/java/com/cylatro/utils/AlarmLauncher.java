/*
 * Re-registers weekly class reminder alarms from the stored "schedule" JSON on a background
 * thread. doInBackground parses the file as an object keyed by day name and cancels earlier alarms
 * through KillAlarm.killAll. It then sets one weekly RTC_WAKEUP alarm for each non-free session,
 * which broadcasts the session's unit to AlarmReceiver as the "module" extra.
 */
package com.cylatro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylatro.receivers.AlarmReceiver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmLauncher extends AsyncTask<Void,Void,Void> {
	private Context context;
	PendingIntent mAlarmSender;
	/**
	 * Day keys in the schedule JSON; index 5 maps to Saturday and indexes 0 to 4 map to Calendar
	 * days 1 to 5.
	 */
	public static String week[] = { "Dimanche", "Lundi", "Mardi", "Mercredi",
			"Jeudi", "Samedi" };
	public AlarmLauncher(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (context != null) {
			try {

				// A missing file ends the run here, before any alarm is cancelled.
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
				JSONObject list = new JSONObject(dataToRead);
				Intent resultIntent = new Intent(context, AlarmReceiver.class);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				// Cancelling all previously scheduled alarms
				if (mAlarmSender != null)
					am.cancel(mAlarmSender);
				KillAlarm.killAll(context);
				Calendar c;
				for (int j = 0; j < week.length; j++) {
					c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, 8);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long todayMillis = c.getTimeInMillis();
					if (j == 5) {
						c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
					} else {
						c.set(Calendar.DAY_OF_WEEK, (j + 1));
					}
					// A day whose 08:00 falls before today's 08:00 moves 7 days ahead; on a
					// Wednesday, Monday (j = 1) goes to next Monday.
					if (todayMillis > c.getTimeInMillis()) {
						c.set(Calendar.DAY_OF_YEAR,
								(c.get(Calendar.DAY_OF_YEAR) + 7));
					}
					// Only when the day value is not a JSON object is it read as a session array;
					// a missing key throws, and that is ignored.
					try {
						list.getJSONObject(week[j]);
					} catch (JSONException e) {
						try {
							JSONArray cours = list.getJSONArray(week[j]);
							for (int i = 0; i < cours.length(); i++) {
								JSONObject seance = cours.getJSONObject(i);
								if (!seance.getString("type").equals("free")) {
									resultIntent.putExtra("module",
											seance.getString("unit"));
									// Request code j * 6 + i + 1 gives each day and session its
									// own PendingIntent, so FLAG_UPDATE_CURRENT keeps each module
									// extra apart.
									mAlarmSender = PendingIntent.getBroadcast(
											context, (j * 6 + i + 1),
											resultIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									// Session i rings i * 6000000 ms (100 minutes) after 08:00, so
									// i = 2 rings at 11:20.
									if ((c.getTimeInMillis() + i * 6000000) > System
											.currentTimeMillis()) {
										am.setRepeating(
												AlarmManager.RTC_WAKEUP,
												(c.getTimeInMillis() + i * 6000000),
												AlarmManager.INTERVAL_DAY * 7,
												mAlarmSender);
									} else {
										// Only this session has passed: it first rings a week on.
										am.setRepeating(
												AlarmManager.RTC_WAKEUP,
												(c.getTimeInMillis() + i * 6000000 + AlarmManager.INTERVAL_DAY * 7),
												AlarmManager.INTERVAL_DAY * 7,
												mAlarmSender);
									}
								}
							}

						} catch (Exception ec) {
						}

					}

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	

}
