package au.syvedor.traintrackslite;

class StationBoarding implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;

	StationBoarding(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		// Only trains with more than 10 passengers get a marker. Each one plays the crossing sound
		// when sfx is enabled.
		if (startHandler.activity.gameState.state == 0) {
			for (int t = 0; t < startHandler.activity.trainSprites.length; t++) {
				if (((TrainState) startHandler.activity.trainSprites[t].u()).passengerCount > 10) {
					// Both coordinates are truncated to int and then reduced by 40, so 150.7 gives
					// 110.
					IntersectionPoint trainPos = new IntersectionPoint(
							(int) (startHandler.activity.trainSprites[t].d()) - 40, (int) (startHandler.activity.trainSprites[t].e()) - 40, 0);
	
					startHandler.activity.gameState.tileLayer.addMarker(
							((TrainState) startHandler.activity.trainSprites[t].u()).tag, trainPos);
					if (startHandler.activity.gameState.sfxEnabled) {
						startHandler.activity.gameState.crossingSound.f();
					}
				}
			}
		}
	}
}
