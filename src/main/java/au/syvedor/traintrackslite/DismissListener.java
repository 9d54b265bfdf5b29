/*
 * Click handler that closes the dialog held by its DialogFactory each time the view is clicked.
 */
package au.syvedor.traintrackslite;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final DialogFactory host;
	    	    	
	DismissListener(DialogFactory factory){
		this.host = factory;
	}
	
	@Override
   	public void onClick(View v) {
		host.dialog.dismiss();
   	}
};
