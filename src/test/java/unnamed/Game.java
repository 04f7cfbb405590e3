package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, as a player starts it, and drives it
 * through MainCanvas's keys on the host's event thread.
 */
final class Game {
	static final int OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static MainCanvas canvas;
	static PushGameScreen screen;

	/**
	 * Shows the start list. The host starts once per test class; later starts quit a running game
	 * and relaunch it from the host's launcher, with the statics a fresh start has.
	 */
	static List start() throws Exception {
		if (GameMidlet.instance == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "src/main/jad/PushGame.jad", "unnamed.GameMidlet" });
			// The launcher lists the game, as it does for a suite opened from its JAD.
			Launcher.addMIDletEntry(new MIDletEntry("PushGame", GameMidlet.class));
		}
		else {
			if (canvas != null && !screen.exitRequested) {
				onEventThread(() -> screen.exitRequested = true);
			}
			waitFor(() -> quit() && current() instanceof List);
			Launcher launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
			onEventThread(() -> launcher.commandAction(List.SELECT_COMMAND, current()));
		}
		canvas = null;
		MainCanvas.selectedMode = 0;
		MainCanvas.licensed = false;
		MainCanvas.musicState = 0;
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && current() instanceof List);
		return (List) current();
	}

	/** Starts the game and picks entry index of its start list. */
	static PushGameScreen play(int index) throws Exception {
		start();
		return choose(index);
	}

	/** Picks entry index of the start list on show; the board opens. */
	static PushGameScreen choose(int index) throws Exception {
		List list = (List) current();
		onEventThread(() -> {
			list.setSelectedIndex(index, true);
			GameMidlet.instance.commandAction(List.SELECT_COMMAND, list);
		});
		waitFor(() -> current() instanceof MainCanvas);
		canvas = (MainCanvas) current();
		screen = canvas.screen;
		waitFor(() -> screen.pixelY > 0);
		return screen;
	}

	/** The current MIDlet's screen, read without creating its Display before the MIDlet does. */
	static Displayable current() {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		DisplayAccess display = (midlet == null) ? null : midlet.getDisplayAccess();
		return (display == null) ? null : display.getCurrent();
	}

	static boolean quit() {
		return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
	}

	/** Presses the keys in turn, each delivered on the host's event thread. */
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			onEventThread(() -> canvas.keyPressed(key));
		}
	}

	static void onEventThread(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(() -> {
			action.run();
			done.countDown();
		});
		done.await();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static byte[][] grid(PushGameScreen screen) throws Exception {
		Field grid = PushGameScreen.class.getDeclaredField("grid");
		grid.setAccessible(true);
		return (byte[][]) grid.get(screen);
	}

	static int level(PushGameScreen screen) throws Exception {
		Field level = PushGameScreen.class.getDeclaredField("level");
		level.setAccessible(true);
		return level.getInt(screen);
	}

	/** Steps from (row, col) to every cell reachable without a wall (5) or bomb (1); -1 elsewhere. */
	static int[][] distances(byte[][] grid, int row, int col) {
		int[][] steps = new int[10][8];
		for (int[] line : steps) {
			java.util.Arrays.fill(line, -1);
		}
		steps[row][col] = 0;
		ArrayDeque<int[]> queue = new ArrayDeque<>();
		queue.add(new int[] { row, col });
		while (!queue.isEmpty()) {
			int[] cell = queue.poll();
			for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
				int r = cell[0] + d[0], c = cell[1] + d[1];
				if (r >= 0 && r < 10 && c >= 0 && c < 8 && steps[r][c] < 0 && grid[r][c] != 1 && grid[r][c] != 5) {
					steps[r][c] = steps[cell[0]][cell[1]] + 1;
					queue.add(new int[] { r, c });
				}
			}
		}
		return steps;
	}

	/** Walks the player to (row, col) along a shortest safe path, one key per step. */
	static void walkTo(int row, int col) throws Exception {
		int[][] steps = distances(grid(screen), row, col);
		while (screen.playerRow != row || screen.playerCol != col) {
			int r = screen.playerRow, c = screen.playerCol;
			assertTrue("no safe path", steps[r][c] > 0);
			if (r > 0 && steps[r - 1][c] == steps[r][c] - 1) press(UP);
			else if (r < 9 && steps[r + 1][c] == steps[r][c] - 1) press(DOWN);
			else if (c > 0 && steps[r][c - 1] == steps[r][c] - 1) press(LEFT);
			else press(RIGHT);
		}
	}
}
