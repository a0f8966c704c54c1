/*
 * Runs the colour mode, in which the screen background drifts through colours at a pace set by
 * colorDelay. The user tunes that delay with a seek bar or by swiping across the screen. startLoop
 * hands off to ColorTask, which reads and writes this object's colour, direction, step and delay
 * fields on every tick. A short tap toggles the flash, and a longer touch saves the swiped delay.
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

public class ColorMode extends ModeBase implements View.OnTouchListener {

	int red, green, blue;
	int colorDelay;
	int colorMax;
	boolean redRising, greenRising, blueRising;
	int redStep, greenStep, blueStep;
	private SeekBar delaySeekBar;
	private long touchStartTime;
	private float lastTouchX;
	RelativeLayout flashlightLayout;
	private RelativeLayout contentLayout;

	@Override
	protected void setup() {
		// Inflate the color mode settings layout
		inflateSettings(R.layout.color_settings);
		
		flashlightLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlFlashlight);
		flashlightLayout.setOnTouchListener(this);
		
		contentLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlContent);

		SettingsManager sm = SettingsManager.getInstance(AppActivity.getInstance());
		colorDelay = sm.getIntValue("colorDelay");
		colorMax = AppActivity.getInstance().getResources().getInteger(R.integer.color_max);
		// Base steps fall between 0 and 15. ColorTask adds to them whenever the delay is negative.
		redStep = getRandom().nextInt(16) + 0;
		greenStep = getRandom().nextInt(16) + 0;
		blueStep = getRandom().nextInt(16) + 0;
		
		// Set up the seek bar for the delay between color updates
		delaySeekBar = (SeekBar) AppActivity.getInstance().findViewById(R.id.sbColorDelay);
		delaySeekBar.setOnSeekBarChangeListener(this);
		// The seek bar runs against the delay: progress = colorMax - 50 - colorDelay. So the
		// shortest delay, -50, gives progress colorMax, and the longest, colorMax - 50, gives 0.
		delaySeekBar.setProgress(colorMax - 50 - colorDelay);

		// Let base mode class handle the rest
		super.setup();
	}

	@Override
	protected void turnOn() {
		contentLayout.setVisibility(View.GONE);
		
		// Select random values for red, green, and blue
		red = getRandom().nextInt(256);
		redRising = getRandom().nextBoolean();
		green = getRandom().nextInt(256);
		greenRising = getRandom().nextBoolean();
		blue = getRandom().nextInt(256);
		blueRising = getRandom().nextBoolean();
		setBrightnessMax();
	}

	@Override
	protected void turnOff() {
		resetBrightness();
		if (delaySeekBar != null) {
			// Resyncs the seek bar, since a swipe may have changed colorDelay without moving it.
			delaySeekBar.setProgress(colorMax - 50 - colorDelay);
		}
		flashlightLayout.setBackgroundResource(R.drawable.background);
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void startLoop() {
		postTask(new ColorTask(this));
	}
	
	@Override
	public boolean leavesScreenFree() {
		return false;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sbColorDelay:
			colorDelay = colorMax - 50 - progress;
			SettingsManager.getInstance(AppActivity.getInstance()).saveInt("colorDelay", colorDelay);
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
				SettingsManager.getInstance(AppActivity.getInstance()).saveInt("colorDelay", colorDelay);
			} else {
				AppActivity.getInstance().toggleFlash(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touchStartTime = Calendar.getInstance().getTimeInMillis();
			lastTouchX = eventX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Swiping left lengthens the delay by a tenth of the distance, e.g. 100 px left adds
			// 10 ms, and the float sum is truncated back to int. A negative delay means no wait
			// between ticks and larger steps in ColorTask.
			colorDelay += (lastTouchX - eventX) / 10f;
			if (colorDelay < -50) {
				colorDelay = -50;
			} else if (colorDelay > colorMax - 50) {
				colorDelay = colorMax - 50;
			}
			lastTouchX = eventX;
			break;
		}
		return true;
	}

}
