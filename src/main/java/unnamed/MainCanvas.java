package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The full-screen canvas. It creates the game screen, renders a frame about every 100 ms, maps
 * the keys onto the screen's handlers and quits the MIDlet once the screen asks to exit.
 */
public final class MainCanvas extends Canvas implements Runnable {
	public static byte selectedMode;   //当前游戏模式 0..3
	public static int musicState = 0;   //音乐 0关 1开
	public static boolean licensed = false;   //是否同意联网
	
	final PushGameScreen screen;
	Player music;   //背景音乐
	
	public MainCanvas() {
		setFullScreenMode(true);
		screen = new PushGameScreen();
		new Thread(this).start();
	}

	/**
	 * One frame every 100 ms, so one unit of time left (10 frames) lasts about a second.
	 */
	public void run() {
		while (!screen.exitRequested) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
			}
		}
		screen.releaseImages();
		if (music != null) {
			music.close();
		}
		GameMidlet.instance.notifyDestroyed();
	}

	protected void paint(Graphics g) {
		if (!screen.exitRequested) {
			screen.render(g);
		}
	}

	/**
	 * Directions reach handleKey as 6 up, 7 down, 8 left and 9 right; every other key is passed
	 * on unchanged.
	 */
	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (keyCode == -6) {
			screen.onFire();
		}
		else if (keyCode == -7) {
			screen.onBack();
		}
		else if (keyCode == KEY_NUM2 || action == UP) {
			screen.handleKey(6);
		}
		else if (keyCode == KEY_NUM8 || action == DOWN) {
			screen.handleKey(7);
		}
		else if (keyCode == KEY_NUM4 || action == LEFT) {
			screen.handleKey(8);
		}
		else if (keyCode == KEY_NUM6 || action == RIGHT) {
			screen.handleKey(9);
		}
		else if (action == FIRE) {
			screen.onSecondary();
		}
		else {
			screen.handleKey(keyCode);
		}
		// The music dialog leaves its choice here: 1 turns the music on, 2 turns it off.
		if (screen.choice != 0) {
			musicState = (screen.choice == 1) ? 1 : 0;
			screen.choice = 0;
			playMusic();
		}
	}

	/**
	 * Starts the looping background music while musicState is 1 and stops it otherwise.
	 */
	private void playMusic() {
		try {
			if (musicState == 1 && music == null) {
				music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
				music.setLoopCount(-1);
				music.start();
			}
			else if (musicState == 0 && music != null) {
				music.close();
				music = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the online service in the background; when it does not answer with HTTP 200 the
	 * consent is taken back, so the story pane asks again.
	 */
	public static void startLicenseThread() {
		new Thread() {
			public void run() {
				if (!LicenseCheck.request("")) {
					licensed = false;
				}
			}
		}.start();
	}
}
