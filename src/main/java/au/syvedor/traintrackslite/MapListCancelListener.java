/*
 * Cancel handler for MenuActivity's dialog 2: it dismisses the Dialog instance it was built with
 * and discards the activity's cached copy, as HighScoresCloseListener does for dialog 3.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;

class MapListCancelListener implements View.OnClickListener {
   	private final Dialog theDialog;
	final MenuActivity menu;
	    	    	
	MapListCancelListener(MenuActivity act, Dialog aDialog){
		menu = act;
		theDialog = aDialog;
	}
	
	@Override
   	public void onClick(View v) {
		theDialog.dismiss();
		// Removing dialog 2 makes the next showDialog(2) rebuild it from scratch.
		menu.removeDialog(2);    
   	}
};
