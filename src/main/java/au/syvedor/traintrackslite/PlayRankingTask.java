/*
 * Runnable that parses mScoreLabel.v() as an int (Integer.parseInt throws NumberFormatException on
 * non-numeric text). It passes a message with the rank from findRank to setPlayerName, then shows
 * dialog id 1.
 */
package au.syvedor.traintrackslite;

class PlayRankingTask implements Runnable {
	final PlayActivity activity;
	
	PlayRankingTask(PlayActivity activityRef) {
		activity = activityRef;
	}
	
	@Override
	public void run() 
	{
		// Submit and rank the score
		int score = Integer.parseInt(activity.mScoreLabel.v());
		int rank = activity.mHighScores.findRank(score);
		activity.mHighScores.setPlayerName("Congratulations, you ranked No. " + rank);
		activity.showDialog(1);
	}
}
