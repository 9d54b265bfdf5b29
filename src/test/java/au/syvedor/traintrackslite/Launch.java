/*
 * Prints, rather than asserts, what a cold start shows. It reports the splash scene, whether the
 * splash finishes after Player.run(4500) and which activity it starts. It then starts that
 * activity as the menu and reports its display size, its scene and the files it has written.
 */
package au.syvedor.traintrackslite;

import android.content.Intent;

import java.util.Arrays;

import org.anddev.andengine.d.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game as its launcher does, on a landscape phone display: the splash, its timer, then
 * the menu it hands over to. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Launch {
	@Test
	public void start() {
		SplashActivity splash = Player.start(SplashActivity.class, null);
		System.out.println("Splash: " + describe(splash.getEngine().getScene()));
		// The splash's timer must fire within this run for nextStarted to return an Intent. A null
		// would fail at getComponent.
		Player.run(4500);
		Intent next = Player.nextStarted(splash);
		System.out.println("Splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getShortClassName());
		MenuActivity menu = Player.start(MenuActivity.class, next);
		Player.run(1000);
		System.out.println("Menu (" + menu.getWindowManager().getDefaultDisplay().getWidth() + "x"
				+ menu.getWindowManager().getDefaultDisplay().getHeight() + "): " + describe(menu.getEngine().getScene()));
		System.out.println("Maps written: " + Arrays.toString(menu.fileList()));
	}

	private static String describe(org.anddev.andengine.d.d.b scene) {
		int sprites = 0;
		int shown = 0;
		int dots = 0;
		StringBuilder texts = new StringBuilder();
		// Sorts each scene child into one of three kinds. d.c.b entities count as dots and d.g.a
		// entities add their trimmed v() text. All others count as sprites, and those whose b() is
		// true also count as shown.
		for (c_2 entity : scene.getChildren()) {
			if (entity instanceof org.anddev.andengine.d.c.b) {
				dots++;
			} else if (entity instanceof org.anddev.andengine.d.g.a) {
				texts.append(" label \"").append(((org.anddev.andengine.d.g.a) entity).v().trim()).append('"');
			} else {
				sprites++;
				if (entity.b()) {
					shown++;
				}
			}
		}
		return sprites + " sprites (" + shown + " shown), " + dots + " dots," + texts;
	}
}
