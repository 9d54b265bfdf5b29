/*
 * Checks that the splash screen starts the menu and finishes only when its timer fires: nothing
 * has started 3.6 s after setup (100 ms in start plus 3500), and the hand-over has happened by 4.6
 * s.
 */
package au.syvedor.traintrackslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SplashActivityTest {
	@Test
	public void handsOverToTheMenuWhenItsTimerFires() {
		SplashActivity splash = Player.start(SplashActivity.class, null);
		Player.run(3500);
		assertNull(Player.nextStarted(splash));
		assertFalse(splash.isFinishing());

		Player.run(1000);
		Intent next = Player.nextStarted(splash);
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
