package au.syvedor.traintrackslite;

import android.view.View;
import android.widget.TextView;

/**
 * '+' handler for the column count. It increments the number shown, capped at 40.
 */
class ColAddClickListener
        implements View.OnClickListener {
    //region Fields

    final DialogFactory dialogFactory;
    private final TextView valueText;

    //endregion

    //region Constructors

    ColAddClickListener(DialogFactory dialogFactory, TextView valueText) {
        this.dialogFactory = dialogFactory;
        this.valueText = valueText;
    }

    //endregion

    //region View.OnClickListener Members

    public void onClick(View v) {
        // trim() removes the two-space padding. Text that is not a number throws
        // NumberFormatException.
        int value = Integer.parseInt(this.valueText.getText().toString().trim());
        // There is no lower bound here. Only the upper cap of 40 applies.
        ++value;

        //drop back to maximum dimension
        if (value > 40) {
            value = 40;
        }

        //pad up to 2 digits if necessary
        if (value <= 9) {
            // "  9" becomes 10 and shows as "10". 40 stays at 40.
            this.valueText.setText("  " + value);
        } else {
            this.valueText.setText(value + "");
        }
    }

    //endregion
}
