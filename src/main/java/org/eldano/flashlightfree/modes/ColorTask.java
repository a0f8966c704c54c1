/*
 * Performs one tick of the colour loop. It paints the current colour, moves each channel by its
 * step, bounces the channel off 0 and 255, and reposts itself on the mode's handler after
 * colorDelay ms. When the mode is paused it calls stop instead, so the stop takes effect on the
 * tick after the pause.
 */
package org.eldano.flashlightfree.modes;

import android.graphics.Color;

class ColorTask implements Runnable {

    final ColorMode owner;

    ColorTask(ColorMode parent) {
        owner = parent;
    }

    public void run() {
        owner.flashlightLayout.setBackgroundColor(Color.rgb(owner.red, owner.green, owner.blue));
        // Check if the mode is paused
        if (owner.isPaused()) {
            owner.stop();
        } else {
            int extraStep = 0;
            // A negative delay widens every step by its size, e.g. a delay of -20 adds 20 to each
            // channel's step.
            if (owner.colorDelay < 0) {
                extraStep = -owner.colorDelay;
            }
            // Determine step sizes
            int redStep = 0;
            int greenStep = 0;
            int blueStep = 0;
            // At a delay of colorMax or more the steps stay 0 and the colour holds still.
            if (owner.colorDelay < owner.colorMax) {
                redStep = extraStep + owner.redStep;
                greenStep = extraStep + owner.greenStep;
                blueStep = extraStep + owner.blueStep;
            }

            // Update red, flipping the rising flag if we end up above 255 or below 0
            owner.red += redStep * (owner.redRising ? 1 : -1);
            if (owner.red > 255) {
                // Reflects an overshoot back below 255 and flips the direction. For example, 250
                // rising by 15 gives 265, and 265 % 255 = 10, so the channel becomes 245 and
                // starts falling.
                owner.red = 255 - (owner.red % 255);
                owner.redRising = !owner.redRising;
            }
            if (owner.red < 0) {
                // An undershoot is mirrored above 0 and the direction flips, e.g. -7 becomes 7 and
                // starts rising.
                owner.red = Math.abs(owner.red) % 255;
                owner.redRising = !owner.redRising;
            }
            // Update green
            owner.green += greenStep * (owner.greenRising ? 1 : -1);
            if (owner.green > 255) {
                owner.green = 255 - (owner.green % 255);
                owner.greenRising = !owner.greenRising;
            }
            if (owner.green < 0) {
                owner.green = Math.abs(owner.green) % 255;
                owner.greenRising = !owner.greenRising;
            }
            // Update blue
            owner.blue += blueStep * (owner.blueRising ? 1 : -1);
            if (owner.blue > 255) {
                owner.blue = 255 - (owner.blue % 255);
                owner.blueRising = !owner.blueRising;
            }
            if (owner.blue < 0) {
                owner.blue = Math.abs(owner.blue) % 255;
                owner.blueRising = !owner.blueRising;
            }

            // Post the next part of this loop
            owner.getHandler().postDelayed(owner.getTask(), owner.colorDelay);
        }
    }

}
