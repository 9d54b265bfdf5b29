/*
 * Save choice on the way to opening a map. DiscardAndOpenMapListener runs the same steps minus
 * saveMapFile(false), and OpenMapButton shows OPEN_MAP_DIALOG when the map has unsaved changes.
 */
package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Saves the map, then rebuilds dialog 9 before showing dialog 2.
 */
class SaveAndOpenMapListener
        implements View.OnClickListener {
    final BuildActivity activity;

    SaveAndOpenMapListener(BuildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.saveMapFile(false);
        // removeDialog drops the cached instance, so dialog 9 is created again the next time it is
        // requested.
        activity.removeDialog(BuildActivity.OPEN_MAP_DIALOG);
        activity.showDialog(BuildActivity.LOAD_MAP_DIALOG);
    }
}
