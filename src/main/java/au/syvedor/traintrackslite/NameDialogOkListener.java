package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener for the NameDialogOk button
 */
class NameDialogOkListener implements View.OnClickListener {
	
	/** The activity. */
	final BuildActivity activity;
	
	/**	
	 * Instantiates a new name dialog ok listener.
	 *
	 * @param currentActivity the current activity
	 */
	NameDialogOkListener(BuildActivity currentActivity){
		activity = currentActivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Open the Map.
		activity.dialog.dismiss();
		String mapName = null;
		EditText et = (EditText)activity.dialog.findViewById(R.id.nameText);
		// With no name field, the next default name is used. Text that is entered is trimmed.
		if (et == null){
			// No name field, so use the next default name.
			mapName = activity.nextMapName();
		} else {
			mapName = et.getText().toString().trim();
		}
		TextView colText = (TextView)activity.dialog.findViewById(R.id.colText);
		TextView rowText = (TextView)activity.dialog.findViewById(R.id.rowText);
		// If either size field is missing, no map is opened, but dialog 0 is still removed. The
		// sizes are passed as trimmed strings and are not parsed here.
		if (colText != null && rowText != null){
			activity.openMapWithSettings(mapName, colText.getText().toString().trim(), rowText.getText().toString().trim());
			activity.mapModified = false;
		}
		activity.removeDialog(BuildActivity.CREATE_MAP_DIALOG);
	}
}
