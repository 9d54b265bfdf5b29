/*
 * Close handler for MenuActivity's dialog 3: it dismisses the Dialog instance it was built with
 * and discards the activity's cached copy.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;

class HighScoresCloseListener implements View.OnClickListener {
   	private final Dialog theDialog;
	final MenuActivity menu;
	    	    	
	HighScoresCloseListener(MenuActivity act, Dialog aDialog){
		menu = act;
		theDialog = aDialog;
	}
	
	@Override
   	public void onClick(View v) {
		theDialog.dismiss();
		// Removing dialog 3 makes the next showDialog(3) rebuild it from scratch.
		menu.removeDialog(3);    
   	
	}
};
