/*
 * Runnable that shows the fixed intro hint as a toast. StartSequenceHandler posts it with
 * runOnUiThread.
 */
package au.syvedor.traintrackslite;

class ShowIntroMessage implements Runnable {
	final StartSequenceHandler startHandler;

	ShowIntroMessage(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void run() {
		startHandler.activity.showToast("Keep your trains on schedule and transport passengers between stations. Each passenger is coloured to match their destination station.");
	}
}
