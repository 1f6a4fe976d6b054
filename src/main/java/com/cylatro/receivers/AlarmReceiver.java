package com.cylatro.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.cylatro.app.R;

/**
 * Fired by the alarms AlarmLauncher sets: shows the session's module, with the note saved for it
 * (ScheduleInfoActivity's "rappels") as the text when there is one.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String module = intent.getStringExtra("module");
		String note = PreferenceManager.getDefaultSharedPreferences(context).getString(module, "");

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentTitle(module)
				.setContentText(note.equals("") ? "Votre séance commence." : note);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(module.hashCode(), mBuilder.build());
	}
}
