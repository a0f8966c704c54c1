package org.eldano.flashlightfree.modes;

import android.content.Context;

import org.eldano.flashlightfree.preferences.SettingsManager;
import org.eldano.flashlightfree.flash.FlashController;

/**
 * Toggles the torch on each tick, based on its real state rather than a counter.
 */
class StrobeTask implements Runnable {
	final StrobeMode owner;
	private final Context context;

	
    public StrobeTask(StrobeMode owner, Context context) {
    	this.owner = owner;
        this.context = context;
    }

    /**
     * Pause is only honoured after switching off, so the mode always stops with the torch dark.
     * The lit phase waits onDelay and the dark phase waits offDelay.
     */
    @Override
    public void run() {
    	// Check to see if the light is turned on at this point
    	if (FlashController.getTorchOn()) {
    		// If it is, turn off the torch
    		FlashController.turnOffTorch(context, null, SettingsManager.getInstance(context).getBooleanValue("compatibilityMode"));
    		// Check if the mode is paused
    		if (owner.isPaused()) {
    			owner.stop();
			} else {
				// Post the off delay
		    	owner.getHandler().postDelayed(owner.getTask(), owner.offDelay);
			}
    	} else {
    		// If it isn't, turn on the torch
    		FlashController.turnOnTorch(context, null);
    		// Post the on delay
    		owner.getHandler().postDelayed(owner.getTask(), owner.onDelay);
    	}
    	
    }

}
