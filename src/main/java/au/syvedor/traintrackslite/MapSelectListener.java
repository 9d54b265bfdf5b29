/*
 * Handles a tap in the map list. The tapped position indexes the map-name array, so the array must
 * match the list. The dialog is dismissed and removed from the menu under id 2, and PlayActivity
 * starts with that name as "mapName" and an empty "callerName".
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MapSelectListener implements AdapterView.OnItemClickListener {
	private final String[] mapNames;
	private final Dialog dialog;
	final MenuActivity menu;
    
	MapSelectListener(MenuActivity aMenu, String[] values, Dialog dlg){
		menu = aMenu;
		mapNames = values;
		dialog = dlg;
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String mapName = mapNames[position];
		
		dialog.dismiss();
		menu.removeDialog(2);
		Intent intent = new Intent(menu.getApplicationContext(), PlayActivity.class);
		intent.putExtra("mapName", mapName);
		intent.putExtra("callerName", "");
		menu.startActivity(intent);
		
	}
};
