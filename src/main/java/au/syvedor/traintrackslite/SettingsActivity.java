/*
 * Activity that only hosts a SettingsFragment, which replaces the window's whole content area
 * through android.R.id.content.
 */
package au.syvedor.traintrackslite;

import android.app.Activity;
import android.os.Bundle;

public class SettingsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
