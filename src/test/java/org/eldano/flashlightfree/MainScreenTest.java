/*
 * Launches the main screen and checks its first state, the start button's torch switching, a
 * camera that cannot be opened, the highlight and keep-screen-on settings, the HTC level buttons,
 * locking, back, open and close behaviour, and the square buttons' sizes. Each test sets
 * preferences before launch, because the screen reads them as it starts, then clicks through
 * AppTestBase and reads the camera's flash-mode parameter or the static brightness the HTC stub
 * records.
 */
package org.eldano.flashlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.IHtcHardwareService;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.eldano.flashlightfree.Activities.SquareImageButton;
import org.eldano.flashlightfree.flash.FlashController;
import org.eldano.flashlightfree.modes.FlashState;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowBuild;

public class MainScreenTest extends AppTestBase {
	private int startIcon() {
		// Reads the button's image drawable, not its background, which is what resId checks.
		return shadowOf(((ImageButton) view(R.id.btnStart)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startOpensNormalModeWritesTheDefaultsAndCountsTheStart() {
		launch();

		assertEquals("Normal", title());
		assertEquals(R.drawable.start_off, startIcon());
		assertEquals(R.drawable.effect_strobe_off, resId(view(R.id.btnEffectStrobe)));
		assertEquals(R.drawable.effect_color_off, resId(view(R.id.btnEffectColor)));
		assertEquals(R.drawable.effect_police_off, resId(view(R.id.btnEffectPolice)));
		assertEquals(View.GONE, view(R.id.tbLock).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.rlAd).getVisibility());
		assertEquals("Ad", ((TextView) view(R.id.adView)).getText().toString());
		assertTrue(prefs().contains("keepScreenOn"));
		assertEquals("", prefs().getString("language", null));
		// A first launch writes the default settings and counts one start.
		assertEquals(1, prefs().getInt("runCount", 0));

		// Back from another screen: the resume inflates a new banner, which must be loaded too.
		controller.pause().resume();
		assertEquals("Ad", ((TextView) view(R.id.adView)).getText().toString());
	}

	@Test
	public void startButtonSwitchesTheTorchOnAndOff() {
		launch();

		click(R.id.btnStart);
		assertEquals("torch", flashMode());
		// On a phone that is not HTC the torch runs with the camera preview started; the HTC test
		// below shows the opposite.
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(R.drawable.start_on, startIcon());
		assertEquals(View.VISIBLE, view(R.id.tbLock).getVisibility());
		assertEquals(R.drawable.lock_off, resId(view(R.id.tbLock)));

		click(R.id.btnStart);
		assertEquals("auto", flashMode());
		assertEquals(R.drawable.start_off, startIcon());
		assertEquals(View.GONE, view(R.id.tbLock).getVisibility());
	}

	/** A camera held by another app: opening it throws, as on a phone. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Any RuntimeException from open serves; the test shows that launch and click survive
			// it and leave camera null and the torch flag false.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aCameraThatCannotBeOpenedLeavesTheTorchFlagOff() {
		launch();

		click(R.id.btnStart);
		assertNull(camera());
		assertFalse(FlashController.getTorchOn());
	}

	@Test
	public void highlightScreenWhitensTheScreenAndKeepScreenOnHoldsTheWindow() {
		prefs().edit().putBoolean("highlightScreen", true).putBoolean("keepScreenOn", true).commit();
		launch();
		// Read right after launch, before the torch is on, so the flag comes from the setting
		// alone.
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		click(R.id.btnStart);
		// With highlightScreen the switch-on also paints the screen white and hides the content
		// and the ad; switching off restores the resource background.
		assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.rlFlashlight).getBackground()).getColor());
		assertEquals(View.GONE, view(R.id.rlContent).getVisibility());
		assertEquals(View.GONE, view(R.id.rlAd).getVisibility());

		click(R.id.btnStart);
		assertEquals(R.drawable.background, resId(view(R.id.rlFlashlight)));
		assertEquals(View.VISIBLE, view(R.id.rlContent).getVisibility());
	}

	@Test
	public void htcLevelButtonsSendTheLevelToTheTorchService() {
		// Makes the app take its HTC path, served here by the IHtcHardwareService stub, whose
		// static field records the last level sent.
		ShadowBuild.setManufacturer("HTC");
		launch();
		assertEquals(View.VISIBLE, view(R.id.tbMin).getVisibility());

		click(R.id.btnStart);
		// Start sends 127 and leaves the preview stopped; min sends 125, mid 126, and stop sends
		// 0.
		assertEquals(127, IHtcHardwareService.flashlightBrightness);
		assertFalse(shadowOf(camera()).isPreviewing());

		click(R.id.tbMin);
		assertEquals(125, IHtcHardwareService.flashlightBrightness);
		// The pressed level button becomes checked and disabled, and pressing another unchecks it.
		assertTrue(((ToggleButton) view(R.id.tbMin)).isChecked());
		assertFalse(view(R.id.tbMin).isEnabled());
		click(R.id.tbMid);
		assertEquals(126, IHtcHardwareService.flashlightBrightness);
		assertFalse(((ToggleButton) view(R.id.tbMin)).isChecked());

		click(R.id.btnStart);
		assertEquals(0, IHtcHardwareService.flashlightBrightness);
	}

	@Test
	public void lockedLightIgnoresTheStartAndEffectButtons() {
		launch();
		click(R.id.btnStart);
		click(R.id.tbLock);
		assertEquals(R.drawable.lock_on, resId(view(R.id.tbLock)));

		// While locked, start and effect presses change nothing: the torch stays on and the mode
		// stays Normal.
		click(R.id.btnStart);
		click(R.id.btnEffectStrobe);
		assertEquals("torch", flashMode());
		assertEquals("Normal", title());

		click(R.id.tbLock);
		click(R.id.btnStart);
		assertEquals("auto", flashMode());
	}

	@Test
	public void lockOnEnableLocksAtEverySwitchOn() {
		prefs().edit().putBoolean("lockOnEnable", true).commit();
		launch();

		click(R.id.btnStart);
		// The lock is set by the switch-on itself, so the next start press is ignored.
		assertTrue(FlashState.getInstance().isLocked());
		click(R.id.btnStart);
		assertEquals("torch", flashMode());
	}

	@Test
	public void backSwitchesTheLightOffEvenWhenLocked() {
		launch();
		click(R.id.btnStart);
		click(R.id.tbLock);

		// Back clears the lock and turns the light off without finishing the activity.
		activity.onBackPressed();
		assertEquals("auto", flashMode());
		assertFalse(FlashState.getInstance().isLocked());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void enableOnOpenSwitchesOnAndDisableOnCloseSwitchesOffOnLeaving() {
		prefs().edit().putBoolean("enableOnOpen", true).putBoolean("disableOnClose", true).commit();
		launch();
		// enableOnOpen switches the torch on during launch, with no click.
		assertEquals("torch", flashMode());
		click(R.id.tbLock);

		// With disableOnClose, pausing turns the light off, clears the lock and releases the
		// camera.
		controller.pause();
		assertFalse(FlashState.getInstance().isFlashOn());
		assertFalse(FlashState.getInstance().isLocked());
		assertNull(camera());
	}

	@Test
	public void squareButtonsFollowTheSideTheirModeNames() {
		launch();
		click(R.id.btnStart);
		// Start makes the lock button visible; the wait lets posted layout work run before sizes
		// are read.
		idleFor(100);

		View start = view(R.id.btnStart);
		assertEquals(start.getWidth(), start.getHeight());
		View lock = view(R.id.tbLock);
		assertEquals(lock.getWidth(), lock.getHeight());
		View strobe = view(R.id.btnEffectStrobe);
		assertTrue(strobe.getHeight() > 0);
		assertEquals(strobe.getHeight(), strobe.getWidth());

		// A squareMode value of 2 makes measure throw an Error; any Error subclass satisfies
		// assertThrows.
		SquareImageButton odd = new SquareImageButton(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.squareMode, "2").build());
		assertThrows(Error.class, () -> odd.measure(0, 0));
	}
}
