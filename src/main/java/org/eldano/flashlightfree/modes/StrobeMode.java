/*
 * Runs the strobe mode, in which StrobeTask blinks the camera torch. This class only raises screen
 * brightness and manages the two timings. onDelay is how long each flash stays lit and offDelay is
 * the dark gap between flashes. Both load from settings and are set through seek bars that save
 * every change.
 */
package org.eldano.flashlightfree.modes;

import android.widget.SeekBar;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;

public class StrobeMode extends ModeBase {

	int offDelay;
	int onDelay;
	private int strobeMax;
	private SeekBar pauseSeekBar, flashSeekBar;

	@Override
	protected void setup() {
		// Inflate the strobe mode settings layout
		inflateSettings(R.layout.strobe_settings);

		// Set up UI
		SettingsManager sm = SettingsManager.getInstance(AppActivity.getInstance());
		offDelay = sm.getIntValue("strobeOffDelay");
		onDelay = sm.getIntValue("strobeOnDelay");
		strobeMax = AppActivity.getInstance().getResources().getInteger(R.integer.strobe_max);

		// Set up the seek bars
		pauseSeekBar = (SeekBar) AppActivity.getInstance().findViewById(R.id.sbPause);
		pauseSeekBar.setOnSeekBarChangeListener(this);
		// The seek bars run against the delay: progress = strobeMax - delay, so progress 0 gives
		// the longest delay, strobeMax.
		pauseSeekBar.setProgress(strobeMax + 0 - offDelay);

		flashSeekBar = (SeekBar) AppActivity.getInstance().findViewById(R.id.sbFlash);
		flashSeekBar.setOnSeekBarChangeListener(this);
		flashSeekBar.setProgress(strobeMax + 0 - onDelay);

		// Let base mode class handle the rest
		super.setup();
	}

	@Override
	protected void turnOn() {
		// Only the screen is changed here; StrobeTask switches the torch.
		setBrightnessMax();
	}

	@Override
	protected void turnOff() {
		resetBrightness();
	}
	
	@Override
	protected void startLoop() {
		postTask(new StrobeTask(this, AppActivity.getInstance()));
	}

	@Override
	public boolean leavesScreenFree() {
		// Unlike colour and police modes, this mode only blinks the torch.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sbPause:
			offDelay = strobeMax + 0 - progress;
			SettingsManager.getInstance(AppActivity.getInstance()).saveInt("strobeOffDelay", offDelay);
			break;
		case R.id.sbFlash:
			onDelay = strobeMax + 0 - progress;
			SettingsManager.getInstance(AppActivity.getInstance()).saveInt("strobeOnDelay", onDelay);
			break;
		}
	}
}
