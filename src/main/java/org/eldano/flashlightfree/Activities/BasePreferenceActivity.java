/*
 * Holds a static reference to the most recently created preference screen, so finishSettings can
 * close it from elsewhere. finishSettings does nothing before any screen has been created.
 */
package org.eldano.flashlightfree.Activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {
	private static PreferenceActivity instance = null;
	
	public static void finishSettings() {
		if(instance != null)
			instance.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
	}
	
	
}
