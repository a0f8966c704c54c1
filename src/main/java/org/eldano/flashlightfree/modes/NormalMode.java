/*
 * Drives the plain torch mode, where startLoop switches the camera torch through FlashController.
 * When the highlightScreen setting is on, the screen also turns white. On HTC devices, three
 * toggle buttons pick a brightness level kept in FlashState. That level applies at once if the
 * torch is lit, or otherwise the next time it is switched on. The torch is switched off in
 * afterStop, which the base class calls from stop after turnOff.
 */
package org.eldano.flashlightfree.modes;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;
import org.eldano.flashlightfree.flash.FlashController;

public class NormalMode extends ModeBase implements View.OnClickListener {

	private boolean highlightScreen;
	private RelativeLayout flashlightLayout;
	private ToggleButton minButton;
	private ToggleButton midButton;
	private ToggleButton maxButton;
	private RelativeLayout contentLayout;
	private TextView brightnessLabel;

	public NormalMode() {
		// Seeds the shared level so setup and startLoop find a level rather than null.
		FlashState.getInstance().setLevel(BrightnessLevel.NONE);
	}
	
	/**
	 * The chosen button is both checked and disabled, so it can't be tapped off. NONE leaves all
	 * three buttons enabled and unchecked.
	 */
	private void setLevel(BrightnessLevel level) {
		FlashState.getInstance().setLevel(level);
		minButton.setEnabled(!(level == BrightnessLevel.MIN));
		midButton.setEnabled(!(level == BrightnessLevel.MID));
		maxButton.setEnabled(!(level == BrightnessLevel.MAX));
		minButton.setChecked((level == BrightnessLevel.MIN));
		midButton.setChecked((level == BrightnessLevel.MID));
		maxButton.setChecked((level == BrightnessLevel.MAX));
	}
	
	/**
	 * Maps a level to the string code that FlashController takes; NONE gives "0".
	 */
	private String levelCode(BrightnessLevel level) {
		switch (level) {
		case MIN:
			return "125";
		case MID:
			return "126";
		case MAX:
			return "127";
		case NONE:
		default:
			return "0";
		}
	}

	@Override
	protected void setup() {
		// Inflate the normal mode settings layout
		inflateSettings(R.layout.normal_settings);

		// Set up UI

		SettingsManager sm = SettingsManager.getInstance(AppActivity.getInstance());
		highlightScreen = sm.getBooleanValue("highlightScreen");
		flashlightLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlFlashlight);
		flashlightLayout.setOnClickListener(this);
		contentLayout = (RelativeLayout) AppActivity.getInstance().findViewById(R.id.rlContent);
		brightnessLabel = (TextView) AppActivity.getInstance().findViewById(R.id.tvBrightnessLevel);
		minButton = (ToggleButton) AppActivity.getInstance().findViewById(R.id.tbMin);
		midButton = (ToggleButton) AppActivity.getInstance().findViewById(R.id.tbMid);
		maxButton = (ToggleButton) AppActivity.getInstance().findViewById(R.id.tbMax);
		// Check to see if HTC-specific settings should be shown
		if (FlashController.isHtcDevice()) {
			brightnessLabel.setVisibility(View.VISIBLE);
			minButton.setVisibility(View.VISIBLE);
			midButton.setVisibility(View.VISIBLE);
			maxButton.setVisibility(View.VISIBLE);

			minButton.setOnClickListener(this);
			midButton.setOnClickListener(this);
			maxButton.setOnClickListener(this);

			// Restores the buttons to the level kept in FlashState, which outlives each
			// re-inflation of the layout.
			setLevel(FlashState.getInstance().getLevel());
		}

		// Let base mode class handle the rest
		super.setup();
	}

	@Override
	protected void turnOn() {
		setBrightnessMax();
		if (highlightScreen) {
			contentLayout.setVisibility(View.GONE);
			flashlightLayout.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	protected void turnOff() {
		resetBrightness();
		if (highlightScreen) {
			flashlightLayout.setBackgroundResource(R.drawable.background);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void startLoop() {
		// Check to see if the flash is really turned on
		if (!FlashController.getTorchOn()) {
			// With no level chosen (NONE), the torch opens at the MAX code.
			FlashController.turnOnTorch(AppActivity.getInstance(), levelCode(FlashState.getInstance().getLevel() != BrightnessLevel.NONE ? FlashState.getInstance().getLevel() : BrightnessLevel.MAX));
		} else {
			// If the torch is already lit, starting the loop turns it off instead, so startLoop
			// acts as a toggle.
			afterStop();
		}
	}
	
	@Override
	public boolean leavesScreenFree() {
		return !highlightScreen;
	}
	
	@Override
	protected void afterStop() {
		if (FlashController.getTorchOn()) {
			// Passes the stored compatibilityMode setting on to FlashController.
			FlashController.turnOffTorch(AppActivity.getInstance(), levelCode(BrightnessLevel.NONE), SettingsManager.getInstance(AppActivity.getInstance()).getBooleanValue("compatibilityMode"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tbMin) {
			// Acts only when the tap checked the button. If the torch is lit, the new level is
			// applied right away.
			if (minButton.isChecked()) {
				setLevel(BrightnessLevel.MIN);
				// If the light is on, set brightness for HTC devices
				if (FlashController.getTorchOn()) {
					FlashController.setHtcBrightness(levelCode(FlashState.getInstance().getLevel()));
				}
			}
		} else if (v.getId() == R.id.tbMid) {
			if (midButton.isChecked()) {
				setLevel(BrightnessLevel.MID);
				// If the light is on, set brightness for HTC devices
				if (FlashController.getTorchOn()) {
					FlashController.setHtcBrightness(levelCode(FlashState.getInstance().getLevel()));
				}
			}
		} else if (v.getId() == R.id.tbMax) {
			if (maxButton.isChecked()) {
				setLevel(BrightnessLevel.MAX);
				// If the light is on, set brightness for HTC devices
				if (FlashController.getTorchOn()) {
					FlashController.setHtcBrightness(levelCode(FlashState.getInstance().getLevel()));
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}
