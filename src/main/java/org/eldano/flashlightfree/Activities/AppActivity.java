/*
 * Main flashlight screen, driven by the FlashState singleton, which holds the on/off flag, the
 * lock, the selected mode and the active mode. Each refresh method reads that state to redraw the
 * start icon, the lock button, the effect buttons and the ad banner. In this class, every flash
 * change goes through toggleFlash(on, force). Unless forced, toggleFlash respects the lock and
 * whether the active mode is idle; it then refreshes the views and restarts or pauses the active
 * mode. onResume reapplies the saved language and relaunches the screen if the language differs;
 * otherwise it inflates the layout, handles an exit request, binds the views and loads an ad.
 */
package org.eldano.flashlightfree.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.Random;

import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.flash.FlashController;
import org.eldano.flashlightfree.modes.FlashMode;
import org.eldano.flashlightfree.modes.FlashState;
import org.eldano.flashlightfree.modes.ModeBase;
import org.eldano.flashlightfree.preferences.SettingsManager;

public class AppActivity extends BaseMenuActivity implements OnClickListener {
	/**
	 * Set in each onCreate to the newest activity and returned by getInstance. It is null until
	 * the first onCreate.
	 */
	private static AppActivity instance = null;

	private RelativeLayout adLayout;
	private TextView title;
	private SquareImageButton startButton;
	private SquareImageButton strobeButton;
	private SquareImageButton colorButton;
	private SquareImageButton policeButton;
	private SquareToggleButton lockButton;

	private AdView adView;

	/**
	 * Used only to pick the top or bottom edge for the ad banner.
	 */
	private Random random;

