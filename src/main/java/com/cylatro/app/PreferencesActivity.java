package com.cylatro.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings of res/xml/preferences.xml: exchange filter, mobile data and notifications.
 */
public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
