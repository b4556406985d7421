package com.selvarix.wordcraft2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, opened from the dashboard menu.
 */
public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
