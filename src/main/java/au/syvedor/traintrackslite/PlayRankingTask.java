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
		int score = Integer.parseInt(activity.scoreLabel.v());
		int rank = activity.scoreBoard.submitScore(score);
		activity.scoreBoard.setMessage("Congratulations, you ranked No. " + rank);
		activity.showDialog(1);
	}
}
