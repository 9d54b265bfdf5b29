/*
 * Repeating timer callback that, in state 0, checks every train sprite. For each one it adds a
 * vehicle marker near the train, tagged with the train's tag.
 */
package au.syvedor.traintrackslite;

class StationBoarding implements org.anddev.andengine.c.b.b.a {
	final StartSequenceHandler startHandler;

	StationBoarding(StartSequenceHandler startHandler) {
		this.startHandler = startHandler;
	}

	@Override
	public void a(org.anddev.andengine.c.b.b.b pTimerHandler) {
		// Only traffic waiting more than 10 steps gets a marker. Each one plays the car horn
		// when sfx is enabled.
		if (startHandler.activity.mGame.state == 0) {
			for (int t = 0; t < startHandler.activity.mTrainSprites.length; t++) {
				if (((TrainState) startHandler.activity.mTrainSprites[t].u()).waitCount > 10) {
					// The position comes from d() and e(), each cast to int before 40 is
					// subtracted. For example, 140.7 and 90.2 give (100, 50). A train that stays
					// over the limit adds another marker on every tick.
					IntersectionPoint trainPos = new IntersectionPoint(
							(int) (startHandler.activity.mTrainSprites[t].d()) - 40, (int) (startHandler.activity.mTrainSprites[t].e()) - 40, 0);
	
					startHandler.activity.mGame.vehicles.addVehicle(
							((TrainState) startHandler.activity.mTrainSprites[t].u()).tag, trainPos);
					if (startHandler.activity.mGame.sfxEnabled) {
						startHandler.activity.mGame.carHorn.f();
					}
				}
			}
		}
	}
}
