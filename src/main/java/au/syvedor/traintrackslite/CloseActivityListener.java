package au.syvedor.traintrackslite;

import android.view.View;

/**
 * The listener interface for receiving CloseActivity events.
 */
class CloseActivityListener implements View.OnClickListener {
	
	/** The activity. */
	final BuildActivity activity;
	
	/**
	 * Instantiates a new close activity listener.
	 *
	 * @param currentActivity the current activity
	 */
	CloseActivityListener(BuildActivity currentActivity){
		activity = currentActivity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		//  Close the dialog and the Activity
		activity.dialog.dismiss();
		// The activity finishes without calling saveMapFile, unlike CancelExitListener.
		activity.finish();
	}
}
