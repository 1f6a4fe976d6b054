/*
 * Tests the timetable screen, a session's detail screen and the class alarms AlarmLauncher sets.
 * The first test downloads two students' timetables in turn and checks the six day tabs, their
 * rows and the alarm count. The second test checks that a note typed on the detail screen comes
 * back only for the same module. The third test moves the default time zone so that the local time
 * is 12:00:30 on a day that has a tab. It then writes a one-day schedule and checks each alarm's
 * first trigger, its weekly repeat and the notification it posts. The time zone is restored in
 * finally, so later tests see the usual zone.
 */
package com.cylatro.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.fragments.ScheduleDayFragment;
import com.cylatro.utils.AlarmLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The timetable, a session's detail and note, and the class alarms. */
public class ScheduleTest extends ServerTest {

	private List<ScheduledAlarm> alarms() {
		// Read anew on each call, so the count reflects alarms cancelled since the last call.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void timetableDownloadsOnRefreshAndShowsEachDay() {
		loggedIn();
		// First a student whose Sunday is free.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appid", "a4").commit();
		network(-1);
		ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		idle();
		// Nothing stored: the screen asked for the timetable at once.
		assertEquals("La connexion au serveur est impossible.", toast());

		network(ConnectivityManager.TYPE_WIFI);
		schedule.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();

		FragmentPagerAdapter days = (FragmentPagerAdapter) ((ViewPager) schedule.findViewById(R.id.pager)).getAdapter();
		TextView sundayText = (TextView) days.getItem(0).getView().findViewById(R.id.nodata);
		assertEquals("Journée libre !", sundayText.getText().toString());
		// This student's timetable sets a single alarm.
		assertEquals(1, alarms().size());

		// Then one whose Sunday has sessions: each day and the alarms are replaced.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appid", "a1").commit();
		schedule.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		// There are six tabs, with index 5 titled Saturday.
		assertEquals(6, days.getCount());
		assertEquals("Samedi", days.getPageTitle(5));
		ListView sunday = ((ScheduleDayFragment) days.getItem(0)).getListView();
		assertEquals(View.VISIBLE, sunday.getVisibility());
		assertEquals(3, sunday.getAdapter().getCount());
		// The same TextView is now blank, so the Sunday fragment was updated in place rather than
		// replaced.
		assertEquals("", sundayText.getText().toString());
		assertEquals("Analyse", text(row(sunday, 0), R.id.module));
		assertEquals("A105 (Cours)", text(row(sunday, 0), R.id.classe));
		// Row 1 has an empty module, and clicking it starts nothing.
		assertEquals("", text(row(sunday, 1), R.id.module));
		assertEquals("11H20", text(row(sunday, 2), R.id.startTime));
		View saturday = days.getItem(5).getView();
		assertEquals("Journée libre !", ((TextView) saturday.findViewById(R.id.nodata)).getText().toString());
		// One alarm for each of the seven sessions, the earlier one cancelled.
		assertEquals(7, alarms().size());

		shadowOf(sunday).performItemClick(0);
		// A session row opens the detail screen with its room and teacher as extras.
		Intent detail = nextStarted();
		assertEquals(ScheduleInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("A105", detail.getStringExtra("place"));
		assertEquals("M. Benali", detail.getStringExtra("teacher"));
		shadowOf(sunday).performItemClick(1);
		assertEquals(null, nextStarted());
	}

	/**
	 * Builds the extras a row click would send, with the room fixed at "2A1" and the type at "TD".
	 */
	private ScheduleInfoActivity detail(String module, String teacher) {
		Intent intent = new Intent(app, ScheduleInfoActivity.class).putExtra("module", module)
				.putExtra("teacher", teacher).putExtra("place", "2A1").putExtra("type", "TD");
		return Robolectric.buildActivity(ScheduleInfoActivity.class, intent).setup().get();
	}

	@Test
	public void sessionDetailKeepsItsNotePerModuleAndOpensTheRoom() {
		ScheduleInfoActivity info = detail("Algèbre", "none");
		// A teacher of "none" is shown as "Inconnu".
		assertEquals("Inconnu", ((TextView) info.findViewById(R.id.teacher)).getText().toString());
		assertEquals("2A1", ((TextView) info.findViewById(R.id.classe)).getText().toString());
		((EditText) info.findViewById(R.id.rappels)).setText("Rendre la série 2");
		// Going back keeps the typed note, and it is shown again only for "Algèbre".
		info.onBackPressed();

		assertEquals("M. Benali", ((TextView) detail("Analyse", "M. Benali").findViewById(R.id.teacher)).getText().toString());
		assertEquals("", ((EditText) detail("Analyse", "M. Benali").findViewById(R.id.rappels)).getText().toString());
		info = detail("Algèbre", "none");
		assertEquals("Rendre la série 2", ((EditText) info.findViewById(R.id.rappels)).getText().toString());

		// The map button opens MapActivity in "room" mode on this session's room.
		info.findViewById(R.id.map).performClick();
		Intent map = nextStarted();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("room", map.getStringExtra("type_show"));
		assertEquals("2A1", map.getStringExtra("room"));
	}

	@Test
	public void eachSessionFirstRingsAtItsNextSlotWithItsModuleAndNote() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone where it is now 12:00:30, a Friday (no tab) moved a day back, so that today has
			// a session before this hour and one after it.
			long day = AlarmManager.INTERVAL_DAY, now = System.currentTimeMillis();
			// now % day is the time in milliseconds since UTC midnight, so the offset makes local
			// time 12:00:30. For example, at 09:00 UTC the offset is 43,200,000 + 30,000 -
			// 32,400,000 = 10,830,000 ms.
			int offset = (int) (day / 2 + 30000 - now % day);
			TimeZone.setDefault(new SimpleTimeZone(offset, "Midi"));
			// Friday has no tab, so the zone moves back one whole day. Local time stays 12:00:30,
			// but on Thursday.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
				TimeZone.setDefault(new SimpleTimeZone((int) (offset - day), "Midi"));
			}
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			String session = "{\"type\":\"Cours\",\"unit\":\"%s\",\"room\":\"A105\",\"teacher\":\"none\"}";
			// Maps DAY_OF_WEEK to a tab: Sunday (1) to 0 through Thursday (5) to 4, and Saturday
			// (7) to 5. Slot 0 holds Analyse and slot 4 holds Physique.
			String schedule = "{\"" + AlarmLauncher.week[today == Calendar.SATURDAY ? 5 : today - 1] + "\":["
					+ String.format(session, "Analyse") + ",{\"type\":\"free\"},{\"type\":\"free\"},{\"type\":\"free\"},"
					+ String.format(session, "Physique") + "]}";
			FileOutputStream out = app.openFileOutput("schedule", Context.MODE_PRIVATE);
			out.write(schedule.getBytes("UTF-8"));
			out.close();

			new AlarmLauncher(app).execute();
			idle();

			// The note is stored under the module's name after scheduling but before the alarms
			// fire, so the notification picks it up when it fires.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Physique", "Blouse blanche").commit();
			TreeSet<String> slots = new TreeSet<String>();
			for (ScheduledAlarm alarm : alarms()) {
				assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
				// Whole days from now to the trigger, plus the local time. 14:40 today gives 0,
				// and 08:00 next week, 6 days and about 20 hours away, gives 6.
				slots.add((alarm.getTriggerAtMs() - now) / day + " " + new SimpleDateFormat("HH:mm:ss").format(alarm.getTriggerAtMs()));
				// Firing each PendingIntent produces the notifications checked below.
				alarm.operation.send();
			}
			idle();
			// 8:00 has passed today: a week on; 14:40 is still to come today.
			assertEquals("[0 14:40:00, 6 08:00:00]", slots.toString());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			TreeSet<String> shown = new TreeSet<String>();
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			// Analyse has no note, so its notification shows the default text. Physique shows its
			// note.
			assertEquals("[Analyse: Votre séance commence., Physique: Blouse blanche]", shown.toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
