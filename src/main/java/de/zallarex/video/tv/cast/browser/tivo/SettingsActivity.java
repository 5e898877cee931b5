package de.zallarex.video.tv.cast.browser.tivo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.zallarex.video.tv.cast.browser.tivo.pro.R;

/** Switches for what the store unlocks; the store writes the same preferences. */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
