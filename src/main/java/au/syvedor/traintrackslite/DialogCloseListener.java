package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
   	private final Dialog theDialog;
	final MenuActivity menu;
	    	    	
	DialogCloseListener(MenuActivity act, Dialog aDialog){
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
