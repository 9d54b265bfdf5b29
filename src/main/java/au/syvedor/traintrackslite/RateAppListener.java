package au.syvedor.traintrackslite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppListener implements View.OnClickListener {
   	private final Dialog theDialog;
	final Activity menu;
	    	    	
	RateAppListener(Activity act, Dialog aDialog){
		menu = act;
		theDialog = aDialog;
	}
	
	@Override
   	public void onClick(View v) {
		theDialog.dismiss();
		 
	     Uri uri = Uri.parse("market://details?id=" + "au.syvedor.traintracks");
	     Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	     try {
	          menu.startActivity(goToMarket);
	     } catch (ActivityNotFoundException e) {
	     }
		 
	}
};
