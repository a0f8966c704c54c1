/*
 * Runs the police mode, where PoliceTask paints red and blue bursts at a pace set by policeDelay.
 * The seek bar, horizontal swipes and the stored setting all share that delay. setup loads the
 * delay and its range, then the base class turns the mode on or off. A short tap toggles the
 * flash, and a longer touch saves the swiped delay.
 */
package org.eldano.flashlightfree.modes;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.Calendar;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;

public class PoliceMode extends ModeBase implements View.OnTouchListener {

	private long touchStartTime;
	int policeDelay;
	private int policeMax;
	/**
	 * These tick counters are advanced by PoliceTask and form its 12-tick cycle of six red ticks,
	 * then six blue.
	 */
	int redCount, blueCount;
	private SeekBar delaySeekBar;
	RelativeLayout flashlightLayout;
	private RelativeLayout contentLayout;
	private float lastTouchX;

	@Override
	protected void setup() {
		// Inflate the police mode settings layout
		inflateSettings(R.layout.police_settings);

		flashlightLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlFlashlight);
		flashlightLayout.setOnTouchListener(this);
		
		contentLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlContent);

		SettingsManager sm = SettingsManager.getInstance(AppActivity.getInstance());
		policeDelay = sm.getIntValue("policeDelay");
		policeMax = AppActivity.getInstance().getResources().getInteger(R.integer.police_max);
		
		// Set up the seek bar for the delay between police updates
		delaySeekBar = (SeekBar) AppActivity.getInstance().findViewById(R.id.sbPolice);
		delaySeekBar.setOnSeekBarChangeListener(this);
		// The seek bar runs against the delay: progress = policeMax + 50 - policeDelay. So the
		// shortest delay, 50, gives progress policeMax, and the longest, policeMax + 50, gives 0.
		delaySeekBar.setProgress(policeMax + 50 - policeDelay);

		// Let base mode class handle the rest
		super.setup();
	}

	@Override
	protected void turnOn() {
		contentLayout.setVisibility(View.GONE);
		setBrightnessMax();
	}

	@Override
	protected void turnOff() {
		resetBrightness();
		if (delaySeekBar != null) {
			// Resyncs the seek bar with a delay that a swipe may have changed.
			delaySeekBar.setProgress(policeMax + 50 - policeDelay);
		}
		flashlightLayout.setBackgroundResource(R.drawable.background);
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void startLoop() {
		postTask(new PoliceTask(this));
	}
	
	@Override
	public boolean leavesScreenFree() {
		return false;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sbPolice:
			policeDelay = policeMax + 50 - progress;
			SettingsManager.getInstance(AppActivity.getInstance()).saveInt("policeDelay", policeDelay);
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		float eventX = event.getX();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			long touchTime = Calendar.getInstance().getTimeInMillis();
			// A touch of up to 200 ms counts as a tap and toggles the flash. A longer touch was a
			// swipe, so the adjusted delay is saved.
			if ((touchTime - touchStartTime) > 200) {
				SettingsManager.getInstance(AppActivity.getInstance()).saveInt("policeDelay", policeDelay);
			} else {
				AppActivity.getInstance().toggleFlash(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touchStartTime = Calendar.getInstance().getTimeInMillis();
			lastTouchX = eventX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Swiping left slows the flashing by a tenth of the distance in ms, e.g. 200 px adds
			// 20 ms. The result is clamped to the range 50 through policeMax + 50.
			policeDelay += (lastTouchX - eventX) / 10f;
			if (policeDelay < 50) {
				policeDelay = 50;
			} else if (policeDelay > policeMax + 50) {
				policeDelay = policeMax + 50;
			}
			lastTouchX = eventX;
			break;
		}
		return true;
	}

}
