/*
 * Closes the dialog it was built with when its view is clicked, then calls removeDialog(1) on the
 * activity so that a later showDialog(1) creates the dialog anew.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final PlayActivity activity;
	private final Dialog dialog;
	
	DialogDismissListener(PlayActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.removeDialog(1);
	}
}