	/**
	 * Casts cxt to AppActivity, so callers must pass this activity. The flash is forced off, even
	 * when locked. Then a CLEAR_TOP intent carrying EXIT=true is started, and onResume of the
	 * relaunched screen sees the extra, releases the camera and ends the process.
	 */
	public static void exitApp(Context cxt) {
		((AppActivity) cxt).turnFlashOff(true);

		Intent intent = new Intent(cxt, AppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		random = new Random();

		// Each creation resets the mode to NORMAL, so an effect chosen on an earlier instance does
		// not carry over.
		FlashState.getInstance().setMode(FlashMode.NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Resources res = getBaseContext().getResources();

		//save current language
		String currentLocale = res.getConfiguration().locale.toString();
		// An empty stored language means the system default and never counts as a change. For
		// example, stored "de" with current locale "en_US" gives langChanged true; stored "de"
		// with current "de" gives false. The comparison ignores case.
		String userLanguage = SettingsManager.getInstance(this).getStringValue("language");

		//flag if we need to restart activity
		boolean langChanged = !userLanguage.equals("") && !currentLocale.equalsIgnoreCase(userLanguage);

		//restore language
		setLanguage(SettingsManager.getInstance(this).getStringValue("language"));

		//restart activity
		if (langChanged) {
			// This pass inflates no layout and binds no views. The relaunched screen does that
			// work.
			Intent intent = new Intent(this, AppActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// The layout is inflated again on every resume, so initViews must rebind every field
			// and listener. References from an earlier resume point at views that are no longer
			// shown.
			setContentView(R.layout.app_activity);

			// Exit request from exitApp: the camera is released before finish. System.exit then
			// ends the process, so nothing after this branch runs.
			if (getIntent().getBooleanExtra("EXIT", false)) {
				FlashController.releaseCamera();
				finish();
				System.exit(0);
			} else {
				initViews();

				// Each resume inflates a new banner, so the ad is requested for it every time.
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Refreshing on every focus change brings the banner, effect buttons, start icon and lock
		// button back in line with FlashState after a menu, dialog or other screen had focus.
		updateAdLayout();
		updateEffectButtons();
		updateStartIcon();
		updateLockButton();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// With disableOnClose set, the lock is cleared and a lit flash is forced off before the
		// screen leaves the foreground.
		if (SettingsManager.getInstance(this).getBooleanValue("disableOnClose")) {
			if (FlashState.getInstance().isLocked()) {
				setLock(false);
			}

			if (FlashState.getInstance().isFlashOn()) {
				toggleFlash(false, true);
			}
		}

		// The camera is released only when the flash is off, so a lit flash keeps the camera held
		// while the screen is paused.
		if (!FlashState.getInstance().isFlashOn()) {
			FlashController.releaseCamera();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Picking any menu item first forces the flash off, even if it is locked.
		if (FlashState.getInstance().isFlashOn()) {
			toggleFlash(false, true);
		}

		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		adLayout = (RelativeLayout) findViewById(R.id.rlAd);
		title = (TextView) findViewById(R.id.tvTitle);
		startButton = (SquareImageButton) findViewById(R.id.btnStart);
		strobeButton = (SquareImageButton) findViewById(R.id.btnEffectStrobe);
		colorButton = (SquareImageButton) findViewById(R.id.btnEffectColor);
		policeButton = (SquareImageButton) findViewById(R.id.btnEffectPolice);
		lockButton = (SquareToggleButton) findViewById(R.id.tbLock);

		startButton.setOnClickListener(this);
		strobeButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		policeButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);

		title.setVisibility(View.VISIBLE);
		strobeButton.setVisibility(View.VISIBLE);
		colorButton.setVisibility(View.VISIBLE);
		policeButton.setVisibility(View.VISIBLE);

		ModeBase.show();

		// enableOnOpen forces the flash on only when it is off, so resuming with the flash already
		// lit leaves it unchanged.
		if (!FlashState.getInstance().isFlashOn() && SettingsManager.getInstance(this).getBooleanValue("enableOnOpen")) {
			toggleFlash(true, true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back with the flash on only turns it off, forced. Back with the flash off exits, going
		// through the vote dialog while its prompt is still enabled.
		if (!FlashState.getInstance().isFlashOn()) {
			boolean prompt = SettingsManager.getInstance(this).getShowVotePrompt();

			if (prompt) {
				FragmentManager fm = getSupportFragmentManager();
				new VoteDialog(this).show(fm, "");
			} else {
				exitApp(this);
			}
		} else {
			toggleFlash(false, true);
		}
	}

	// turns the flash off, optionally forcing it even while locked
	public void turnFlashOff(boolean force) {
		toggleFlash(false, force);
	}

	// flips the flash, optionally forcing it even while locked
	public void toggleFlash(boolean force) {
		toggleFlash(!FlashState.getInstance().isFlashOn(), force);
	}

	// closes the settings and relaunches this screen, e.g. in a new language
	public void restart() {
		closeSettings();

		Intent intent = new Intent(this, AppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The effect buttons change only the mode, the lock button flips the lock, and start makes
		// an unforced toggle. Any other view id throws an Error.
		switch (v.getId()) {
			case R.id.btnEffectStrobe:
				selectEffect(FlashMode.STROBE);
				break;

			case R.id.btnEffectColor:
				selectEffect(FlashMode.COLOR);
				break;

			case R.id.btnEffectPolice:
				selectEffect(FlashMode.POLICE);
				break;

			case R.id.tbLock:
				setLock(!FlashState.getInstance().isLocked());
				break;

			case R.id.btnStart:
				// Not forced: while locked, or while the active mode is not idle, this tap changes
				// nothing.
				toggleFlash(!FlashState.getInstance().isFlashOn(), false);
				break;

			default:
				throw new Error("AppActivity.onClick(View)");
		}
	}

	private void updateAdLayout() {
		// The banner hides only while the lit mode fills the screen.
		if (FlashState.getInstance().isFlashOn() && !FlashState.getInstance().getActiveMode().leavesScreenFree()) {
			adLayout.setVisibility(View.GONE);
		} else if (adLayout.getVisibility() != View.VISIBLE) {
			// An edge is chosen only when the banner goes from hidden to shown, so a banner that
			// is already visible keeps its place.
			int gravity = random.nextBoolean() ? Gravity.TOP : Gravity.BOTTOM;

			adLayout.setGravity(gravity);
			adLayout.setVisibility(View.VISIBLE);
		}
	}

	private void selectEffect(FlashMode newEffect) {
		// Effects can be changed only while the flash is off and not locked.
		if (FlashState.getInstance().isLocked() || FlashState.getInstance().isFlashOn()) {
			return;
		}

		// Tapping the selected effect again returns to NORMAL. For example, with STROBE selected,
		// tapping strobe gives NORMAL and tapping color gives COLOR.
		FlashMode effect =
			FlashState.getInstance().getMode() == newEffect ? FlashMode.NORMAL : newEffect;
		FlashState.getInstance().setMode(effect);

		updateEffectButtons();

		ModeBase.show();
	}

	private void updateStartIcon() {
		int icon = FlashState.getInstance().isFlashOn() ? R.drawable.start_on : R.drawable.start_off;
		Drawable start = getResources().getDrawable(icon);

		startButton.setImageDrawable(start);
	}

	/**
	 * on is the requested on/off state. Without force, the request is ignored while locked or
	 * while the active mode is not idle.
	 */
	private void toggleFlash(boolean on, boolean force) {
		// A forced request clears the lock first, so the lock test below passes.
		if (force && FlashState.getInstance().isLocked()) {
			setLock(false);
		}

		// For example, an unforced request while unlocked but with a busy active mode returns here
		// with no view updates. A forced request while locked is unlocked above and then applied.
		if (!FlashState.getInstance().isLocked() && (force || FlashState.getInstance().getActiveMode().isIdle())) {
			FlashState.getInstance().setFlashOn(on);

			// This branch is entered only while unlocked, so with lockOnEnable the flip locks the
			// flash right after it turns on.
			if (on && SettingsManager.getInstance(this).getBooleanValue("lockOnEnable")) {
				setLock(!FlashState.getInstance().isLocked());
			}
		} else {
			return;
		}

		updateAdLayout();
		updateStartIcon();
		updateLockButton();

		// Turning on restarts the active mode. Turning off pauses it only when an active mode is
		// set.
		if (on) {
			FlashState.getInstance().getActiveMode().restart();
		} else if (FlashState.getInstance().getActiveMode() != null) {
			FlashState.getInstance().getActiveMode().pause();
		}
	}

	private void setLock(boolean lock) {
		FlashState.getInstance().setLocked(lock);

		updateLockButton();
	}

	private void updateLockButton() {
		final int icon = FlashState.getInstance().isLocked() ? R.drawable.lock_on : R.drawable.lock_off;
		final Drawable lockIcon = getResources().getDrawable(icon);

		lockButton.setBackgroundDrawable(lockIcon);
		// The lock button is shown only while the flash is on.
		lockButton.setVisibility(FlashState.getInstance().isFlashOn() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Highlights the button of the selected effect and sets the title to the name of that mode. A
	 * mode outside the four handled cases throws an Error.
	 */
	private void updateEffectButtons() {
		strobeButton.setBackgroundResource(FlashState.getInstance().getMode() == FlashMode.STROBE
				? R.drawable.effect_strobe_on
				: R.drawable.effect_strobe_off);
		colorButton.setBackgroundResource(FlashState.getInstance().getMode() == FlashMode.COLOR
				? R.drawable.effect_color_on
				: R.drawable.effect_color_off);
		policeButton.setBackgroundResource(FlashState.getInstance().getMode() == FlashMode.POLICE
				? R.drawable.effect_police_on
				: R.drawable.effect_police_off);

		switch (FlashState.getInstance().getMode()) {
			case NORMAL:
				title.setText(getString(R.string.effect_normal));
				break;

			case STROBE:
				title.setText(getString(R.string.effect_strobe));
				break;

			case COLOR:
				title.setText(getString(R.string.effect_color));
				break;

			case POLICE:
				title.setText(getString(R.string.effect_police));
				break;

			default:
				throw new Error("AppActivity.updateEffectButtons()");
		}
	}

	/**
	 * Returns the most recently created instance, or null before the first onCreate.
	 */
	public static AppActivity getInstance() {
		return instance;
	}

	public void setLanguage(String lang) {
		Locale locale;
		Configuration config;

		// "" maps to the system default. "zh_CN" and "zh_TW" are mapped explicitly because new
		// Locale(lang) would take the whole string as a language code. Any other value is used as
		// a bare language.
		if (lang.equals("")) {
			locale = Locale.getDefault();
		} else if (lang.equals("zh_CN")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (lang.equals("zh_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(lang);
		}

		config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// Flags the options menu to be inflated again the next time it opens, so its titles use
		// the new locale.
		markMenuDirty();
	}
}
