package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.TextView;

class IncrementListener implements View.OnClickListener {
	final DialogFactory host;
    private final TextView carCount;
	    	    	
	IncrementListener(DialogFactory listener, TextView aCarCount){
		this.host = listener;
		this.carCount = aCarCount;
	}
	
	@Override
   	public void onClick(View v) {
		// Trim removes the two-space padding written below; non-numeric text throws
		// NumberFormatException.
		int c = Integer.parseInt(carCount.getText().toString().trim());
		c++;
		// Never above 40: at 40 a click changes nothing.
		if (c > 40)
			c = 40;
		if (c > 9)
			carCount.setText(""+c);
		else
			carCount.setText("  "+c);
   	}
};
