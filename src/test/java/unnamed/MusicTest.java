/*
 * Opens the music dialog from the pause menu and switches the music on and off, checking
 * musicState, the dialog's selected option and the Player that MainCanvas keeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
	@Test
	public void musicDialogSwitchesTheMusicOnAndOff() throws Exception {
		PushGameScreen screen = play(1);
		// OK pauses, three DOWNs reach the fourth menu entry, and OK opens it as subState 3 with
		// the second option selected while the music is off.
		press(OK, DOWN, DOWN, DOWN, OK);
		assertEquals(3, screen.subState);
		assertFalse(screen.firstOptionSelected);
		press(RIGHT);
		assertEquals(0, MainCanvas.musicState);
		press(LEFT);
		assertEquals(1, MainCanvas.musicState);
		assertTrue(screen.firstOptionSelected);
		assertEquals(Player.STARTED, canvas.music.getState());
		press(RIGHT);
		assertEquals(0, MainCanvas.musicState);
		assertFalse(screen.firstOptionSelected);
		assertNull(canvas.music);
		press(BACK);
		assertEquals(0, screen.subState);
	}
}
