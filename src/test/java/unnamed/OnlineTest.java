/*
 * Runs the game against a local HTTP service, started as a separate JVM on port 8090 before each
 * test and stopped after it. Addresses that the game hands to the device are caught through
 * MicroEmulator's message listener and collected in opened. The tests cover the pause menu's
 * ranking and more-games entries after consent, score submission from the game over panel, and how
 * the game falls back when the service is down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Runs with the online stand-in of stubs/ on the port the JAD's Online-URL names.
 */
public class OnlineTest {
	private static final CopyOnWriteArrayList<String> opened = new CopyOnWriteArrayList<>();
	static {
		// The tests look for the requested address in the message text.
		Message.addListener((level, title, text, error) -> opened.add(text));
	}
	private Process service;

	@Before
	public void startService() throws Exception {
		service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OnlineService.java", "8090")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new java.io.File("target/online-service.log"))).start();
		// Polls the root address until the new process answers, for up to Game.waitFor's 20
		// seconds; any error counts as not ready yet.
		waitFor(() -> {
			try (InputStream in = new URL("http://localhost:8090/").openStream()) {
				return true;
			}
			catch (Exception e) {
				return false;
			}
		});
		// Cleared here so that messages from earlier tests do not count.
		opened.clear();
	}

	@After
	public void stopService() throws Exception {
		service.destroy();
		service.waitFor();
	}

	/** Entry 1 or 2 of the pause menu: the story pane, consent, then the address goes to the device. */
	private void openFromMenu(int entry, String address) throws Exception {
		PushGameScreen screen = play(1);
		press(OK);
		for (int i = 0; i < entry; ++i) {
			press(DOWN);
		}
		// FIRE on the chosen entry shows state 6, the story pane; OK gives consent and returns to
		// state 2, and after a second licensed is still true because the service answered 200.
		press(FIRE);
		assertEquals(6, screen.state);
		press(OK);
		assertEquals(2, screen.state);
		Thread.sleep(1000);
		assertTrue(MainCanvas.licensed);
		press(FIRE);
		waitFor(() -> opened.toString().contains("http://localhost:8090/" + address));
	}

	@Test
	public void rankingOpensAfterConsent() throws Exception {
		openFromMenu(1, "ranking");
	}

	@Test
	public void moreGamesOpensAfterConsent() throws Exception {
		openFromMenu(2, "more");
	}

	@Test
	public void scoreIsSubmittedAndResultScreenQuits() throws Exception {
		PushGameScreen screen = play(1);
		// UP takes the player to (8, 0) and the first RIGHT to the item at (8, 1); the second
		// RIGHT lands on the bomb, and FIRE then shows state 8, OK state 4.
		press(UP, RIGHT, RIGHT);
		press(FIRE);
		assertEquals(8, screen.state);
		press(OK);
		assertEquals(4, screen.state);
		Thread.sleep(1000);
		press(FIRE);
		assertEquals(7, screen.state);
		// submitStep 1 follows the 200 answer, and the ranking page then lists the round's score
		// of 10 first.
		waitFor(() -> screen.submitStep == 1);
		try (InputStream in = new URL("http://localhost:8090/ranking").openStream()) {
			assertTrue(new java.util.Scanner(in).useDelimiter("\\A").next().contains("1. 10"));
		}
		press(BACK);
		waitFor(Game::quit);
	}

	@Test
	public void submissionShowsTheFailureRowWhenTheServiceIsDown() throws Exception {
		PushGameScreen screen = play(1);
		press(UP, RIGHT, RIGHT, FIRE, OK);
		Thread.sleep(1000);
		// With the service stopped the request fails: submitStep becomes 2 and the game keeps
		// running.
		stopService();
		press(FIRE);
		assertEquals(7, screen.state);
		waitFor(() -> screen.submitStep == 2);
		assertFalse(screen.exitRequested);
	}

	@Test
	public void consentFallsBackWhenTheServiceIsDown() throws Exception {
		stopService();
		PushGameScreen screen = play(1);
		press(OK, DOWN, FIRE, OK);
		assertEquals(2, screen.state);
		// The failed consent check clears licensed, so FIRE shows the story pane again and no
		// address is opened.
		waitFor(() -> !MainCanvas.licensed);
		press(FIRE);
		assertEquals(6, screen.state);
		assertTrue(opened.isEmpty());
	}
}
