/*
 * Cancel handler for MenuActivity's dialog 6. It dismisses the Dialog it was built with, discards
 * the activity's cached instance so the next showDialog(6) builds the dialog again, and resets
 * deleteButton through a(0).
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;

class DeleteMapsCancelListener implements View.OnClickListener {
	private final Dialog theDialog;
   	final MenuActivity menu;
	    	    	
	DeleteMapsCancelListener(MenuActivity act, Dialog aDialog){
		menu = act;
		theDialog = aDialog;
	}
	
	@Override
   	public void onClick(View v) {
		theDialog.dismiss();
		menu.removeDialog(6);  
		// Only closes dialog 6; deleteButton is guarded because it may be null.
		if (menu.deleteButton != null)
			menu.deleteButton.a(0);
   	}
};
