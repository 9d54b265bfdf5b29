package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener for the NameDialogSave button, sets the name and size for the map.
 */
class NameDialogSaveListener implements View.OnClickListener {
	
	/** The activity. */
	final BuildActivity activity;
	
	/**	
	 * Instantiates a new name dialog save listener.
	 *
	 * @param currentActivity the current activity
	 */
	NameDialogSaveListener(BuildActivity currentActivity){
		activity = currentActivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Apply the entered name and size.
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
		// If either size field is missing, setMapSize is skipped, but dialog 1 is still removed.
		// The sizes are passed as trimmed strings and are not parsed here.
		if (colText != null && rowText != null){
			activity.setMapSize(mapName, colText.getText().toString().trim(), rowText.getText().toString().trim());
		}
		activity.removeDialog(BuildActivity.PROPERTIES_DIALOG);
	}
}
