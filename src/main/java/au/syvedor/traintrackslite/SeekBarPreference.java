package au.syvedor.traintrackslite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference that shows its title, a seek bar and the current number in one row, storing the value
 * as an int under its key.
 */
public class SeekBarPreference
        extends Preference
        implements SeekBar.OnSeekBarChangeListener {
    //region Fields

    public static int maxProgress = 100;
    /**
     * Static, so every instance shares maxProgress and step. Changing them affects all seek bar
     * preferences at once.
     */
    public static int step = 5;
    /**
     * Only ever set from whole numbers, so the int cast when showing it drops nothing.
     */
    private float currentValue = 50;
    private TextView valueText;

    //endregion

    //region Builtin methods

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarPreference(Context context) {
        super(context);
    }

    /**
     * Creates the preference view
     * and sets its properties.
     * @return LinearLayout
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        //create the (horizontal) layout
        LinearLayout layout = new LinearLayout(getContext());

        //create params for the label
        LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
        lblParams.gravity = Gravity.LEFT;
        // Weight 1 gives the label whatever width is left after the fixed 280 px seek bar and 35
        // px value text. These sizes are raw pixels, not dp.
        lblParams.weight = 1;

        //create params for the seekbar
        LinearLayout.LayoutParams skParams = new LinearLayout.LayoutParams(280, LinearLayout.LayoutParams.WRAP_CONTENT);
        skParams.gravity = Gravity.RIGHT;

        //create params for the textview
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(35, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.CENTER;

        //set the layout's padding
        layout.setPadding(15, 5, 10, 5);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(getContext());
        label.setText(getTitle());
        label.setTextSize(20);
        label.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.LEFT);
        label.setLayoutParams(lblParams);

        //create the seekbar and set its OnSeekBarChangeListener
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(maxProgress);
        seekBar.setProgress((int) currentValue);
        seekBar.setLayoutParams(skParams);
        seekBar.setOnSeekBarChangeListener(this);

        //create the textview for displaying the current value
        valueText = new TextView(getContext());
        valueText.setTextSize(12);
        valueText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        valueText.setLayoutParams(valueParams);
        valueText.setPadding(2, 5, 0, 0);
        valueText.setText(String.valueOf(seekBar.getProgress()));

        layout.addView(label);
        layout.addView(seekBar);
        layout.addView(valueText);
        // The row takes the framework's widget_frame id.
        layout.setId(android.R.id.widget_frame);

        return layout;
    }

    /**
     * OnSeekBarChangeListener methods
     */

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snaps progress to the nearest multiple of step: 47 / 5 = 9.4 rounds to 9, giving 45. 48
        // / 5 = 9.6 rounds to 10, giving 50.
        int newProgress = (int) Math.round((float) progress / step);
        newProgress *= step;

        // If the change listener rejects the snapped value, the bar goes back to the last accepted
        // value and nothing is stored.
        if (!callChangeListener(Integer.valueOf(newProgress))) {
            seekBar.setProgress((int) currentValue);
            return;
        } else {
            seekBar.setProgress(newProgress);
            currentValue = newProgress;
            valueText.setText(String.valueOf(newProgress));
            // Saved right away with commit(), which writes synchronously, so a later read of the
            // key sees the new value.
            persistValue(newProgress);
            notifyChanged();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        //unused
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        //unused
    }

    /**
     * Handle all Preference-specific logic (initialization),
     * super methods invoked on save not included.
     */

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        //clamp the default value to the valid range
        return clamp(attributes.getInt(index, 50));
    }

    /**
     * If nothing is restored, defaultValue must be a non-null Integer, because the cast unboxes
     * it. A restored value is used as stored, without clamping, and falls back to 50 if the key is
     * absent.
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        int value;

        //initialize currentValue using a saved value,
        //or the default value if no saved value exists
        value = restorePersistedValue ? getPersistedInt(50) : (Integer) defaultValue;

        //if the default value was used, persist it
        if (!restorePersistedValue) {
            persistInt(value);
        }

        currentValue = value;
    }

    //clamp to 0..maxProgress, rounded to the nearest step
    private int clamp(int value) {
        // Values out of range go to the bound without rounding. Values in range are snapped to
        // step: 103 becomes 100, -3 becomes 0, and 12 becomes 10.
        if (value > maxProgress) {
            value = maxProgress;
        } else if (value < 0) {
            value = 0;
        } else if (value % step != 0) {
            value = (int) Math.round((float) value / step);
            value *= step;
        }

        return value;
    }

    /**
     * Writes through the preference editor directly under getKey().
     */
    private void persistValue(int newValue) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), newValue);
        editor.commit();
    }

    //endregion
}
