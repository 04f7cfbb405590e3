/*
 * Loads all sixteen levels of each of the four modes on a PushGameScreen built directly, without
 * putting it on the display, and checks each grid's shape, free start cell and reachability.
 * start() runs first so the MIDlet and its Display exist before any screen is built. After its
 * checks, each level is forced to state 3 and passed to onFire, and the next pass expects the
 * following level to be loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

public class LevelsTest {
	@Test
	public void everyLevelOfEveryModeLoadsAndCanBePlayed() throws Exception {
		start();
		for (byte mode = 0; mode < 4; ++mode) {
			MainCanvas.selectedMode = mode;
			PushGameScreen screen = new PushGameScreen();
			for (int level = 1; level <= 16; ++level) {
				String where = "mode " + mode + " level " + level;
				byte[][] grid = grid(screen);
				assertEquals(where, 10, grid.length);
				for (byte[] row : grid) {
					assertEquals(where, 8, row.length);
				}
				// The player's start cell must be empty.
				assertEquals(where, 0, grid[screen.playerRow][screen.playerCol]);
				int[][] steps = distances(grid, screen.playerRow, screen.playerCol);
				int[] items = new int[5];
				int targets = 0;
				for (int row = 0; row < 10; ++row) {
					for (int col = 0; col < 8; ++col) {
						if (grid[row][col] >= 2 && grid[row][col] <= 4) {
							assertTrue(where, steps[row][col] > 0);
							items[grid[row][col]]++;
						}
						// Counts the empty cells the player can reach that share neither its row
						// nor its column; ModesTest finds the mode 0 target on such a cell, and
						// modes 0 and 3 need at least 20 of them.
						if (grid[row][col] == 0 && steps[row][col] > 0 && row != screen.playerRow && col != screen.playerCol) {
							targets++;
						}
					}
				}
				// Modes 1 and 2 show a target from the start, which must be empty and reachable;
				// modes 0 and 3 start with it hidden.
				if (mode == 1 || mode == 2) {
					assertEquals(where, 0, grid[screen.markerRow][screen.markerCol]);
					assertTrue(where, steps[screen.markerRow][screen.markerCol] > 0);
				}
				else {
					assertFalse(where, screen.markerShown);
					assertTrue(where, targets >= 20);
				}
				if (mode == 3) {
					// In mode 3 each counter must match how many items of that kind the grid
					// holds.
					assertEquals(where, screen.remaining2, items[2]);
					assertEquals(where, screen.remaining3, items[3]);
					assertEquals(where, screen.remaining4, items[4]);
				}
				screen.state = 3;
				screen.onFire();
			}
		}
	}
}
