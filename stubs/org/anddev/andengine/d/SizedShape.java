/* Stand-in for the game engine (own code written from the project's callers): a shape with a size. */
package org.anddev.andengine.d;

/** An entity with a width and height; rotation and scale centres default to its middle. */
public class SizedShape extends c_2 {
	protected float width;
	protected float height;

	public SizedShape(float x, float y, float width, float height) {
		super(x, y);
		this.width = width;
		this.height = height;
		rotationCenterX = width / 2;
		rotationCenterY = height / 2;
		scaleCenterX = width / 2;
		scaleCenterY = height / 2;
	}

	/** Width. */
	public float y() {
		return width;
	}

	/** Height. */
	public float z() {
		return height;
	}

	@Override
	public float[] getSceneCenter() {
		return a(width / 2, height / 2, new float[2]);
	}

	/** Whether a point in scene (or HUD) coordinates lies inside the transformed shape. */
	public boolean containsTouchPoint(float sceneX, float sceneY) {
		float[] local = convertSceneToLocal(sceneX, sceneY);
		return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
	}

	/** The four corners in scene coordinates: x0, y0, ..., x3, y3. */
	public float[] getSceneCorners() {
		float[] corners = new float[8];
		float[] point = new float[2];
		float[][] local = {{0, 0}, {width, 0}, {width, height}, {0, height}};
		for (int i = 0; i < 4; i++) {
			a(local[i][0], local[i][1], point);
			corners[i * 2] = point[0];
			corners[i * 2 + 1] = point[1];
		}
		return corners;
	}
}
