/*
 * Builds the header list from R.xml.headers and hosts SettingsFragment, which inflates
 * R.xml.settings; isValidFragment accepts only that fragment class, so a header naming any other
 * fragment is refused.
 */
package org.eldano.flashlightfree.Activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import java.util.List;

import org.eldano.flashlightfree.R;

/**
 * Header-based settings screen opened on SDK levels 11 and above; its header opens the same
 * settings that SettingsActivity lists.
 */
public class HeadersActivity extends BasePreferenceActivity {
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.headers, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Exact match on the nested class's full name; any other name, null included, gives false.
		return SettingsFragment.class.getName().equals(fragmentName);
	}

	public static class SettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.settings);
		}
	}
}
