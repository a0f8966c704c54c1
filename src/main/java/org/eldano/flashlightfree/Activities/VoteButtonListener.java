/*
 * Handles the about dialog's Vote click: it clears the vote-prompt flag through SettingsManager,
 * then starts a view intent on the vote_url string, using the dialog's activity and resources.
 */
package org.eldano.flashlightfree.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;

/**
 * The about box's Vote button: records the vote and opens the vote link, as VoteDialog's Vote
 * button does.
 */
public class VoteButtonListener implements View.OnClickListener {
	private final AboutDialog dialog;

	public VoteButtonListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before the intent starts, so it stays cleared even if starting the
		// activity throws.
		SettingsManager.getInstance(dialog.getActivity()).clearShowVotePrompt();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getString(R.string.vote_url)));
		dialog.startActivity(intent);
	}
}
