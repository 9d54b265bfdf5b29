/* Stand-in for the game engine (own code written from the project's callers): the entity. */
package org.anddev.andengine.d;

import java.util.ArrayList;
import java.util.List;

/** Entity: position, rotation, scale, colour, visibility, user data, modifiers and children. */
public class c_2 {
	protected float x;
	protected float y;
	protected final float initialX;
	protected final float initialY;
	protected float rotation;
	protected float rotationCenterX;
	protected float rotationCenterY;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float scaleCenterX;
	protected float scaleCenterY;
	protected float red = 1;
	protected float green = 1;
	protected float blue = 1;
	protected float alpha = 1;
	protected boolean visible = true;
	protected boolean ignoreUpdate;
	protected boolean culling;
	protected Object userData;
	protected c_2 parent;
	protected final List<c_2> children = new ArrayList<>();
	protected final List<org.anddev.andengine.h.a.e> modifiers = new ArrayList<>();

	public c_2() {
		this(0, 0);
	}

	/** The attached children, in draw order (read only). */
	public List<c_2> getChildren() {
		return java.util.Collections.unmodifiableList(children);
	}

	public c_2(float x, float y) {
		this.x = x;
		this.y = y;
		this.initialX = x;
		this.initialY = y;
	}

	/** Sets visible. */
	public void a(boolean visible) {
		this.visible = visible;
	}

	/** Is visible. */
	public boolean b() {
		return visible;
	}

	/** Ignore update: the entity and its subtree get no update while true. */
	public void b(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	/** Culling flag; nothing is drawn, so it has no effect. */
	public void c(boolean culling) {
		this.culling = culling;
	}

	/** Sets user data. */
	public void a(Object userData) {
		this.userData = userData;
	}

	/** User data. */
	public Object u() {
		return userData;
	}

	public float d() {
		return x;
	}

	public float e() {
		return y;
	}

	/** Sets the position. */
	public void a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Rotation in degrees. */
	public float g() {
		return rotation;
	}

	/** Sets the rotation in degrees. */
	public void b(float rotation) {
		this.rotation = rotation;
	}

	/** Rotation centre X (local). */
	public float h() {
		return rotationCenterX;
	}

	/** Rotation centre Y (local). */
	public float i() {
		return rotationCenterY;
	}

	public void setRotationCenter(float centerX, float centerY) {
		rotationCenterX = centerX;
		rotationCenterY = centerY;
	}

	/** Sets a uniform scale. */
	public void c(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScaleXY(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/** Sets the scale centre (local). */
	public void d(float centerX, float centerY) {
		scaleCenterX = centerX;
		scaleCenterY = centerY;
	}

	/** Sets the colour. */
	public void a(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** Sets the colour and alpha. */
	public void a(float red, float green, float blue, float alpha) {
		a(red, green, blue);
		this.alpha = alpha;
	}

	/** Local to scene coordinates, written into reuse and returned. */
	public float[] a(float localX, float localY, float[] reuse) {
		float[] point = reuse != null && reuse.length >= 2 ? reuse : new float[2];
		localToParent(localX, localY, point);
		if (parent != null) {
			parent.a(point[0], point[1], point);
		}
		return point;
	}

	/** Scene to local coordinates, in a fresh array. */
	public float[] convertSceneToLocal(float sceneX, float sceneY) {
		float[] point = parent != null ? parent.convertSceneToLocal(sceneX, sceneY) : new float[] {sceneX, sceneY};
		rotateAboutRotationCenter(point[0] - x, point[1] - y, -rotation, point);
		point[0] = (point[0] - scaleCenterX) / scaleX + scaleCenterX;
		point[1] = (point[1] - scaleCenterY) / scaleY + scaleCenterY;
		return point;
	}

	/** Local to parent: scale about the scale centre, rotate about the rotation centre, translate. */
	protected void localToParent(float localX, float localY, float[] out) {
		rotateAboutRotationCenter((localX - scaleCenterX) * scaleX + scaleCenterX,
				(localY - scaleCenterY) * scaleY + scaleCenterY, rotation, out);
		out[0] += x;
		out[1] += y;
	}

	/** Rotates (px, py) by the given degrees about the rotation centre, into out. */
	private void rotateAboutRotationCenter(float px, float py, float degrees, float[] out) {
		if (degrees != 0) {
			double radians = Math.toRadians(degrees);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			float dx = px - rotationCenterX;
			float dy = py - rotationCenterY;
			px = rotationCenterX + dx * cos - dy * sin;
			py = rotationCenterY + dx * sin + dy * cos;
		}
		out[0] = px;
		out[1] = py;
	}

	/** The scene position of the entity's centre (its origin for an entity without size). */
	public float[] getSceneCenter() {
		return a(0, 0, new float[2]);
	}

	/** Registers an entity modifier. */
	public void a(org.anddev.andengine.h.a.e modifier) {
		modifiers.add(modifier);
	}

	/** Reset: back to the initial position, scale and rotation. */
	public void a() {
		// Only position, rotation and scale are restored here; AndEngine's entity reset also
		// restores colour, alpha and visibility and resets the entity's modifiers and children.
		x = initialX;
		y = initialY;
		rotation = 0;
		scaleX = 1;
		scaleY = 1;
	}

	/** Unnamed no-arg call of the project; it must not touch the transform, so it does nothing. */
	public void f() {
	}

	/** Clears the entity modifiers. */
	public void m() {
		modifiers.clear();
	}

	/** Detaches this entity from its parent. */
	public void j() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	protected void attachChildEntity(c_2 child) {
		child.j();
		children.add(child);
		child.parent = this;
	}

	protected boolean detachChildEntity(c_2 child) {
		if (children.remove(child)) {
			child.parent = null;
			return true;
		}
		return false;
	}

	/** One frame: own work, then modifiers, then children; skipped with the subtree while ignoring updates. */
	public void updateEntity(float seconds) {
		if (ignoreUpdate) {
			return;
		}
		updateOwnState(seconds);
		updateModifiers(seconds);
		for (c_2 child : new ArrayList<>(children)) {
			if (child.parent == this) {
				child.updateEntity(seconds);
			}
		}
	}

	/** Per-frame work of the entity itself (update handlers, animation), before its modifiers. */
	protected void updateOwnState(float seconds) {
	}

	private void updateModifiers(float seconds) {
		if (modifiers.isEmpty()) {
			return;
		}
		for (org.anddev.andengine.h.a.e modifier : new ArrayList<>(modifiers)) {
			if (!modifiers.contains(modifier)) {
				continue;
			}
			List<Runnable> callbacks = new ArrayList<>();
			if (!modifier.isModifierFinished()) {
				modifier.advanceModifier(seconds, this, callbacks);
			}
			for (Runnable callback : callbacks) {
				callback.run();
			}
			if (modifier.isModifierFinished() && modifier.isRemovedWhenFinished()) {
				modifiers.remove(modifier);
			}
		}
	}
}
