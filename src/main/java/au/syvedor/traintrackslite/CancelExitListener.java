package au.syvedor.traintrackslite;

import android.view.View;

/**
 * The listener interface for receiving CancelExit events.
 */
class CancelExitListener implements View.OnClickListener {
	
	/** The activity. */
	final BuildActivity activity;
	
	/**
	 * Instantiates a new cancel exit listener.
	 *
	 * @param currentActivity the current activity
	 */
	CancelExitListener(BuildActivity currentActivity){
		activity = currentActivity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		//  Close the dialog and the Activity
		activity.dialog.dismiss();
		// The map is saved, with false, before finish. Despite the class name, this path keeps the
		// changes.
		activity.saveMapFile(false);
		activity.finish();
	}
}
