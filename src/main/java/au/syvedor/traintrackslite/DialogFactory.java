/*
 * Fills one shared Dialog with a chosen layout and returns it. Every create method calls
 * setContentView on the same instance, so building a new dialog replaces the views and listeners
 * of the previous one. Each method sets the title and fills its views, and most wire a button to
 * DismissListener. The properties dialog also wires plus and minus buttons to listeners that edit
 * its column and row TextViews. The layout must be set first in each method because findViewById
 * resolves against the current content view.
 */
package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class DialogFactory {
    //region Fields

    Dialog dialog;

    //endregion

    //region Constructors

    public DialogFactory(Dialog dialog) {
        // The single dialog that every create method below reuses; nothing here makes a new one.
        this.dialog = dialog;
    }

    //endregion

    //region DialogFactory Members

    public Dialog createPropertiesDialog(String title, String mapName, String colValue, String rowValue) {
        EditText nameText;
        TextView colText;
        TextView rowText;

        this.dialog.setContentView(R.layout.properties_dialog);
        // A title 'X' is shown as 'X...', and several methods below do the same.
        this.dialog.setTitle(title + "...");

        //get references to the various controls
        nameText = (EditText) this.dialog.findViewById(R.id.nameText);
        nameText.setText(mapName);

        colText = (TextView) this.dialog.findViewById(R.id.colText);
        // A one-character value gets two leading spaces so it lines up with two-digit values: '5'
        // becomes '  5' while '12' stays '12', and an empty string is set unchanged.
        if (colValue.length() == 1) {
            colText.setText("  " + colValue);
        } else {
            colText.setText(colValue);
        }

        rowText = (TextView) this.dialog.findViewById(R.id.rowText);
        // Same padding rule as the column value.
        if (rowValue.length() == 1) {
            rowText.setText("  " + rowValue);
        } else {
            rowText.setText(rowValue);
        }

        //setup col '+' button
        ImageButton colBtn1 = (ImageButton) this.dialog.findViewById(R.id.colButtonAdd);
        // Column plus uses ColAddClickListener, which caps the value at 40, while row plus uses
        // IncrementListener; each gets this factory and the TextView it edits.
        colBtn1.setOnClickListener(new ColAddClickListener(this, colText));

        //setup col '-' button
        ImageButton colBtn2 = (ImageButton) this.dialog.findViewById(R.id.colButtonMinus);
        colBtn2.setOnClickListener(new DecrementListener(this, colText));

        //setup row '+' button
        ImageButton rowBtn1 = (ImageButton) this.dialog.findViewById(R.id.rowButtonAdd);
        rowBtn1.setOnClickListener(new IncrementListener(this, rowText));

        //setup row '-' button
        ImageButton rowBtn2 = (ImageButton) this.dialog.findViewById(R.id.rowButtonMinus);
        rowBtn2.setOnClickListener(new DecrementListener(this, rowText));

        // Cancel is the only button besides the steppers that this method wires.
        Button btn = (Button) this.dialog.findViewById(R.id.cancelButton);
        btn.setOnClickListener(new DismissListener(this));

        return this.dialog;
    }

    /**
     * Only fills in the player name; no button gets a listener from this method.
     */
    public Dialog createHighscoreDialog(String title, String playerName) {
        this.dialog.setContentView(R.layout.highscore_dialog);
        this.dialog.setTitle(title + "...");

        ((EditText) this.dialog.findViewById(R.id.playerText)).setText(playerName);

        return this.dialog;
    }

    public Dialog createHelpMenuDialog() {
        this.dialog.setContentView(R.layout.help_menu_dialog);
        this.dialog.setTitle("Help");

        Button btn = (Button) this.dialog.findViewById(R.id.okButton);
        btn.setOnClickListener(new DismissListener(this));
        return this.dialog;
    }

    public Dialog createUpgradeDialog(String title, Context context, String content, boolean isFullVersion, boolean isClassicMode) {
        TextView text;
        this.dialog.setContentView(R.layout.upgrade_dialog);
        this.dialog.setTitle(title);
        text = (TextView) this.dialog.findViewById(R.id.textView1);
        text.setText(content);

        // When isFullVersion is false, the ok button gets no listener from this method.
        if (isFullVersion) {
            Button btn = (Button) this.dialog.findViewById(R.id.okButton);
            btn.setOnClickListener(new DismissListener(this));
        }

        return this.dialog;
    }

    public Dialog createListDialog(String title, Context context, String[] extraParams, boolean isFullVersion) {
        this.dialog.setContentView(R.layout.list_dialog);
        this.dialog.setTitle(title + "...");
        ListView lv = (ListView) this.dialog.findViewById(R.id.listView);
        // Each string in extraParams becomes one row using the platform simple_list_item_1 layout,
        // so an empty array gives an empty list.
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, extraParams));
        if (isFullVersion) {
            Button btn = (Button) this.dialog.findViewById(R.id.cancelButton);
            btn.setOnClickListener(new DismissListener(this));
        }

        return this.dialog;
    }

    public Dialog createHighscoreListDialog(String title, Context context, String[] extraParams, boolean isFullVersion, boolean showList) {
        this.dialog.setContentView(R.layout.highscore_list_dialog);
        this.dialog.setTitle(title);
        ListView lv = (ListView) this.dialog.findViewById(R.id.listView);
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, extraParams));
        // Same rows as createListDialog, but the list itself is set not clickable.
        lv.setClickable(false);
        if (isFullVersion) {
            Button btn = (Button) this.dialog.findViewById(R.id.okButton);
            btn.setOnClickListener(new DismissListener(this));
        }

        return this.dialog;
    }

    public Dialog createDeleteListDialog(String title, Context context, String[] mapFiles, boolean isFullVersion) {
        this.dialog.setContentView(R.layout.delete_list_dialog);
        this.dialog.setTitle(title + "...");
        ListView lv = (ListView) this.dialog.findViewById(R.id.deleteListView);
        // Multiple-choice rows with CHOICE_MODE_MULTIPLE let several map files be checked at once,
        // and the ListView keeps the checked positions.
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, mapFiles));
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (isFullVersion) {
            Button btn = (Button) this.dialog.findViewById(R.id.cancelButton);
            btn.setOnClickListener(new DismissListener(this));
        }

        return this.dialog;
    }

    /**
     * Shows content in textView1 and wires only the cancel button.
     */
    public Dialog createSaveExitDialog(String title, String content) {
        this.dialog.setContentView(R.layout.save_exit_dialog);
        this.dialog.setTitle(title + "...");
        ((TextView) this.dialog.findViewById(R.id.textView1)).setText(content);
        Button btn = (Button) this.dialog.findViewById(R.id.cancelButton);
        btn.setOnClickListener(new DismissListener(this));
        return this.dialog;
    }

    /**
     * Same pattern as createHelpMenuDialog with a different layout and no title suffix.
     */
    public Dialog createHelpBuildDialog() {
        this.dialog.setContentView(R.layout.help_build_dialog);

        this.dialog.setTitle("Help");
        Button ok = (Button) dialog.findViewById(R.id.okButton);
        ok.setOnClickListener(new DismissListener(this));
        return this.dialog;
    }

    /**
     * Same as createHelpBuildDialog except for the layout.
     */
    public Dialog createHelpPlayDialog() {
        this.dialog.setContentView(R.layout.help_play_dialog);
        this.dialog.setTitle("Help");
        Button ok = (Button) dialog.findViewById(R.id.okButton);
        ok.setOnClickListener(new DismissListener(this));
        return this.dialog;
    }

    //endregion
}
