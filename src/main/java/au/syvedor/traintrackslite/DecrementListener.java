/*
 * Click handler that lowers the number in a text view by one, never below 2, and writes it back
 * with two leading spaces when it has a single digit.
 */
package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.TextView;

class DecrementListener implements View.OnClickListener {
	final DialogFactory host;
    private final TextView sizeText;
	    	    	
	DecrementListener(DialogFactory factory, TextView sizeText){
		this.host = factory;
		this.sizeText = sizeText;
	}
	
	@Override
   	public void onClick(View v) {
		// trim removes that padding before parsing, so "  3" reads as 3 and is shown as "  2".
		int c = Integer.parseInt(sizeText.getText().toString().trim());
		c--;
		if (c < 2)
			c = 2;
		if (c > 9)
			sizeText.setText(""+c);
		else
			sizeText.setText("  "+c);
   	}
};
