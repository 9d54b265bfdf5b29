/*
 * Callback whose a(timer) rounds counter.b() and passes "[FPS: n]" to text.a, then calls
 * text.a(1.0F, 1.0F, 1.0F) and counter.a(), in that order.
 */
package au.syvedor.traintrackslite;

class FpsCounterUpdater implements org.anddev.andengine.c.b.b.a {
	private final org.anddev.andengine.d.g.a text;
	private final org.anddev.andengine.d.h.a counter;
	final PlayActivity activity;
	
	FpsCounterUpdater(PlayActivity activityRef, org.anddev.andengine.d.g.a text, org.anddev.andengine.d.h.a counter) {
		activity = activityRef;
		this.text = text;
		this.counter = counter;
	}
	
	@Override
	public void a(org.anddev.andengine.c.b.b.b timer)
	{
		text.a("[FPS: " + Math.round(counter.b()) + "]");
		text.a(1.0F, 1.0F, 1.0F);
		counter.a();
	}
}
