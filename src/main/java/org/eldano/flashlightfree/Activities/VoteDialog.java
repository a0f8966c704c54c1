/*
 * Exit dialog that offers to vote for the app or to quit. The positive button turns off the vote
 * prompt and opens the vote URL from the string resources, which leaves the app running. Every
 * other button exits through AppActivity.exitApp. onCreateDialog takes the context from the
 * hosting activity, so instances made with the no-argument constructor also have one.
 */
package org.eldano.flashlightfree.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import org.eldano.flashlightfree.R;
import org.eldano.flashlightfree.preferences.SettingsManager;

public class VoteDialog extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Set by the constructor and then replaced by the hosting activity in onCreateDialog, so
	 * clicks use the current activity.
	 */
	private Context context;

	public VoteDialog(Context cxt) {
		context = cxt;
	}

	/**
	 * Used when the system recreates the dialog, e.g. after rotation.
	 */
	public VoteDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		context = getActivity();

		View view = getActivity().getLayoutInflater().inflate(R.layout.vote_dialog, null);
		TextView description = (TextView) view.findViewById(R.id.tvVoteDescription);

		description.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(description, Linkify.EMAIL_ADDRESSES);

		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.menu_exit)
		.setView(view)
		.setPositiveButton(R.string.exit_vote, this)
		.setNegativeButton(R.string.exit_quit, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// clearShowVotePrompt is recorded before the link opens.
				SettingsManager.getInstance(context).clearShowVotePrompt();
				// The URL comes from string resources and opens through ACTION_VIEW with whatever
				// app handles it. This path does not exit.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.vote_url)));
				startActivity(intent);
				break;

			default:
				// Covers the negative button and any other button. exitApp casts context to
				// AppActivity, so the dialog must be hosted by AppActivity.
				AppActivity.exitApp(context);
				break;
		}
	}

}
