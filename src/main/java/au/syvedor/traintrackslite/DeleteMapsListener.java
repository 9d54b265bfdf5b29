/*
 * Confirm handler for MenuActivity's dialog 6. It closes and discards the dialog the same way the
 * cancel handler does. It then reads the checked rows of the dialog's deleteListView and deletes
 * the app-private file for each checked row.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

class DeleteMapsListener implements View.OnClickListener {
	/**
	 * Must follow the list's row order, since row i deletes fileNames[i]; rows past the end of
	 * this array are never read.
	 */
	private final String[] fileNames;
	private final Dialog theDialog;
   	final MenuActivity menu;
   	    	    	
   	DeleteMapsListener(MenuActivity act, Dialog aDialog, String []files){
   		menu = act;
   		theDialog = aDialog;
   		fileNames = files;
   	}
   	
   	@Override
   	public void onClick(View v) {
   		theDialog.dismiss();
   		menu.removeDialog(6);
   		menu.deleteButton.a(0);
   		// Checked positions are read after dismiss; position i maps to fileNames[i], and unchecked
   		// or absent entries read false.
   		ListView view = (ListView)theDialog.findViewById(R.id.deleteListView);
   		SparseBooleanArray checked = view.getCheckedItemPositions();
   		for (int i=0; i < fileNames.length;i++){
   			if (checked.get(i)){
   				// deleteFile's false result for a missing file is ignored.
   				menu.getApplicationContext().deleteFile(fileNames[i]);	
   			}	
   		}
   	}
};
