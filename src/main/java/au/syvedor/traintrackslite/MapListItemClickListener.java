package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.AdapterView;

/**
 * The listener interface for receiving mapListItemClick events.
 */
class MapListItemClickListener implements AdapterView.OnItemClickListener {
	
	/** The activity. */
	final BuildActivity activity;
	
	/** The items. */
	private final String[] items;
	
	/**
	 * Instantiates a new map list item click listener.
	 *
	 * @param currentActivity the current activity
	 * @param pItems the items
	 */
	MapListItemClickListener(BuildActivity currentActivity, String [] pItems){
		activity = currentActivity;
		items = pItems;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.dialog.dismiss();
		// position indexes items directly. items must match the list's row order, and an
		// out-of-range position throws ArrayIndexOutOfBoundsException.
		activity.loadMapFile(items[position]);
		activity.removeDialog(BuildActivity.LOAD_MAP_DIALOG);
	}
}
