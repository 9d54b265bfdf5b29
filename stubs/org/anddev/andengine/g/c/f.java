/* Stand-in for the game engine (own code written from the project's callers): the texture options. */
package org.anddev.andengine.g.c;

/** Texture options. */
public class f {
	public static final f b = new f();
	public static final f f = new f();
	public static final f i = new f();
}
