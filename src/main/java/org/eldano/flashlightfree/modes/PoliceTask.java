package org.eldano.flashlightfree.modes;

import android.graphics.Color;

class PoliceTask implements Runnable {

	final PoliceMode owner;

	PoliceTask(PoliceMode parent) {
		owner = parent;
	}

	@Override
	public void run() {
		// nextInt(5) gives 0 to 4, so the base colour is black four times in five.
		int policeColor;

		// Determine which color to show
		if (owner.getRandom().nextInt(5) != 0) {
			policeColor = Color.BLACK;
		} else {
			policeColor = Color.WHITE;
		}

		// Flash red during the first six ticks
		if (owner.redCount < 6) {
			// A cycle is 12 ticks: red on ticks 2, 4 and 6, blue on 8, 10 and 12, then both
			// counters reset.
			if ((owner.redCount++ % 2) == 1) {
				policeColor = Color.RED;
			}
			// Flash blue during the next six
		} else if (owner.blueCount < 6) {
			if ((owner.blueCount++ % 2) == 1) {
				policeColor = Color.BLUE;
			}
			// Reset counters
			if (owner.blueCount == 6) {
				owner.redCount = 0;
				owner.blueCount = 0;
			}
		}

		// The colour is painted before the pause check, and stop then restores the background.
		owner.flashlightLayout.setBackgroundColor(policeColor);

		// Check if the mode is paused
		if (owner.isPaused()) {
			owner.stop();
		} else {
			owner.getHandler().postDelayed(owner.getTask(), owner.policeDelay);
		}
	}

}
