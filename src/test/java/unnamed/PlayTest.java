/*
 * Drives mode 1 level 1 through the real MIDlet with keys, as a player presses them: the start
 * list, movement and facing, pickups, the bomb, the target, the time limit, the pause menu and
 * help. Each test starts the MIDlet afresh through Game.play or Game.start, so the statics and the
 * board begin as a new start leaves them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The board in mode 1, level 1: the player starts at the bottom left, with a wall to the right,
 * an item above that wall, a bomb beside the item and the target up the first column.
 */
public class PlayTest {
	@Test
	public void startOffersTheFourModesAndOpensTheBoard() throws Exception {
		List list = start();
		assertEquals(4, list.size());
		assertEquals("耗光模式", list.getString(3));
		PushGameScreen screen = choose(1);
		assertEquals(1, screen.state);
		assertEquals(1, MainCanvas.selectedMode);
		assertEquals(9, screen.playerRow);
	}

	@Test
	public void playerMovesAndTurns() throws Exception {
		PushGameScreen screen = play(1);
		// UP, UP, DOWN ends on row 8 facing 0; the digit key 2 moves up as UP does and sets facing
		// 1.
		press(UP, UP, DOWN);
		assertEquals(8, screen.playerRow);
		assertEquals(0, screen.facing);
		press('2');
		assertEquals(7, screen.playerRow);
		assertEquals(1, screen.facing);
	}

	@Test
	public void wallOrEdgeLeavesPlayerInPlaceTurned() throws Exception {
		PushGameScreen screen = play(1);
		// From (9, 0) a wall blocks RIGHT and the edge blocks LEFT and DOWN; each press only turns
		// the player, to 3, 2 and 0, and play stays in state 1.
		press(RIGHT);
		assertEquals(3, screen.facing);
		press(LEFT);
		assertEquals(2, screen.facing);
		press(DOWN);
		assertEquals(0, screen.facing);
		assertEquals(9, screen.playerRow);
		assertEquals(0, screen.playerCol);
		assertEquals(1, screen.state);
	}

	@Test
	public void itemIsPickedUpOnce() throws Exception {
		PushGameScreen screen = play(1);
		// The item at (8, 1) gives 10 points and leaves an empty cell, so stepping off and back
		// adds nothing.
		press(UP, RIGHT);
		assertEquals(10, screen.score);
		assertEquals(0, grid(screen)[8][1]);
		press(LEFT, RIGHT);
		assertEquals(10, screen.score);
	}

	@Test
	public void bombEndsTheRoundAndKeysNoLongerMove() throws Exception {
		PushGameScreen screen = play(1);
		// The third step lands on the bomb. State 4 ignores movement, and the 1.5 s wait shows the
		// state no longer changes.
		press(UP, RIGHT, RIGHT);
		assertEquals(4, screen.state);
		press(LEFT, UP);
		assertEquals(2, screen.playerCol);
		Thread.sleep(1500);
		assertEquals(4, screen.state);
	}

	@Test
	public void targetClearsLevelAndAnyKeyLoadsTheNextWithScore() throws Exception {
		PushGameScreen screen = play(1);
		// The path goes up to the item, back to column 0, then seven UPs from row 8 to the target
		// at (1, 0); any key, here '5', starts level 2 with the score kept and 58 time left.
		press(UP, RIGHT, LEFT, UP, UP, UP, UP, UP, UP, UP);
		waitFor(() -> screen.state == 3);
		press('5');
		assertEquals(1, screen.state);
		assertEquals(2, level(screen));
		assertEquals(10, screen.score);
		assertEquals(58, screen.timeLeft);
		// Each row's 8 cells start at byte 2 + 9 × row, with one byte between rows skipped: row 0
		// is bytes 2 to 9 and row 1 is bytes 11 to 18.
		byte[] map = new byte[91];
		new java.io.DataInputStream(getClass().getResourceAsStream("/P1_2.map")).readFully(map);
		for (int row = 0; row < 10; ++row) {
			assertArrayEquals(java.util.Arrays.copyOfRange(map, 2 + 9 * row, 10 + 9 * row), grid(screen)[row]);
		}
	}

	@Test
	public void runningOutOfTimeEndsTheGame() throws Exception {
		PushGameScreen screen = play(1);
		// With only 2 left, the running clock reaches 0 within a few seconds and ends the game in
		// state 4.
		screen.timeLeft = 2;
		waitFor(() -> screen.state == 4);
		assertEquals(0, screen.timeLeft);
	}

	@Test
	public void pauseMenuWrapsAndResumes() throws Exception {
		PushGameScreen screen = play(1);
		// OK pauses into state 2 and stops the clock. UP from the first entry wraps to the exit
		// prompt (subState 5); BACK, then DOWN wrapping back to the first entry, and OK resume
		// play.
		press(OK);
		assertEquals(2, screen.state);
		int time = screen.timeLeft;
		press(UP, OK);
		assertEquals(5, screen.subState);
		press(BACK, DOWN, OK);
		assertEquals(1, screen.state);
		// Six DOWNs go round the menu and BACK also resumes; the time left is unchanged by the
		// pause.
		press(OK, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, BACK);
		assertEquals(1, screen.state);
		assertEquals(time, screen.timeLeft);
	}

	@Test
	public void helpShowsTheWrappedTextAndReturns() throws Exception {
		PushGameScreen screen = play(1);
		// Four DOWNs reach help (subState 4). Its text is wrapped so that every line measures at
		// most 200 pixels, and the first line describes the up key.
		press(OK, DOWN, DOWN, DOWN, DOWN, OK);
		assertEquals(4, screen.subState);
		Field field = PushGameScreen.class.getDeclaredField("helpLines");
		field.setAccessible(true);
		String[] lines = (String[]) field.get(screen);
		assertTrue(lines.length > 5);
		for (String line : lines) {
			assertTrue(line, FontMetricsHolder.font.stringWidth(line) <= 200);
		}
		assertEquals("2按键/方向键上: 上", lines[0]);
		press(BACK);
		assertEquals(0, screen.subState);
		assertEquals(2, screen.state);
	}

	@Test
	public void gameOverPanelQuitsOnTheRightSoftKey() throws Exception {
		PushGameScreen screen = play(1);
		press(UP, RIGHT, RIGHT, BACK);
		// On the game over panel the right soft key (-7) sets exitRequested, and MainCanvas's loop
		// then ends the MIDlet.
		assertTrue(screen.exitRequested);
		waitFor(Game::quit);
	}
}
