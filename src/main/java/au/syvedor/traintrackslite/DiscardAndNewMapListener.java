/*
 * Discard choice on the way to a new map: it does the same as SaveAndNewMapListener minus
 * saveMapFile(false), so the current map is not written before the create-map dialog is requested.
 */
package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Dialog button handler that closes the current dialog and opens dialog 0.
 */
class DiscardAndNewMapListener
        implements View.OnClickListener {
    final BuildActivity activity;

    DiscardAndNewMapListener(BuildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The current dialog is closed before dialog 0 is requested.
        activity.dialog.dismiss();
        activity.showDialog(BuildActivity.CREATE_MAP_DIALOG);
    }
}
