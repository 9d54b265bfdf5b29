/* Stand-in for the game engine (own code written from the project's callers): the engine. */
package org.anddev.andengine.c;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;

/** Engine: a frame loop on the main looper that updates the scene, camera and HUD, and dispatches touches. */
public class a_2 {
	private final org.anddev.andengine.c.c.a_2 options;
	private final org.anddev.andengine.c.a.b camera;
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<>();
	private final org.anddev.andengine.g.c.TextureManager textureManager = new org.anddev.andengine.g.c.TextureManager();
	private final org.anddev.andengine.g.b.FontManager fontManager = new org.anddev.andengine.g.b.FontManager();
	private final org.anddev.andengine.a.b.EngineSoundManager soundManager;
	private final org.anddev.andengine.a.a.EngineMusicManager musicManager;
	/**
	 * Frames run as handler posts on the main looper, so they advance only with the Robolectric
	 * clock, where AndEngine runs its updates on a thread of its own.
	 */
	private final Handler frameHandler = new Handler(Looper.getMainLooper());
	private final Runnable frameRunnable = this::runFrame;
	private final long frameIntervalMillis;
	private org.anddev.andengine.e.a.a.a.b touchController;
	private org.anddev.andengine.d.d.b scene;
	private boolean running;
	private long lastFrameMillis;

	public a_2(org.anddev.andengine.c.c.a_2 options) {
		this(options, 60);
	}

	protected a_2(org.anddev.andengine.c.c.a_2 options, int framesPerSecond) {
		this.options = options;
		this.camera = options.getCamera();
		this.frameIntervalMillis = 1000 / framesPerSecond;
		this.soundManager = options.needsSound() ? new org.anddev.andengine.a.b.EngineSoundManager() : null;
		this.musicManager = options.needsMusic() ? new org.anddev.andengine.a.a.EngineMusicManager() : null;
	}

	/** Registers an engine update handler (runs every frame, even while the scene ignores updates). */
	public void a(org.anddev.andengine.c.b.a_2 handler) {
		updateHandlers.add(handler);
	}

	/** Sets the multi-touch controller; every pointer's events reach the scene anyway. */
	public void a(org.anddev.andengine.e.a.a.a.b controller) {
		touchController = controller;
	}

	/** Texture manager. */
	public org.anddev.andengine.g.c.TextureManager h() {
		return textureManager;
	}

	/** Font manager. */
	public org.anddev.andengine.g.b.FontManager i() {
		return fontManager;
	}

	/** Sound manager. */
	public org.anddev.andengine.a.b.EngineSoundManager f() {
		// This and g() return null when the options left sound or music off, where AndEngine
		// throws IllegalStateException instead.
		return soundManager;
	}

	/** Music manager. */
	public org.anddev.andengine.a.a.EngineMusicManager g() {
		return musicManager;
	}

	public org.anddev.andengine.c.c.a_2 getEngineOptions() {
		return options;
	}

	public org.anddev.andengine.c.a.b getCamera() {
		return camera;
	}

	public org.anddev.andengine.d.d.b getScene() {
		return scene;
	}

	public void setScene(org.anddev.andengine.d.d.b scene) {
		this.scene = scene;
	}

	public void startLoop() {
		if (running) {
			return;
		}
		running = true;
		lastFrameMillis = SystemClock.uptimeMillis();
		frameHandler.postDelayed(frameRunnable, frameIntervalMillis);
	}

	public void stopLoop() {
		running = false;
		frameHandler.removeCallbacks(frameRunnable);
	}

	private void runFrame() {
		if (!running) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		float seconds = (now - lastFrameMillis) / 1000f;
		lastFrameMillis = now;
		updateFrame(seconds);
		if (running) {
			frameHandler.postDelayed(frameRunnable, frameIntervalMillis);
		}
	}

	/** One frame: engine handlers, scene, camera, HUD. */
	public void updateFrame(float seconds) {
		for (org.anddev.andengine.c.b.a_2 handler : new ArrayList<>(updateHandlers)) {
			handler.a(seconds);
		}
		if (scene != null) {
			scene.updateEntity(seconds);
		}
		camera.updateCamera(seconds);
		org.anddev.andengine.c.a.a.a hud = camera.getHud();
		if (hud != null) {
			hud.updateEntity(seconds);
		}
	}

	/** A touch on the render view: the HUD in screen coordinates, then the scene in scene coordinates. */
	public boolean onTouch(MotionEvent motionEvent) {
		float surfaceX = motionEvent.getX();
		float surfaceY = motionEvent.getY();
		org.anddev.andengine.c.a.a.a hud = camera.getHud();
		if (hud != null && hud.dispatchSceneTouch(motionEvent, surfaceX, surfaceY)) {
			return true;
		}
		if (scene == null) {
			return false;
		}
		float[] scenePoint = camera.convertSurfaceToScene(surfaceX, surfaceY);
		return scene.dispatchSceneTouch(motionEvent, scenePoint[0], scenePoint[1]);
	}
}
