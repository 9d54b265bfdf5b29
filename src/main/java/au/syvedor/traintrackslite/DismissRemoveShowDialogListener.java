package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Same as DismissRemoveAndShowDialogListener but without saving the map.
 */
class DismissRemoveShowDialogListener
        implements View.OnClickListener {
    final BuildActivity activity;

    DismissRemoveShowDialogListener(BuildActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dialog.dismiss();
        // Discards dialog 9's cached instance so it is built fresh next time.
        activity.removeDialog(9);
        activity.showDialog(2);
    }
}
