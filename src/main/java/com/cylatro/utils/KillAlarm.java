package com.cylatro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylatro.receivers.AlarmReceiver;

public class KillAlarm {
	public static String week[] = { "Dimanche", "Lundi", "Mardi", "Mercredi",
			"Jeudi", "Samedi" };
	public static void killAll(Context context){
		if (context != null) {
			Intent resultIntent = new Intent(context, AlarmReceiver.class);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			// Cancelling all scheduled alarms
			for (int i = 0; i < week.length; i++) {
				// Request codes are i * 6 + j + 1, the same form AlarmLauncher uses, for the six
				// sessions of each day.
				for(int j=0;j<6;j++){
					PendingIntent mAlarmSender = PendingIntent.getBroadcast(
							context, (i * 6 + j + 1),
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(mAlarmSender);
				}
			}
		}
	}
}
