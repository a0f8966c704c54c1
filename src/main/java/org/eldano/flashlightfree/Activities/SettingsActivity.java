/*
 * Settings screen for old SDK levels. It loads its entries from the settings XML and inherits
 * finishSettings.
 */
package org.eldano.flashlightfree.Activities;

import android.os.Bundle;

import org.eldano.flashlightfree.R;

public class SettingsActivity extends BasePreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);
	}
}
