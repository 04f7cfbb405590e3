package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp offers the four modes (and continue when a game is saved), and the chosen
 * one opens the board on a new MainCanvas.
 */
public final class GameMidlet extends MIDlet implements CommandListener {
	static GameMidlet instance;
	private List modeList;   //模式选择列表
	
	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (modeList != null) {
			return;
		}
		modeList = new List("选择模式", List.IMPLICIT, new String[] { "记忆模式", "普通模式", "闪现模式", "耗光模式" }, null);
		if (PurchaseCheck.loadProgress() != null) {
			modeList.append("继续游戏", null);   //存档存在时可继续游戏
		}
		modeList.setCommandListener(this);
		Display.getDisplay(this).setCurrent(modeList);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Entries 0 to 3 are the modes. Entry 4, continue, lets render read the saved game back.
	 */
	public void commandAction(Command c, Displayable d) {
		int index = modeList.getSelectedIndex();
		if (index < 4) {
			MainCanvas.selectedMode = (byte) index;
		}
		MainCanvas canvas = new MainCanvas();
		canvas.screen.reloadPending = (index == 4);
		Display.getDisplay(this).setCurrent(canvas);
	}

	/**
	 * The online service's address comes from the Online-URL property of the JAD and manifest.
	 */
	static String address(String path) {
		return instance.getAppProperty("Online-URL") + path;
	}

	public static void openOnlineRanking() {
		openAddress(address("ranking"));
	}

	public static void openMoreGames() {
		openAddress(address("more"));
	}

	private static void openAddress(String url) {
		try {
			instance.platformRequest(url);
		}
		catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
