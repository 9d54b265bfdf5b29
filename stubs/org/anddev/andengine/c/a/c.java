/* Stand-in for the game engine (own code written from the project's callers): the smooth zoom camera. */
package org.anddev.andengine.c.a;

/** Camera moving smoothly toward a target centre, with zoom, bounds, a chased entity and a HUD. */
public class c extends a_2 {
	private float targetX;
	private float targetY;
	private float maxVelocityX;
	private float maxVelocityY;
	private float zoomFactor = 1;
	private float boundsMinX;
	private float boundsMaxX;
	private float boundsMinY;
	private float boundsMaxY;
	private boolean boundsEnabled;
	private org.anddev.andengine.d.c_2 chasedEntity;

	/**
	 * maxZoomFactorChange is ignored, so b(float) sets the zoom at once, where AndEngine's smooth
	 * camera eases toward it at that rate per second.
	 */
	public c(float x, float y, float width, float height, float maxVelocityX, float maxVelocityY, float maxZoomFactorChange) {
		super(x, y, width, height);
		this.maxVelocityX = maxVelocityX;
		this.maxVelocityY = maxVelocityY;
		targetX = centerX;
		targetY = centerY;
	}

	/** Sets the target centre. */
	public void a(float x, float y) {
		targetX = x;
		targetY = y;
	}

	/** Moves the target centre. */
	public void b(float dx, float dy) {
		targetX += dx;
		targetY += dy;
	}

	/** Sets the maximum velocity. */
	public void c(float velocityX, float velocityY) {
		maxVelocityX = velocityX;
		maxVelocityY = velocityY;
	}

	/** Sets the zoom factor. */
	public void b(float zoom) {
		zoomFactor = zoom;
	}

	/** Zoom factor. */
	public float s() {
		return zoomFactor;
	}

	@Override
	public float getZoomFactor() {
		return zoomFactor;
	}

	/** Sets the bounds. */
	public void a(float minX, float maxX, float minY, float maxY) {
		boundsMinX = minX;
		boundsMaxX = maxX;
		boundsMinY = minY;
		boundsMaxY = maxY;
	}

	/** Bounds on or off. */
	public void a(boolean enabled) {
		boundsEnabled = enabled;
	}

	/** Chases an entity; null stops chasing. */
	public void a(org.anddev.andengine.d.c_2 entity) {
		chasedEntity = entity;
	}

	/** Attaches the HUD. */
	public void a(org.anddev.andengine.c.a.a.a hud) {
		this.hud = hud;
	}

	@Override
	public void updateCamera(float seconds) {
		if (chasedEntity != null) {
			float[] center = chasedEntity.getSceneCenter();
			targetX = center[0];
			targetY = center[1];
		}
		if (boundsEnabled) {
			targetX = limitToBounds(targetX, boundsMinX, boundsMaxX, width / 2 / zoomFactor);
			targetY = limitToBounds(targetY, boundsMinY, boundsMaxY, height / 2 / zoomFactor);
		}
		centerX = approach(centerX, targetX, maxVelocityX * seconds);
		centerY = approach(centerY, targetY, maxVelocityY * seconds);
		if (boundsEnabled) {
			centerX = limitToBounds(centerX, boundsMinX, boundsMaxX, width / 2 / zoomFactor);
			centerY = limitToBounds(centerY, boundsMinY, boundsMaxY, height / 2 / zoomFactor);
		}
	}

	private static float approach(float value, float target, float maxStep) {
		float difference = target - value;
		if (Math.abs(difference) <= maxStep) {
			return target;
		}
		return value + Math.signum(difference) * maxStep;
	}

	/** Keeps the visible half-extent inside the bounds, or centres it when it is larger. */
	private static float limitToBounds(float center, float min, float max, float halfExtent) {
		if (max - min <= halfExtent * 2) {
			return (min + max) / 2;
		}
		return Math.max(min + halfExtent, Math.min(max - halfExtent, center));
	}
}
