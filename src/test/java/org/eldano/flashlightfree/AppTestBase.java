/*
 * Base for the Robolectric tests. Before each test it clears the static singletons, the mode
 * fields and the flash controller's camera and torch flag, so nothing carries over between tests
 * in the same JVM. It then offers helpers that launch AppActivity, find its views, click and drain
 * the main looper, and read the camera's flash mode or the resource a view's background came from.
 */
package org.eldano.flashlightfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.flash.FlashController;
import org.eldano.flashlightfree.modes.FlashState;
import org.eldano.flashlightfree.modes.ModeBase;
import org.eldano.flashlightfree.preferences.SettingsManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts each test as a new process would, then launches the main screen as the phone's launcher
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void resetProcess() {
		// Statics outlive a single test in one JVM; nulling them here keeps one test's singletons
		// and preference reads from leaking into the next.
		ReflectionHelpers.setStaticField(SettingsManager.class, "instance", null);
		ReflectionHelpers.setStaticField(FlashState.class, "instance", null);
		// Fields are reset by name: a name that is no longer a static field of ModeBase makes
		// setStaticField throw, and a new mode field must be added here.
		for (String mode : new String[] {"normal", "strobe", "color", "police"}) {
			ReflectionHelpers.setStaticField(ModeBase.class, mode, null);
		}
		ReflectionHelpers.setStaticField(FlashController.class, "camera", null);
		ReflectionHelpers.setStaticField(FlashController.class, "torchOn", false);
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected AppActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context, AppActivity.class));
	}

	protected AppActivity launch(Intent intent) {
		// setup drives create, start, resume and visible, then window focus is given as on a real
		// launch; controller is kept so tests can pause, resume or recreate the same activity.
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup().windowFocusChanged(true);
		activity = controller.get();
		return activity;
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	protected String title() {
		return ((TextView) view(R.id.tvTitle)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		// Click handlers may post work to the main looper; idling runs it before the test asserts.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		// Moves the paused looper's clock forward by millis and runs only the tasks due by then,
		// which lets tests step through timed phases one millisecond at a time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Camera camera() {
		return ReflectionHelpers.getStaticField(FlashController.class, "camera");
	}

	/** The camera's flash mode, or null once the camera is released. */
	protected static String flashMode() {
		return camera() == null ? null : camera().getParameters().get("flash-mode");
	}

	protected static int resId(View view) {
		// Meaningful only for a background inflated from a resource; a ColorDrawable made in code
		// has no such id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
