/* Stand-in for the game engine (own code written from the project's callers): the texture manager. */
package org.anddev.andengine.g.c;

import java.util.LinkedHashSet;
import java.util.Set;

/** Texture manager: keeps the set of loaded textures. */
public class TextureManager {
	private final Set<a_2> loadedTextures = new LinkedHashSet<>();

	/** Load. */
	public void a(a_2... textures) {
		for (a_2 texture : textures) {
			// Only recorded here; AndEngine queues textures and uploads them on the GL thread.
			loadedTextures.add(texture);
		}
	}

	/** Unload. */
	public void b(a_2... textures) {
		for (a_2 texture : textures) {
			loadedTextures.remove(texture);
		}
	}

	public boolean isLoaded(a_2 texture) {
		return loadedTextures.contains(texture);
	}
}
