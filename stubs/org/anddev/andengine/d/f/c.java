/* Stand-in for the game engine (own code written from the project's callers): the base sprite. */
package org.anddev.andengine.d.f;

import org.anddev.andengine.d.SizedShape;

/** Base sprite: a sized shape with a texture region; a touch area that takes nothing by default. */
public abstract class c extends SizedShape implements org.anddev.andengine.d.d.e {
	protected final org.anddev.andengine.g.c.d.b textureRegion;
	protected boolean flippedHorizontal;
	protected boolean flippedVertical;

	protected c(float x, float y, float width, float height, org.anddev.andengine.g.c.d.b textureRegion) {
		super(x, y, width, height);
		this.textureRegion = textureRegion;
	}

	@Override
	public boolean a(org.anddev.andengine.f.a.a_2 event, float localX, float localY) {
		return false;
	}

	/** Flip horizontally. */
	public void d(boolean flipped) {
		flippedHorizontal = flipped;
	}

	/** Flip vertically. */
	public void e(boolean flipped) {
		flippedVertical = flipped;
	}

	/** Collision: the two rotated, scaled rectangles overlap in scene coordinates (separating axes). */
	public boolean a(c other) {
		float[] first = getSceneCorners();
		float[] second = other.getSceneCorners();
		return !hasSeparatingAxis(first, first, second) && !hasSeparatingAxis(second, first, second);
	}

	private static boolean hasSeparatingAxis(float[] edgesOf, float[] first, float[] second) {
		for (int i = 0; i < 2; i++) {
			float axisX = -(edgesOf[(i + 1) * 2 + 1] - edgesOf[i * 2 + 1]);
			float axisY = edgesOf[(i + 1) * 2] - edgesOf[i * 2];
			float minFirst = Float.MAX_VALUE;
			float maxFirst = -Float.MAX_VALUE;
			float minSecond = Float.MAX_VALUE;
			float maxSecond = -Float.MAX_VALUE;
			for (int k = 0; k < 4; k++) {
				float projection = first[k * 2] * axisX + first[k * 2 + 1] * axisY;
				minFirst = Math.min(minFirst, projection);
				maxFirst = Math.max(maxFirst, projection);
				projection = second[k * 2] * axisX + second[k * 2 + 1] * axisY;
				minSecond = Math.min(minSecond, projection);
				maxSecond = Math.max(maxSecond, projection);
			}
			if (maxFirst < minSecond || maxSecond < minFirst) {
				return true;
			}
		}
		return false;
	}
}
