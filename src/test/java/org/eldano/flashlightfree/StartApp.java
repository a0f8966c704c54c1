/*
 * Plays the phone's launcher to open the main screen, lets queued work run, prints the window
 * title and the visible view tree with sizes, positions and drawable resources, then renders the
 * window into a PNG. Native graphics mode makes decor.draw produce real pixels.
 */
package org.eldano.flashlightfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: plays the phone's launcher, opens the main screen, prints what it
 * shows and saves its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("org.eldano.flashlightfree", AppActivity.class.getName());
		// Same start as a launcher's: setup drives the lifecycle to visible, then the window gets
		// focus.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Window title: " + activity.getTitle());
		print(activity.findViewById(R.id.rlFlashlight), "");

		// createBitmap throws IllegalArgumentException if the decor has zero width or height.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// The target folder must exist under the working directory, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}

	private static String resourceName(View view, Drawable drawable) {
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		// Drawables made in code, and missing ones, print as a dash.
		return id <= 0 ? "-" : view.getResources().getResourceEntryName(id);
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print with no name.
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof ImageButton) {
			text += " icon " + resourceName(view, ((ImageButton) view).getDrawable());
		}
		System.out.println(indent + view.getClass().getSimpleName() + " " + name + text + " "
				+ view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop()
				+ " background " + resourceName(view, view.getBackground()));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
