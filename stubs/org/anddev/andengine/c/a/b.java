/* Stand-in for the game engine (own code written from the project's callers): the camera. */
package org.anddev.andengine.c.a;

/** Camera: the visible part of the scene. */
public class b {
	protected final float width;
	protected final float height;
	protected float centerX;
	protected float centerY;
	protected org.anddev.andengine.c.a.a.a hud;

	public b(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
		this.centerX = x + width / 2;
		this.centerY = y + height / 2;
	}

	public float getZoomFactor() {
		return 1;
	}

	/** Visible min X. */
	public float c() {
		return centerX - width / 2 / getZoomFactor();
	}

	/** Visible max X. */
	public float d() {
		return centerX + width / 2 / getZoomFactor();
	}

	/** Visible min Y. */
	public float e() {
		return centerY - height / 2 / getZoomFactor();
	}

	/** Visible max Y. */
	public float f() {
		return centerY + height / 2 / getZoomFactor();
	}

	/** Visible width. */
	public float g() {
		return d() - c();
	}

	/** Visible height. */
	public float h() {
		return f() - e();
	}

	/** Centre X. */
	public float k() {
		return centerX;
	}

	/** Centre Y. */
	public float l() {
		return centerY;
	}

	public org.anddev.andengine.c.a.a.a getHud() {
		return hud;
	}

	/** Surface pixels to scene coordinates. */
	public float[] convertSurfaceToScene(float surfaceX, float surfaceY) {
		// Maps one surface pixel to one camera unit before zoom; AndEngine scales by the surface
		// size, so the two agree only when the view matches the camera size.
		return new float[] {c() + surfaceX / getZoomFactor(), e() + surfaceY / getZoomFactor()};
	}

	/** Per-frame camera work. */
	public void updateCamera(float seconds) {
	}
}
