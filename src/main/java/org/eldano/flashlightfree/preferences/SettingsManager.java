/*
 * Caches the app settings in typed maps that are filled from the default SharedPreferences and
 * kept current by listening for changes. The constructor applies the XML defaults, registers
 * itself as listener, loads each known key, then counts app runs to decide on the vote prompt.
 * getInstance keeps the first instance, built with the first context passed in. When the
 * "language" key changes, the listener also tells the running activity to switch language and
 * restart.
 */
package org.eldano.flashlightfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;

public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Each map holds only the keys that loadValue knows or saveInt has written; getBooleanValue
	 * and getIntValue throw NullPointerException on unboxing for any other key.
	 */
	private final Map<String, Boolean> booleanValues = new HashMap<>();
	private final Map<String, Integer> intValues = new HashMap<>();
	private final Map<String, String> stringValues = new HashMap<>();
	/**
	 * Used only as fallbacks when a key is missing from the stored preferences.
	 */
	private final Map<String, Boolean> booleanDefaults = new HashMap<>();
	private final Map<String, Integer> intDefaults = new HashMap<>();
	private final Map<String, String> stringDefaults = new HashMap<>();

	/**
	 * Set only during construction, so it reflects the start that reached the third run.
	 */
	private boolean showVotePrompt;

	private final SharedPreferences prefs;

	private static SettingsManager instance;

	public SettingsManager(Context context) {
		// With false, the XML defaults are written only if they have not already been applied, so
		// saved user choices are kept.
		PreferenceManager.setDefaultValues(context, R.xml.settings, false);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		// prepareDefaults must run before the loads, because loadValue unboxes the default values
		// and would throw on a missing entry.
		initDefaults();
		countRun();
	}

	public static SettingsManager getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsManager(context);
		}
		return instance;
	}

	private void initDefaults() {
		prepareDefaults();
		loadValue("language");
		loadValue("disableOnClose");
		loadValue("enableOnOpen");
		loadValue("lockOnEnable");
		loadValue("highlightScreen");
		loadValue("keepScreenOn");
		loadValue("compatibilityMode");
		loadValue("strobeOffDelay");
		loadValue("strobeOnDelay");
		loadValue("colorDelay");
		loadValue("policeDelay");
	}

	private void prepareDefaults() {
		stringDefaults.put("language", "");
		booleanDefaults.put("disableOnClose", false);
		booleanDefaults.put("enableOnOpen", false);
		booleanDefaults.put("lockOnEnable", false);
		booleanDefaults.put("highlightScreen", false);
		booleanDefaults.put("keepScreenOn", false);
		booleanDefaults.put("compatibilityMode", false);
		intDefaults.put("strobeOffDelay", 100);
		intDefaults.put("strobeOnDelay", 100);
		intDefaults.put("colorDelay", 100);
		intDefaults.put("policeDelay", 100);
	}

	// Counts app starts; on the third start the vote prompt is shown once.
	private void countRun() {
		boolean isVoted = this.prefs.getBoolean("isVoted", false);
		if (!isVoted) {
			// Stored 2 becomes 3 here, the prompt is shown and isVoted is stored, so later starts
			// skip counting entirely; stored 0 or 1 only increments.
			int runCount = this.prefs.getInt("runCount", 0) + 1;
			SharedPreferences.Editor editor = this.prefs.edit();
			if (runCount == 3) {
				this.showVotePrompt = true;
				editor.putBoolean("isVoted", true);
			}
			editor.putInt("runCount", runCount);
			// This commit fires the listener for runCount and isVoted as well, but loadValue
			// ignores those keys.
			editor.commit();
		}
	}

	private void loadValue(String key) {
		// Key matching is case-insensitive, and an unrecognised key leaves every map unchanged.
		if (key.equalsIgnoreCase("language")) {
			this.stringValues.put(key,
					this.prefs.getString(key, this.stringDefaults.get(key)));
		} else if (key.equalsIgnoreCase("disableOnClose")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("enableOnOpen")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("lockOnEnable")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("highlightScreen")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("keepScreenOn")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("compatibilityMode")) {
			this.booleanValues.put(key,
					this.prefs.getBoolean(key, this.booleanDefaults.get(key)));
		} else if (key.equalsIgnoreCase("strobeOffDelay")) {
			this.intValues.put(key, this.prefs.getInt(key, this.intDefaults.get(key)));
		} else if (key.equalsIgnoreCase("strobeOnDelay")) {
			this.intValues.put(key, this.prefs.getInt(key, this.intDefaults.get(key)));
		} else if (key.equalsIgnoreCase("colorDelay")) {
			this.intValues.put(key, this.prefs.getInt(key, this.intDefaults.get(key)));
		} else if (key.equalsIgnoreCase("policeDelay")) {
			this.intValues.put(key, this.prefs.getInt(key, this.intDefaults.get(key)));
		}
	}

	public void saveInt(String key, int value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt(key, value);
		editor.commit();
		// The commit already triggers onSharedPreferenceChanged, which reloads the four known
		// delay keys; this put also caches any other int key, which loadValue would skip.
		this.intValues.put(key, value);
	}

	public boolean getShowVotePrompt() {
		return this.showVotePrompt;
	}

	public boolean getBooleanValue(String key) {
		return this.booleanValues.get(key);
	}

	public int getIntValue(String key) {
		return this.intValues.get(key);
	}

	public void clearShowVotePrompt() {
		this.showVotePrompt = false;
	}

	public String getStringValue(String key) {
		return this.stringValues.get(key);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		loadValue(key);
		// The cache is reloaded first so that setLanguage receives the new value rather than the
		// old one.
		if (key.equalsIgnoreCase("language")) {
			AppActivity.getInstance().setLanguage(getStringValue(key));
			AppActivity.getInstance().restart();
		}
	}
}
