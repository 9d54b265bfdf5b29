/*
 * Discard choice on the way to opening a map: the current dialog is closed and LOAD_MAP_DIALOG is
 * requested with no saveMapFile call, so nothing is written first.
 */
package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Same as SaveAndOpenMapListener but without saving the map.
 */
class DiscardAndOpenMapListener
        implements View.OnClickListener {
    final BuildActivity activity;

    DiscardAndOpenMapListener(BuildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dialog.dismiss();
        // Discards dialog 9's cached instance so it is built fresh next time.
        activity.removeDialog(BuildActivity.OPEN_MAP_DIALOG);
        activity.showDialog(BuildActivity.LOAD_MAP_DIALOG);
    }
}
