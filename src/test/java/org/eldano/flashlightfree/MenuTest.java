/*
 * Exercises the options menu: the about box and its vote link, the header settings screen and its
 * effect on the main screen, the plain settings list below SDK 11, language changes that relaunch
 * the main screen, the vote prompt on the third start, and exit. Activities the app starts are
 * only recorded by Robolectric, so each test takes the recorded intent with nextStarted and builds
 * the next activity from it itself.
 */
package org.eldano.flashlightfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;

import org.eldano.flashlightfree.Activities.AppActivity;
import org.eldano.flashlightfree.Activities.HeadersActivity;
import org.eldano.flashlightfree.Activities.SettingsActivity;
import org.eldano.flashlightfree.modes.FlashState;
import org.eldano.flashlightfree.preferences.SettingsManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends AppTestBase {
	private AlertDialog shownDialog() {
		// Showing a dialog may be posted; idling first makes getLatestDialog see it.
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private Intent nextStarted() {
		// Each call removes and returns the oldest recorded start, or null when none is left,
		// which the language test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens menu Settings, then the settings page behind its one header. */
	private PreferenceFragment openSettings() {
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		// The menu only records a start intent; the settings activity is built from that intent
		// here.
		HeadersActivity headers = Robolectric.buildActivity(HeadersActivity.class, nextStarted()).setup().get();
		ListView list = headers.findViewById(android.R.id.list);
		// Clicks the first header, which opens the settings fragment; get(0) takes the first
		// fragment the manager lists.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		return (PreferenceFragment) headers.getFragmentManager().getFragments().get(0);
	}

	private void tap(PreferenceFragment settings, String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Only top-level preferences are searched; a key inside a category is never tapped, and a
		// missing key is skipped silently.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (key.equals(screen.getPreference(i).getKey())) {
				screen.onItemClick(null, null, i, 0);
			}
		}
	}

	@Test
	public void aboutShowsTheLinkedTextVoteOpensTheVoteLinkAndOkCloses() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		AlertDialog about = shownDialog();

		TextView text = about.findViewById(R.id.tvAbout);
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("mailto:flashlight@example.org", links[0].getURL());

		about.findViewById(R.id.btnVote).performClick();
		Intent vote = nextStarted();
		assertEquals(Intent.ACTION_VIEW, vote.getAction());
		assertEquals(activity.getString(R.string.vote_url), vote.getDataString());

		about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void aSettingChangedInTheHeaderScreenReachesTheMainScreen() {
		launch();
		PreferenceFragment settings = openSettings();
		assertNotNull(settings.findPreference("compatibilityMode"));

		// Each tap flips a checkbox that starts unchecked, so both settings end up on.
		tap(settings, "keepScreenOn");
		tap(settings, "highlightScreen");
		assertTrue(((CheckBoxPreference) settings.findPreference("keepScreenOn")).isChecked());
		// The pause and resume make the main screen read the changed settings again.
		controller.pause().resume();

		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.btnStart);
		assertEquals(android.view.View.GONE, view(R.id.rlContent).getVisibility());
	}

	@Test
	public void belowSdk11MenuSettingsOpensThePlainSettingsList() {
		launch();
		int sdk = Build.VERSION.SDK_INT;
		// The level is faked only around the click and restored in finally, so later code and
		// tests see the real one.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			shadowOf(activity).clickMenuItem(R.id.menu_settings);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		Intent intent = nextStarted();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		PreferenceActivity list = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((CheckBoxPreference) list.findPreference("lockOnEnable")).setChecked(true);
		assertTrue(SettingsManager.getInstance(activity).getBooleanValue("lockOnEnable"));
	}

	@Test
	public void choosingALanguageClosesTheSettingsAndRelaunchesTheMainScreenInIt() {
		launch();
		// Each row gives a language value, then the expected title and the expected settings
		// label; settings are reopened from the relaunched screen on every pass.
		String[][] languages = {{"zh_CN", "普通", "设置"}, {"", "Normal", "Settings"}, {"zh_TW", "普通", "設定"},
				{"en", "Normal", "Settings"}};
		for (String[] language : languages) {
			PreferenceFragment settings = openSettings();
			((ListPreference) settings.findPreference("language")).setValue(language[0]);
			// Setting a language finishes the settings screen and records a start of AppActivity
			// with CLEAR_TOP.
			assertTrue(settings.getActivity().isFinishing());

			Intent relaunch = nextStarted();
			assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
			assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// The old screen is destroyed first, so only the relaunched one shows the new
			// language; nextStarted being null proves it starts nothing more.
			controller.pause().stop().destroy();
			launch(relaunch);
			assertNull(nextStarted());
			assertEquals(language[1], title());
			assertEquals(language[2], activity.getString(R.string.menu_settings));
		}
	}

	@Test
	public void backOnTheThirdStartShowsTheVotePromptOnce() {
		// With runCount 2 the launch is the third start, which makes back show the vote prompt.
		prefs().edit().putInt("runCount", 2).commit();
		launch();

		activity.onBackPressed();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Vote opens the vote link and keeps the app open; the next back starts the exit intent,
		// so the prompt appears only once.
		assertEquals(activity.getString(R.string.vote_url), nextStarted().getDataString());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(nextStarted().getBooleanExtra("EXIT", false));
	}

	@Test
	public void quitInTheVotePromptExits() {
		prefs().edit().putInt("runCount", 2).commit();
		launch();

		// Exit from the menu also shows the prompt on the third start, and Quit then starts the
		// exit intent.
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		shownDialog();
		// Turning the phone rebuilds the screen and the prompt with it.
		activity = controller.recreate().get();
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(nextStarted().getBooleanExtra("EXIT", false));
	}

	@Test
	@SuppressWarnings("removal")
	public void exitForcesTheLightOffReleasesTheCameraAndEndsTheProcess() {
		launch();
		click(R.id.btnStart);
		click(R.id.tbLock);

		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		// Exit turns the light off even while locked and records a CLEAR_TOP start carrying the
		// EXIT extra.
		assertFalse(FlashState.getInstance().isFlashOn());
		Intent exit = nextStarted();
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		int[] status = {-1};
		SecurityManager previous = System.getSecurityManager();
		// Catches System.exit so the JVM survives: checkPermission allows everything, which lets
		// the manager be installed and removed, and checkExit records the code and throws to abort
		// the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			// Handling the exit intent releases the camera and exits with status 0; the
			// SecurityException thrown by checkExit is caught as expected.
			launch(exit);
		} catch (RuntimeException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, status[0]);
		assertNull(camera());
	}
}
