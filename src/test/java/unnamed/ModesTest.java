/*
 * Plays the first level of each mode through the real MIDlet and checks how that mode shows its
 * target. In mode 0 it appears after a countdown at a random cell; mode 1 fixes it per level; mode
 * 2 hides and shows cells in a timed cycle; mode 3 shows it only once every item is picked up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

public class ModesTest {
	@Test
	public void mode0CountsDownCoversCellsAndPlacesTheTargetAtRandom() throws Exception {
		PushGameScreen screen = play(0);
		waitFor(() -> screen.state == 5);
		// Keys do not move the player while state 5 lasts: after UP it is still on row 4, its
		// MapData start.
		press(UP);
		assertEquals(4, screen.playerRow);
		waitFor(() -> screen.state == 1);
		assertEquals(0, screen.countdown);
		assertTrue(screen.markerShown);
		// Once the countdown reaches 0, the target is on an empty cell off the player's row and
		// column.
		assertEquals(0, grid(screen)[screen.markerRow][screen.markerCol]);
		assertNotEquals(screen.playerRow, screen.markerRow);
		assertNotEquals(screen.playerCol, screen.markerCol);
		walkTo(screen.markerRow, screen.markerCol);
		waitFor(() -> screen.state == 3);
		press(FIRE);
		assertEquals(2, level(screen));
		waitFor(() -> screen.state == 5);
		// Level 2 opens in state 5 again, with its countdown back at 3.
		assertEquals(3, screen.countdown);
	}

	@Test
	public void mode1HasAFixedTargetPerLevel() throws Exception {
		PushGameScreen screen = play(1);
		assertTrue(screen.markerShown);
		assertEquals(0, screen.markerCol);
		assertEquals(1, screen.markerRow);
		walkTo(1, 0);
		waitFor(() -> screen.state == 3);
		press(OK);
		assertTrue(screen.markerShown);
		assertEquals(4, screen.markerCol);
		assertEquals(1, screen.markerRow);
	}

	@Test
	public void mode2CoversAndUncoversCellsInACycle() throws Exception {
		PushGameScreen screen = play(2);
		// Mode 2 opens with countdown 4 and its target at row 1, column 0, the same cell as mode 1
		// level 1.
		assertEquals(4, screen.countdown);
		assertEquals(0, screen.markerCol);
		assertEquals(1, screen.markerRow);
		screen.timer = 8;   // skips the first eight seconds of the cycle
		waitFor(() -> screen.countdown == 0);
		assertEquals(1, screen.state);
		screen.timer = 28;   // skips to the end of the covered part
		waitFor(() -> screen.countdown == 3);
		// Play stays in state 1 through the whole cycle.
		assertEquals(1, screen.state);
	}

	@Test
	public void mode3ShowsTheTargetOnceEveryItemIsPickedUp() throws Exception {
		PushGameScreen screen = play(3);
		for (int row = 0; row < 10; ++row) {
			for (int col = 0; col < 8; ++col) {
				if (grid(screen)[row][col] >= 2 && grid(screen)[row][col] <= 4) {
					// The 150 ms wait lets at least one 100 ms frame run, so the marker check sees
					// any change from the previous pickup.
					Thread.sleep(150);
					assertFalse(screen.markerShown);
					walkTo(row, col);
				}
			}
		}
		// The items of mode 3 level 1 add up to 150 points.
		assertEquals(150, screen.score);
		waitFor(() -> screen.markerShown);
		walkTo(screen.markerRow, screen.markerCol);
		waitFor(() -> screen.state == 3);
		press(OK);
		assertEquals(2, level(screen));
		assertFalse(screen.markerShown);
	}
}
