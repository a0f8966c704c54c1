package org.eldano.flashlightfree.modes;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.Random;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;

/**
 * Base for all flash modes. Each mode is a lazily created static instance that is reused, so its
 * fields survive between show() calls.
 */
public abstract class ModeBase implements SeekBar.OnSeekBarChangeListener {

	private static NormalMode normal;
	private static StrobeMode strobe;
	private static ColorMode color;
	private static PoliceMode police;

	private Handler handler;
	private Runnable task;

	// Flag for whether or not flash is busy toggling between modes
	private boolean transitioning;
	// Flag for whether flash is paused
	private boolean paused;

	// The access object for random values
	private final Random random = new Random();

	/**
	 * Window attributes only take effect after setAttributes. BRIGHTNESS_OVERRIDE_FULL forces full
	 * brightness and BRIGHTNESS_OVERRIDE_NONE returns to the user's setting.
	 */
	private void setScreenBrightness(float brightness) {
		WindowManager.LayoutParams lp = AppActivity.getInstance().getWindow().getAttributes();
		lp.screenBrightness = brightness;
		AppActivity.getInstance().getWindow().setAttributes(lp);

	}

	/**
	 * Applies the keep-screen-on preference, builds the UI of the selected mode and registers it
	 * as active. FlashState's mode must be set first, because switching on a null mode throws
	 * NullPointerException.
	 */
	public static void show() {
		updateKeepScreenOn();

		ModeBase currentMode = selectMode();
		currentMode.setup();

		// Update the state holder
		FlashState.getInstance().setActiveMode(currentMode);
	}

	private static void updateKeepScreenOn() {
		SettingsManager sm = SettingsManager.getInstance(AppActivity.getInstance());
		if (sm.getBooleanValue("keepScreenOn")) {
			AppActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			AppActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private static ModeBase selectMode() {
		// Get the current mode
		FlashMode mode = FlashState.getInstance().getMode();

		// Select the appropriate mode type
		ModeBase activeMode;
		switch (mode) {
		case STROBE:
			if (strobe == null) {
				strobe = new StrobeMode();
			}

			activeMode = strobe;

			break;
		case COLOR:
			if (color == null) {
				color = new ColorMode();
			}

			activeMode = color;
			break;
		case POLICE:
			if (police == null) {
				police = new PoliceMode();
			}

			activeMode = police;
			break;
		case NORMAL:
		default:
			if (normal == null) {
				normal = new NormalMode();
			}

			activeMode = normal;
			break;
		}

		return activeMode;
	}

	/**
	 * Brings the screen in line with the stored flash state without starting a loop.
	 */
	protected void setup() {
		// Check if the flash is on or not
		if (FlashState.getInstance().isFlashOn()) {
			turnOn();
		} else {
			turnOff();
		}
	}

	/**
	 * Inflates the settings view and adds it to the screen with the appropriate params.
	 * 
	 * @param layoutResID
	 *            the ID of the layout to load
	 */
	protected void inflateSettings(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) AppActivity.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		FrameLayout view = (FrameLayout) AppActivity.getInstance().findViewById(R.id.flSettings);
		// Old settings views are cleared so only one mode's panel is shown.
		view.removeAllViews();
		view.addView(inflater.inflate(layoutResID, null), lp);
	}

	/**
	 * Posts the task to a newly created handler.
	 * 
	 * @param t
	 *            the Runnable task to be started
	 */
	protected void postTask(Runnable t) {
		task = t;
		// A new Handler binds to the calling thread's looper, so this must run on the UI thread
		// for the tasks to touch views.
		handler = new Handler();
		handler.post(t);
	}

	protected abstract void turnOn();

	protected abstract void turnOff();

	protected abstract void startLoop();
	
	public abstract boolean leavesScreenFree();

	/**
	 * Checks whether mode is idle and able to be transitioned out of. A mode is idle if it is neither transitioning
	 * nor paused.
	 * 
	 * @return whether or not the mode is idle
	 */
	public boolean isIdle() {
		return !transitioning && !paused;
	}

	/**
	 * Starts the new mode. Turns on the flashlight and starts the loop.
	 */
	public void restart() {
		// transitioning stays true while the light is switched on and the loop is started, so
		// isIdle reports false meanwhile.
		transitioning = true;
		paused = false;
		turnOn();
		startLoop();
		transitioning = false;
	}

	/**
	 * Marks the mode as paused; stops it right away if no loop was ever started.
	 */
	public void pause() {
		transitioning = false;
		paused = true;
		// Without a handler, no posted task exists to notice the flag, so the mode stops right
		// away. Otherwise the running task calls stop on its next tick.
		if (handler == null) {
			stop();
		}
	}

	/**
	 * Stops the current loop and turns off the light. This will return the mode into an idle state.
	 */
	protected void stop() {
		turnOff();
		afterStop();

		// Clearing paused makes the mode idle again.
		paused = false;
	}

	protected void afterStop() {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	protected void setBrightnessMax() {
		setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);

	}

	protected void resetBrightness() {
		setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	protected Random getRandom() {
		return random;
	}

	protected Handler getHandler() {
		return handler;
	}

	protected boolean isPaused() {
		return paused;
	}

	protected Runnable getTask() {
		return task;
	}
}
