/* Stand-in for the game engine (own code written from the project's callers): an easing function. */
package org.anddev.andengine.h.a.a;

/** Maps linear progress 0..1 to eased progress 0..1. */
public interface EaseFunction {
	float ease(float progress);
}
