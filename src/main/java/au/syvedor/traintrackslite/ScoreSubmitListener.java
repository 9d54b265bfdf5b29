package au.syvedor.traintrackslite;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class ScoreSubmitListener implements View.OnClickListener {
	final PlayActivity activity;
	private final Dialog dialog;
	
	ScoreSubmitListener(PlayActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		EditText playerText = (EditText) dialog.findViewById(R.id.playerText);
		// This throws NumberFormatException unless the label holds only an integer; StatusUpdater
		// writes the score there.
		int gameScore = Integer.parseInt(activity.mScoreLabel.v());
		activity.mHighScores.addScore(gameScore, playerText.getText().toString());
		// DialogDismissListener also removes dialog id 1.
		activity.removeDialog(1);
	}
}
