/*
 * Builds the About dialog from an inflated layout. The text view turns email addresses into
 * tappable links, and the vote button gets its own listener. The dialog's only button, the neutral
 * one, calls back into this fragment, which dismisses itself.
 */
package org.eldano.flashlightfree.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.eldano.flashlightfree.R;

public class AboutDialog extends DialogFragment implements DialogInterface.OnClickListener {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);
		TextView message = (TextView) view.findViewById(R.id.tvAbout);
		Button button = (Button) view.findViewById(R.id.btnVote);

		// LinkMovementMethod lets the link spans that Linkify adds on the next line react to taps.
		// Only email addresses are linked.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(message, Linkify.EMAIL_ADDRESSES);

		button.setOnClickListener(new VoteButtonListener(this));

		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.menu_about)
		.setView(view)
		.setNeutralButton(R.string.about_ok, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the neutral button is wired to this listener, so the value of which is ignored and
		// any click closes the dialog.
		dismiss();
	}

}
