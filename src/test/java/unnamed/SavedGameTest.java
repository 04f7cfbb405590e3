/*
 * Checks the exit prompt's save and the start list's continue entry through the real MIDlet and
 * its record store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class SavedGameTest {
	@Test
	public void exitPromptSavesAndQuitsOrCancels() throws Exception {
		PushGameScreen screen = play(2);
		press(OK, UP, OK);
		assertEquals(5, screen.subState);
		press(BACK);
		assertEquals(0, screen.subState);
		assertFalse(screen.exitRequested);
		// OK reopens the prompt from the exit entry still selected, and OK there saves and quits;
		// the record then reads mode 2, level 1, score 0 and the time left.
		press(OK);
		int time = screen.timeLeft;
		press(OK);
		waitFor(Game::quit);
		assertArrayEquals(new int[] { 2, 1, 0, time }, PurchaseCheck.loadProgress());
	}

	@Test
	public void continueRestoresModeLevelScoreAndTime() throws Exception {
		PushGameScreen played = play(1);
		press(UP, RIGHT, LEFT);
		walkTo(1, 0);
		waitFor(() -> played.state == 3);
		press(OK);
		// 40 differs from the 58 that a fresh level 2 starts with, so it shows that continue
		// restores the saved time.
		onEventThread(() -> played.timeLeft = 40);
		press(OK, UP, OK, OK);
		List list = start();
		assertEquals("继续游戏", list.getString(4));
		PushGameScreen screen = choose(4);
		assertEquals(1, MainCanvas.selectedMode);
		assertEquals(2, level(screen));
		assertEquals(4, screen.markerCol);
		assertEquals(10, screen.score);
		// A level 2 started afresh has 58; the first frames may count one or two down.
		assertTrue(screen.timeLeft >= 38 && screen.timeLeft <= 40);
		// The restored level starts the player on row 9, so UP reaches row 8.
		press(UP);
		assertEquals(8, screen.playerRow);
	}
}
