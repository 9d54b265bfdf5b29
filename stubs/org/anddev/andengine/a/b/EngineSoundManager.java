/* Stand-in for the game engine (own code written from the project's callers): the sound manager. */
package org.anddev.andengine.a.b;

/** Sound manager: only handed to the sound factory; no audio device is used. */
public class EngineSoundManager {
}
