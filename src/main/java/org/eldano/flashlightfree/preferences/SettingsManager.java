package org.eldano.flashlightfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;

/**
 * Caches typed preference values keyed by preference name, kept fresh by this listener; getters
 * read only the cache.
 */
public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final Map booleanValues = new HashMap();
	private final Map intValues = new HashMap();
	private final Map stringValues = new HashMap();
	private final Map booleanDefaults = new HashMap();
	private final Map intDefaults = new HashMap();
	private final Map stringDefaults = new HashMap();

	private boolean showVotePrompt;

	private final SharedPreferences prefs;

	private static SettingsManager instance;

	public SettingsManager(Context paramContext) {
		// With readAgain false, XML defaults are written only on the first run, so the reads below
		// see them even before the user opens settings.
		PreferenceManager.setDefaultValues(paramContext, R.xml.settings, false);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
		// The static instance keeps this listener reachable, since SharedPreferences holds
		// listeners weakly.
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		initDefaults();
		countRun();
	}

	/**
	 * Lazy singleton: only the first caller's context is used; later arguments are ignored.
	 */
	public static SettingsManager getInstance(Context paramContext) {
		if (instance == null) {
			instance = new SettingsManager(paramContext);
		}
		return instance;
	}

	private void initDefaults() {
		// Must run first: loadValue unboxes these defaults, and a missing boolean or int default
		// would throw NullPointerException.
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
			// Counts up until the third run, which also sets isVoted, so the count stops at 3 and
			// the prompt fires once.
			int runCount = this.prefs.getInt("runCount", 0) + 1;
			SharedPreferences.Editor localEditor = this.prefs.edit();
			if (runCount == 3) {
				this.showVotePrompt = true;
				localEditor.putBoolean("isVoted", true);
			}
			localEditor.putInt("runCount", runCount);
			localEditor.commit();
		}
	}

	/**
	 * Keys match ignoring case but are cached under the given spelling; unknown keys such as
	 * runCount or isVoted are ignored.
	 */
	private void loadValue(String paramString) {
		if (paramString.equalsIgnoreCase("language")) {
			this.stringValues.put(paramString,
					this.prefs.getString(paramString, (String) this.stringDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("disableOnClose")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("enableOnOpen")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("lockOnEnable")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("highlightScreen")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("keepScreenOn")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("compatibilityMode")) {
			this.booleanValues.put(paramString,
					this.prefs.getBoolean(paramString, (Boolean) this.booleanDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("strobeOffDelay")) {
			this.intValues.put(paramString, this.prefs.getInt(paramString, (Integer) this.intDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("strobeOnDelay")) {
			this.intValues.put(paramString, this.prefs.getInt(paramString, (Integer) this.intDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("colorDelay")) {
			this.intValues.put(paramString, this.prefs.getInt(paramString, (Integer) this.intDefaults.get(paramString)));
		} else if (paramString.equalsIgnoreCase("policeDelay")) {
			this.intValues.put(paramString, this.prefs.getInt(paramString, (Integer) this.intDefaults.get(paramString)));
		}
	}

	/**
	 * The commit is synchronous and also triggers onSharedPreferenceChanged, which reloads the
	 * same value into the cache.
	 */
	public void saveInt(String paramString, int paramInt) {
		SharedPreferences.Editor localEditor = this.prefs.edit();
		localEditor.putInt(paramString, paramInt);
		localEditor.commit();
		this.intValues.put(paramString, Integer.valueOf(paramInt));
	}

	public boolean getShowVotePrompt() {
		return this.showVotePrompt;
	}

	/**
	 * Throws NullPointerException for a key not loaded by loadValue; getIntValue behaves the same.
	 */
	public boolean getBooleanValue(String paramString) {
		return ((Boolean) this.booleanValues.get(paramString)).booleanValue();
	}

	public int getIntValue(String paramString) {
		return ((Integer) this.intValues.get(paramString)).intValue();
	}

	/**
	 * Clears the flag so the prompt is not shown again in this process.
	 */
	public void setShowVotePrompt() {
		this.showVotePrompt = false;
	}

	public String getStringValue(String paramString) {
		return (String) this.stringValues.get(paramString);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
		// Reload before reading, so the language passed on below is the new value.
		loadValue(paramString);
		if (paramString.equalsIgnoreCase("language")) {
			AppActivity.getInstance().setLanguage(getStringValue(paramString));
			AppActivity.getInstance().restart();
		}
	}
}
