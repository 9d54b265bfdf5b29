package au.syvedor.traintrackslite;

import android.view.View;

/**
 * Reads host.dialog at click time, not when this listener was built.
 */
class DismissListener2 implements View.OnClickListener {
	final DialogFactory host;
	    	    	
	DismissListener2(DialogFactory listener){
		this.host = listener;
	}
	
	@Override
   	public void onClick(View v) {
		host.dialog.dismiss();
   	}
};
