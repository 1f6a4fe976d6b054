/*
 * Shows one timetable entry passed in the intent extras (module, teacher, place) with a free-text
 * reminders field. The reminders are kept in default preferences, keyed by the module name. They
 * are saved when leaving by Up or Back, and mapClick opens MapActivity in room mode on the entry's
 * place.
 */
package com.cylatro.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ScheduleInfoActivity extends ActionBarActivity {

	private Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_info);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		tf = Typeface.createFromAsset(getAssets(), "Roboto.ttf");

		TextView module = (TextView) findViewById(R.id.module);
		TextView teacher = (TextView) findViewById(R.id.teacher);
		TextView classe = (TextView) findViewById(R.id.classe);
		EditText rappels = (EditText) findViewById(R.id.rappels);

		module.setText(getIntent().getExtras().getString("module"));
		// A teacher of "none" is shown as unknown. The "teacher" extra must be present, since
		// equals is called on it.
		teacher.setText(getIntent().getExtras().getString("teacher").equals("none") ? "Inconnu" : getIntent().getExtras().getString("teacher"));
		classe.setText(getIntent().getExtras().getString("place"));
		// The module name is the preference key, so two entries with the same module share one
		// reminder text. A module with no saved text shows an empty field.
		rappels.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(getIntent().getExtras().getString("module"), ""));

		module.setTypeface(tf);
		teacher.setTypeface(tf);
		classe.setTypeface(tf);
		rappels.setTypeface(tf);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			saveRappels();
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	@Override
	public void onBackPressed() {

		// Saving comes after super.onBackPressed has begun finishing the screen; the text is still
		// read from the field here.
		super.onBackPressed();
		saveRappels();
		finish();

	}

	public void mapClick(View v) {

		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("type_show", "room");
		intent.putExtra("room", getIntent().getExtras().getString("place"));
		startActivity(intent);

	}

	public void saveRappels() {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(getIntent().getExtras().getString("module"), ((TextView) findViewById(R.id.rappels)).getText().toString());
		// commit writes the change synchronously before the screen finishes.
		editor.commit();

	}
}
