/* Stand-in for the game engine (own code written from the project's callers): the music manager. */
package org.anddev.andengine.a.a;

/** Music manager: only handed to the music factory; no audio device is used. */
public class EngineMusicManager {
}
