/*
 * Save choice on the way to a new map: it calls saveMapFile(false) and then requests
 * CREATE_MAP_DIALOG, the same end point DiscardAndNewMapListener reaches without saving.
 */
package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Dialog button handler that saves the map before moving to dialog 0.
 */
class SaveAndNewMapListener
        implements View.OnClickListener {
    final BuildActivity activity;

    SaveAndNewMapListener(BuildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dialog.dismiss();
        // Saves after dismissing and before the next dialog is requested.
        activity.saveMapFile(false);
        activity.showDialog(BuildActivity.CREATE_MAP_DIALOG);
    }
}
