/*
 * Keeps a list preference's summary in step with the chosen difficulty by mapping the new value to
 * a label from the array it was given.
 */
package au.syvedor.traintrackslite;

import android.preference.ListPreference;
import android.preference.Preference;

class DifficultyChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment fragment;
	private final String[] labels;
	
	DifficultyChangeListener(SettingsFragment fragment, String[] labels) {
		this.fragment = fragment;
		this.labels = labels;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
		ListPreference list = (ListPreference) pref;
		// Values are 1-based numeric strings, so a new value of "2" shows labels[1]. Returning
		// true lets the preference store the new value.
		list.setSummary(labels[Integer.parseInt((String) newVal) - 1]);
		return true;
	}
}
