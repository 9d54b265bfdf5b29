/*
 * Click handler that raises the number in a text view by one, never above 40, and writes it back
 * with two leading spaces when it has a single digit.
 */
package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.TextView;

class IncrementListener implements View.OnClickListener {
	final DialogFactory host;
    private final TextView sizeText;
	    	    	
	IncrementListener(DialogFactory factory, TextView sizeText){
		this.host = factory;
		this.sizeText = sizeText;
	}
	
	@Override
   	public void onClick(View v) {
		// trim removes that padding first, so "  9" reads as 9 and becomes "10" without padding.
		int c = Integer.parseInt(sizeText.getText().toString().trim());
		c++;
		if (c > 40)
			c = 40;
		if (c > 9)
			sizeText.setText(""+c);
		else
			sizeText.setText("  "+c);
   	}
};
