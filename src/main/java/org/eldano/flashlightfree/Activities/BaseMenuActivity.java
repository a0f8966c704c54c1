/*
 * Shared options menu for the app's screens, offering About, Settings and Exit. Settings opens
 * SettingsActivity below Honeycomb and HeadersActivity otherwise, and closeSettings uses the same
 * SDK test to finish whichever was opened. Exit shows the vote dialog while its prompt is enabled;
 * otherwise it exits directly. Subclasses call markMenuDirty to have the menu inflated again on
 * its next opening.
 */
package org.eldano.flashlightfree.Activities;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.flash.FlashController;
import org.eldano.flashlightfree.preferences.SettingsManager;

public class BaseMenuActivity extends FragmentActivity {
	private boolean menuNeedsRebuild;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Rebuilds the menu only once per markMenuDirty call; the flag is cleared here.
		if (menu != null && menuNeedsRebuild) {
			menu.clear();
			getMenuInflater().inflate(R.menu.menu, menu);
			menuNeedsRebuild = false;
		}
		
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_about:
				showAbout();
				break;

			case R.id.menu_settings:
				openSettings();
				break;

			case R.id.menu_exit:
				exitWithVote();
				break;

			default:
				// Only the three inflated items are handled, and any other id throws an Error.
				throw new Error("BaseMenuActivity.onOptionsItemSelected(MenuItem)");
		}

		return super.onOptionsItemSelected(item);
	}

	private void showAbout() {
		FragmentManager fm = getSupportFragmentManager();
		new AboutDialog().show(fm, "");
	}

	private void openSettings() {
		Intent intent;

		// Screen choice depends on the SDK level; closeSettings repeats this exact test.
		if (FlashController.getSdkLevel() < Build.VERSION_CODES.HONEYCOMB) {
			intent = new Intent(this, SettingsActivity.class);
		} else {
			intent = new Intent(this, HeadersActivity.class);
		}

		startActivity(intent);
	}

	private void exitWithVote() {
		boolean prompt = SettingsManager.getInstance(this).getShowVotePrompt();

		if (prompt) {
			FragmentManager fm = getSupportFragmentManager();
			new VoteDialog(this).show(fm, "");
		} else {
			// exitApp casts its argument to AppActivity, so this path expects AppActivity to host
			// the menu.
			AppActivity.exitApp(this);
		}
	}

	public void closeSettings() {
		if (FlashController.getSdkLevel() < Build.VERSION_CODES.HONEYCOMB) {
			SettingsActivity.finishSettings();
		} else {
			HeadersActivity.finishSettings();
		}
	}

	protected void markMenuDirty() {
		menuNeedsRebuild = true;
	}
}
