/*
 * Drives the strobe, colour and police effects through their buttons, seek bars and simulated
 * touches, and checks the saved delays, the camera's flash mode in each phase, the screen colour
 * and the content's visibility. Timing is stepped with idleFor on the paused main looper, so the
 * assertions fall exactly on phase boundaries.
 */
package org.eldano.flashlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

public class EffectsTest extends AppTestBase {
	/** A touch on an empty part of the screen, held for holdMillis while moving by dx. */
	private void touch(float dx, long holdMillis) throws InterruptedException {
		View screen = view(R.id.rlFlashlight);
		long now = SystemClock.uptimeMillis();
		// All three events carry the same timestamps; only the Thread.sleep between move and up
		// separates them.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 150, 0));
		Thread.sleep(holdMillis);
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, 150, 0));
		idle();
	}

	private int screenColor() {
		// The cast fails unless a colour effect has put a ColorDrawable on the screen.
		return ((ColorDrawable) view(R.id.rlFlashlight).getBackground()).getColor();
	}

	@Test
	public void strobeBlinksTheTorchWithTheDelaysItsSeekBarsSave() {
		launch();
		click(R.id.btnEffectStrobe);
		assertEquals("Strobe", title());
		assertEquals(R.drawable.effect_strobe_on, resId(view(R.id.btnEffectStrobe)));

		((SeekBar) view(R.id.sbFlash)).setProgress(800);
		((SeekBar) view(R.id.sbPause)).setProgress(700);
		// The bars are inverted: progress 800 stores 200 and 700 stores 300, that is 1000 minus
		// the progress.
		assertEquals(200, prefs().getInt("strobeOnDelay", 0));
		assertEquals(300, prefs().getInt("strobeOffDelay", 0));

		click(R.id.btnStart);
		assertEquals("torch", flashMode());
		// Boundary steps: the torch holds through 199 ms and turns off at 200, stays off through
		// 299 more and returns at 300, matching the on and off delays just saved.
		idleFor(199);
		assertEquals("torch", flashMode());
		idleFor(1);
		assertEquals("auto", flashMode());
		idleFor(299);
		assertEquals("auto", flashMode());
		idleFor(1);
		assertEquals("torch", flashMode());

		click(R.id.btnStart);
		// After stop, waiting one on-phase shows that no pending step switches the torch back on.
		idleFor(200);
		assertEquals("auto", flashMode());
		// A second press on the active effect goes back to Normal.
		click(R.id.btnEffectStrobe);
		assertEquals("Normal", title());
	}

	@Test
	public void compatibilityModeReleasesTheCameraAtEachDarkPhase() {
		prefs().edit().putBoolean("compatibilityMode", true).commit();
		launch();
		click(R.id.btnEffectStrobe);

		click(R.id.btnStart);
		assertEquals("torch", flashMode());
		// With the default strobe delays the dark phase begins at 100 ms, where the camera is
		// released, and ends at 200, where it is reopened with the torch on.
		idleFor(100);
		assertNull(camera());
		idleFor(100);
		assertNotNull(camera());
		assertEquals("torch", flashMode());
	}

	@Test
	public void colourTapTogglesTheDriftingColourAndDragSavesTheDelay() throws InterruptedException {
		launch();
		click(R.id.btnEffectColor);
		assertEquals("Colour", title());
		((SeekBar) view(R.id.sbColorDelay)).setProgress(200);
		assertEquals(50, prefs().getInt("colorDelay", 0));

		// A tap with no movement hides the content and paints the screen; a second tap plus one
		// colour delay of 50 restores the content and the resource background.
		touch(0, 0);
		assertEquals(View.GONE, view(R.id.rlContent).getVisibility());
		assertTrue(view(R.id.rlFlashlight).getBackground() instanceof ColorDrawable);

		touch(0, 0);
		idleFor(50);
		assertEquals(View.VISIBLE, view(R.id.rlContent).getVisibility());
		assertEquals(R.drawable.background, resId(view(R.id.rlFlashlight)));

		// A 100 px leftward drag held 250 ms raises the delay from 50 to 60 and, unlike a tap,
		// leaves the effect off.
		touch(-100, 250);
		assertEquals(60, prefs().getInt("colorDelay", 0));
		assertEquals(View.VISIBLE, view(R.id.rlContent).getVisibility());
	}

	@Test
	public void policeFlashesRedThenBlueAndClampsTheDraggedDelay() throws InterruptedException {
		launch();
		click(R.id.btnEffectPolice);
		assertEquals("Police", title());

		touch(0, 0);
		// Red shows 100 ms after the tap, and blue six steps of 100 ms later.
		idleFor(100);
		assertEquals(Color.RED, screenColor());
		idleFor(100 * 6);
		assertEquals(Color.BLUE, screenColor());

		touch(0, 0);
		idleFor(100);
		assertEquals(View.VISIBLE, view(R.id.rlContent).getVisibility());

		// However far the drag, the saved delay ends at 50, the clamp this test pins.
		touch(5000, 250);
		assertEquals(50, prefs().getInt("policeDelay", 0));
	}
}
