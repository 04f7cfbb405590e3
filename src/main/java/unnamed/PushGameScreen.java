/*
 * Runs one game screen of a grid game. It loads a level map with the player's start and marker
 * data, draws the board, HUD, menus and result screens each frame, and turns key events into moves
 * and state changes. render dispatches on state and advances frameTick, which paces the HUD clock,
 * the animations and the countdowns. handleKey, onFire, onBack and onSecondary change state and
 * subState, and the next render acts on them. A move goes through tryMove and then checkCell,
 * which either clears and scores a pickup or ends the game. Reaching the marker switches to the
 * level-cleared state, and nextLevel then loads the following map; mode and saved progress are
 * shared through static members of MainCanvas and PurchaseCheck.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All drawing code assumes a fixed 240 by 320 pixel screen. Every centring expression below uses
 * those two constants, not the canvas size.
 */
public final class PushGameScreen {
	/**
	 * render increments this after each frame, and renderGameOver increments it once more. It is
	 * reset to 0 on entering the countdown, on game over and on each new level. Most periodic work
	 * keys on frameTick % 10 == 0 or % 3 == 0, so pacing depends on how often render is called.
	 */
	private int frameTick;   //帧计数 每次绘制完成+1
	
	/**
	 * handleMenuKey sets this to 1 or 2 in the choice dialog. It is public, and this class only
	 * writes it.
	 */
	public byte choice;
	/**
	 * onSecondary seeds this from MainCanvas.musicState before opening the dialog.
	 * renderChoiceDialog draws button row 0 when it is true and row 1 otherwise.
	 */
	public boolean firstOptionSelected;   //选择框当前选中项
	
	//帮助文本
	private String helpText = "2按键/方向键上: 上\n8按键/方向键下: 下\n4按键/方向键左: 左\n6按键/方向键右: 右\n本游戏具有互动功能，使用互动功能将产生流量，流量资费按中国移动流量资费标准收取。";
	
	private String promptText = "是否返回菜单?";  //返回主菜单文本
	private String cancelText = "取消";
	private String okText = "确定";
	/**
	 * onBack sets this in states 4 and 7, and the exit prompt sets it after saving; nothing in
	 * this class clears it.
	 */
	public boolean exitRequested = false;   //是否直接退出游戏
	
	/**
	 * wrapText fills this only when the help page opens, so it stays null until then;
	 * renderHelpScroll reads it.
	 */
	private String[] helpLines;
	
	/**
	 * Values handled: 1 play, 2 pause menu, 3 level cleared, 4 game over, 5 pre-level countdown, 6
	 * and 8 story panel (entered from the menu and from game over), 7 score submission. Any other
	 * value renders nothing.
	 */
	public int state;   //控制当前界面状态的指令
	/**
	 * Only meaningful while state is 2: 0 is the menu over the frozen board, 3 the choice dialog,
	 * 4 the scrolling help and 5 the exit prompt. onFire also handles 1 by returning to 0.
	 */
	public int subState;  //界面内的不同显示指令
	
	/**
	 * Indexed [row][col]. Cell codes: 0 empty, 1 ends the game when entered, 2 to 4 pickups, 5
	 * blocks movement. The constructor replaces this array through loadLevel. tryMove and
	 * placeMarker assume rows 0 to 9 and columns 0 to 7.
	 */
	private byte[][] grid = new byte[8][10];    //当前地图
	/**
	 * The same 30 pixels serve as the on-screen cell size and as the clip size in tileSheet,
	 * heroSheet and markerImage, so all three sheets must use 30-pixel frames.
	 */
	private byte cellWidth = 30;    //每个格子的像素宽度
	private byte cellHeight = 30; //每个格子的像素高度
	public int pixelX;  //角色移动时实时X轴坐标
	public int pixelY;  //角色移动时实时Y轴坐标
	public byte playerCol;  //角色定位X轴坐标
	public byte playerRow;  //角色定位Y轴坐标
	public int markerX;  //目标点实时X坐标
	public int markerY;  //目标点实时Y坐标
	public byte markerCol;  //目标点列的坐标
	public byte markerRow; //目标点行的坐标
	/**
	 * Added to every board y coordinate so the grid sits below the top HUD; a cell at row r is
	 * drawn at y = r * 30 + 20.
	 */
	public int offsetY = 20; //地图y轴绘制偏移量
	/**
	 * renderCountdown lowers this value. Mode 0 sets it to 3 for each level and plays 3-2-1-0
	 * before play. Mode 2 starts it at 4, and renderGame rearms it to 3 every 30 timer steps.
	 * drawGrid draws overlayImage over non-empty cells only while it is exactly 0.
	 */
	public int countdown = 3; //图片倒计时显示 
	/**
	 * Used only in mode 2. renderGame increments it whenever frameTick is a multiple of 10; above
	 * 8 the countdown is drawn, and at 30 both timer and countdown are reset.
	 */
	public int timer;    //计数器
	private int level = 1;   //当前关卡
	public boolean markerShown = false;  //是否显示目标点
	/**
	 * renderHud lowers this by 1 every 10 frames while state is 1, and reaching 0 forces game
	 * over. setupLevel sets the starting value for each level.
	 */
	public int timeLeft;   //剩余时间
	/**
	 * checkCell adds 10 per pickup. nextLevel keeps it across levels, and the exit prompt saves
	 * it.
	 */
	public int score; //分数
	/**
	 * setupLevel sets these only for mode 3. checkCell decrements them in every mode, and
	 * placeMarker reads all three in mode 3.
	 */
	public byte remaining2;   //地图中2号道具剩余个数
	public byte remaining3; //地图中3号道具剩余个数
	public byte remaining4; //地图中4号道具剩余个数
	/**
	 * Cycles 0, 1, 2, stepping every 10 frames in drawMarker, and selects a 30-pixel row of
	 * markerImage.
	 */
	public byte animFrame;  //目标点动画帧数
	public Random random = new Random();  //生成随机坐标点
	/**
	 * Values 0 to 3 match the tryMove directions (0 next row, 1 previous row, 2 previous column, 3
	 * next column). They also pick the heroSheet row that drawPlayer draws.
	 */
	public byte facing;  //当前角色面朝方向
	/**
	 * render checks this first. When it is true, the saved progress replaces mode, level, score
	 * and time before anything is drawn.
	 */
	public boolean reloadPending;   //需要读取存档并刷新游戏
	
	private Image tileSheet;
	private Image heroSheet; //角色大图
	private byte heroFrame;  //角色帧动画
	private Image markerImage; //目标点
	private Image backgroundImage; //背景地图图片
	private Image overlayImage; 
	/**
	 * loadMap reopens this for each map file and closes it before returning, so it is only valid
	 * during that call.
	 */
	public DataInputStream mapStream; //地图数据流
	private Image levelClearedTitle;
	private Image gameOverTitle;
	private Image flashImage;
	/**
	 * Shares the menuBackground image (see loadImages).
	 */
	private Image panelImage;
	private Image buttonImage;
	private Image hudMiddle;   
	private Image hudLeft;   
	private Image hudRight; 
	private Image digitSheet;   
	private Image counterSheet;    
	private Image bottomBar;      
	public Image scrollBackground;
	public Image menuBackground;        //主界面背景框
	public Image dialogBackground;
	public Image dialogButtons;    //抉择框底部按钮
	public Image cornerImage;    //菜单右下角装饰
	public Image flashSheet;
	private Image menuCursor;    //菜单框下选中框
	private Image menuPanel;   //菜单框
	public Image nextLevelImage;
	/**
	 * Ranges 0 to 5 and wraps both ways in handleMenuKey. It also indexes the 23-pixel rows of
	 * menuCursor.
	 */
	private byte menuIndex = 0;  //菜单框下标
	/**
	 * renderMenuState counts frames in this, and onBack resets it when leaving the menu.
	 */
	private int tick = 0;  //菜单框tick计数
	/**
	 * Top of the help text. It starts at 220 and moves up one pixel per frame.
	 */
	private int scrollY = 220;  //帮助文本滚动y坐标
	public Image badgeImage;    //结束界面横幅
	/**
	 * drawSubmit draws the score badge and the submit prompt only while this is true.
	 */
	public boolean showSubmit = true;  //是否显示提交成绩界面
	/**
	 * Drives renderResult: 0 draws the prompt and moves to 4; 4 submits and moves to 1 on success
	 * or 2 on failure.
	 */
	public int submitStep = 0;
	public Image storyPane;
	public Image storyHint;
	private Image submitImage;
	public Image scoreDigits;    //分数数字
	public Image submitStatusImage;
	
	/**
	 * Starts in state 1 at level 1 of whatever mode MainCanvas.selectedMode already holds, so the
	 * mode must be chosen before construction. Images are loaded first so the first render has
	 * them.
	 */
	public PushGameScreen() {
		loadImages();
		resetState();
		loadLevel(MainCanvas.selectedMode, level);  //加载地图
		setupLevel(MainCanvas.selectedMode, level);  //设置角色信息
	}

	private void resetState() {  //重置当前状态指令
		state = 1;   //初始画面指令
	}
	
	/**
	 * Draws one frame for the current state and then advances frameTick. State changes made by the
	 * input handlers or by the drawing code itself take effect on the next call.
	 */
	public final void render(Graphics g) {
		if (reloadPending) {
			// loadProgress is called four times. Its array holds mode, level, score and time left
			// in that order, which is the order the exit prompt passes to saveProgress.
			MainCanvas.selectedMode = (byte)PurchaseCheck.loadProgress()[0];
			level = PurchaseCheck.loadProgress()[1];
			score = PurchaseCheck.loadProgress()[2];
			loadLevel(MainCanvas.selectedMode, level);
			setupLevel(MainCanvas.selectedMode, level);
			// Restored only after setupLevel, because setupLevel overwrites timeLeft with the
			// level's starting time. Moving this line up would discard the saved value.
			timeLeft = PurchaseCheck.loadProgress()[3];
			reloadPending = false;
		}
	    
		switch (state) {
			case 1:  //游戏加载完成后显示画面
				renderGame(g);
				// In mode 0 a nonzero countdown diverts play into state 5. frameTick is set to 0
				// here and render adds 1 right after, so 3 shows for frameTick 1 to 10. The value
				// 2 shows for the next 10 frames and 1 for 10 more. At frameTick 31 the digit 0
				// shows for one frame, and renderCountdown sets state back to 1.
				if (countdown != 0 && MainCanvas.selectedMode == 0) {
					state = 5;
					frameTick = 0;
					break;
				}
				break;
			case 2:  //控制菜单界面
				renderMenuState(g);
				break;
			case 3:   //指令三 当目标点的到位置主动跳出结束界面
				renderLevelCleared(g);
				break;
			case 4:   //游戏结束界面
				renderGameOver(g);
				break;
			case 5:  //新关卡开始界面 有3-2-1绘制
				// The board is redrawn without moving anything. handleKey ignores state 5, and
				// renderHud only lowers timeLeft in state 1, so the clock is paused during the
				// countdown.
				renderHud(g);
				drawGrid(g);
				drawMarker(g);
				drawPlayer(g, facing);
				renderCountdown(g);
				break;
			case 6:
				// States 6 and 8 draw the same panel. They differ only in where onFire and onBack
				// lead: the menu for 6, game over for 8. The hint is positioned from the pane's
				// width.
				g.drawImage(storyPane, ((240 - storyPane.getWidth()) >> 1), 150, 0);
				g.drawImage(storyHint, ((240 - storyPane.getWidth()) >> 1) + 15, 167, 0);
				break;
			case 7:
				renderResult(g);
				break;
			case 8:
				g.drawImage(storyPane, ((240 - storyPane.getWidth()) >> 1), 150, 0);
				g.drawImage(storyHint, ((240 - storyPane.getWidth()) >> 1) + 15, 167, 0);
				break;
		}
	    
		frameTick++;
	}

	/**
	 * Per-frame play step for state 1. It draws the board, places a marker if none is shown, then
	 * checks whether the player stands on it. checkMarkerReached runs after drawing, so the
	 * cleared screen appears on the following frame.
	 */
	private void renderGame(Graphics g) {
		
		
		switch (MainCanvas.selectedMode) {
			case 2: {   //核心代码 控制游戏绘制和加载
				renderHud(g);   //绘制顶部信息栏
				drawGrid(g);   //绘制地图
				placeMarker();   //生成目标点
				drawMarker(g);   //绘制目标点
				drawPlayer(g, facing);   //绘制角色
				checkMarkerReached();   //查看目标点
				// Mode 2 cycles its countdown. After a reset, timer reaches 9 about 90 frames
				// later, the digits then fall one step per 10 frames to 0, and countdown stays 0
				// (with the overlay drawn) until timer hits 30 and rearms it.
				if (frameTick % 10 == 0) timer++;  //计数器
				if (timer > 8) { renderCountdown(g); }     //根据timer判断此时是否显示该倒计时数字绘制
				if (timer >= 30) {   //计数器计数完毕
					countdown = 3;   //倒计时重置
					timer = 0;   //计数器重置
				}
				break;
			}
			
			case 0:
			case 1:
			case 3: {   //其它模式
				renderHud(g);  
				drawGrid(g);
				placeMarker();
				drawMarker(g);
				drawPlayer(g, facing);
				checkMarkerReached();
				break;
			}
		}
	}

	/**
	 * The cursor is clipped from menuCursor at source y = 23 * menuIndex and drawn the same
	 * distance below the centred position, so menuCursor stacks six 82 by 23 highlights. For
	 * example, menuIndex 2 reads source y 46 and draws 46 pixels lower.
	 */
	private void renderMainMenu(Graphics g) {
		g.drawImage(menuBackground, (240 - menuBackground.getWidth()) >> 1, (320 - menuBackground.getHeight()) >> 1, 0);
		g.drawImage(menuPanel, (240 - menuPanel.getWidth()) >> 1, (320 - menuPanel.getHeight()) >> 1, 0);
		g.drawImage(cornerImage, 240 - cornerImage.getWidth(), 320 - cornerImage.getHeight(), 0);
		GraphicsUtil.drawClip(g, (240 - menuCursor.getWidth()) >> 1, ((320 - menuCursor.getHeight()) >> 1) + 23 * menuIndex, 82, 23, this.menuCursor, 0, 0 + 23 * menuIndex);
	}

	/**
	 * Picks the dialog button row from firstOptionSelected. The two flashSheet frames beside the
	 * button are drawn only when frameTick is a multiple of 3, which makes them blink.
	 */
	private void renderChoiceDialog(Graphics g) {
		g.drawImage(menuBackground, (240 - menuBackground.getWidth()) >> 1, (320 - menuBackground.getHeight()) >> 1, 0);
		g.drawImage(dialogBackground, (250 - dialogBackground.getWidth()) >> 1, ((320 - dialogBackground.getHeight()) >> 1) >> 1, 0);
		if (firstOptionSelected) {
			GraphicsUtil.drawClip(g, 90, 200, 46, 23, this.dialogButtons, 0, 0);
		}
		else {
			GraphicsUtil.drawClip(g, 90, 200, 46, 23, this.dialogButtons, 0, 1 * 23);
		}
		if (frameTick % 3 == 0) {
			GraphicsUtil.drawClip(g, 70, 200, 19, 15, this.flashSheet, 0, 0);
			GraphicsUtil.drawClip(g, 140, 200, 19, 15, this.flashSheet, 19, 0);
		}
		g.drawImage(cornerImage, 240 - cornerImage.getWidth(), 320 - cornerImage.getHeight(), 0);
	}

	/**
	 * Moves the text up one pixel per call and restarts it at 220 once it has passed the height of
	 * all lines. For example, with a 16-pixel font and 10 lines, the reset happens when scrollY
	 * drops below -160, after 381 frames.
	 */
	private void renderHelpScroll(Graphics g) {
		g.drawImage(this.scrollBackground, 0, 0, 0);
		g.drawImage(cornerImage, 240 - cornerImage.getWidth(), 320 - cornerImage.getHeight(), 0);
		g.setColor(200, 31, 220);
		g.setFont(FontMetricsHolder.font);
		GraphicsUtil.drawScrollText(g, helpLines, FontMetricsHolder.font, 20, 62, FontMetricsHolder.fontHeight + 2, 280, scrollY, 0xC81FDC, 0xC81FDC, 0xC81FDC, 0xC81FDC);
		--scrollY;
		if (scrollY < -FontMetricsHolder.fontHeight * helpLines.length) {
			scrollY = 220;
		}
	}

	/**
	 * Centres the prompt on the assumption of 7 full-width characters of cjkCharWidth each. The
	 * confirm label sits at the bottom left, and the cancel label is right-aligned by two
	 * character widths. onFire confirms and onBack cancels.
	 */
	private void renderExitPrompt(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		g.drawString(promptText, (240 - FontMetricsHolder.cjkCharWidth * 7) >> 1, (320 - FontMetricsHolder.fontHeight) >> 1, 0);
		g.drawString(okText, 0, 320 - FontMetricsHolder.fontHeight, 0);
		g.drawString(cancelText, 240 - FontMetricsHolder.cjkCharWidth * 2, 320 - FontMetricsHolder.fontHeight, 0);
	}

	/**
	 * Only subStates 0, 3, 4 and 5 draw anything. subState 0 redraws the board under the menu
	 * without calling placeMarker or checkMarkerReached, and renderHud does not lower the time
	 * outside state 1, so the game is frozen while the menu is open.
	 */
	private void renderMenuState(Graphics g) {
		switch (subState) {
			case 0: {
				renderHud(g);
				drawGrid(g);
				drawMarker(g);
				drawPlayer(g, facing);
				renderMainMenu(g);
				break;
			}
			case 3: {
				renderChoiceDialog(g);
				break;
			}
			case 4: {
				renderHelpScroll(g);
				break;
			}
			case 5: {
				renderExitPrompt(g);
				break;
			}
		}
		++tick;
	}

	/**
	 * Stays on screen in state 3 until a key press, onFire, onBack or onSecondary calls nextLevel.
	 * The score is drawn with 10 by 14 digits from scoreDigits beside badgeImage.
	 */
	private void renderLevelCleared(Graphics g) {
		g.drawImage(panelImage, (240 - panelImage.getWidth()) >> 1, 320 - panelImage.getHeight() - 60, 0);
		g.drawImage(this.levelClearedTitle, (240 - levelClearedTitle.getWidth()) >> 1, ((320 - levelClearedTitle.getHeight()) >> 1) - 20, 0);
		g.drawImage(this.badgeImage, 80, 170, 0);
		GraphicsUtil.drawNumber(g, this.scoreDigits, this.score, 130, 172, 10, 14, 0, false);
		g.drawImage(this.nextLevelImage, 60, 200, 0);
	}

	/**
	 * In state 4 both this method and render increment frameTick, so it advances by 2 per call.
	 * The board shows for 5 calls (frameTick 0 to 8), then the flash image alone for 5 more, then
	 * the game-over panel stays. checkCell, and renderHud when time runs out, reset frameTick to 0,
	 * so the sequence restarts on each loss.
	 */
	private void renderGameOver(Graphics g) {
		if (frameTick < 10) {
			g.drawImage(backgroundImage, 0, 0, 0);
			drawGrid(g);
			drawMarker(g);
			drawPlayer(g, facing);
		}
		else if (frameTick < 20) {
			g.drawImage(flashImage, pixelX, pixelY, 0);
		}
		else {
			renderHud(g);
			drawGrid(g);
			drawMarker(g);
			g.drawImage(flashImage, pixelX, pixelY, 0);
			g.drawImage(panelImage, (240 - panelImage.getWidth()) >> 1, 320 - panelImage.getHeight() - 60, 0);
			g.drawImage(gameOverTitle, (240 - gameOverTitle.getWidth()) >> 1, ((320 - gameOverTitle.getHeight()) >> 1) - 20, 0);
			g.drawImage(buttonImage, 160, 220, 0);
			g.setColor(0);
			drawSubmit(g);
		}
		++frameTick;
	}

	/**
	 * Draws countdown in 46 by 49 digit frames and lowers it by 1 when frameTick is a multiple of
	 * 10. In mode 0 it runs down to 0 and returns to state 1 on the next frame that is not a
	 * multiple of 10. In mode 2 it only draws while countdown is above 0, and in other modes it
	 * returns without drawing.
	 */
	private void renderCountdown(Graphics g) {
		if (MainCanvas.selectedMode == 0 && countdown > -1) {
			GraphicsUtil.drawNumber(g, this.counterSheet, countdown, 97, 135, 46, 49, 0, false);
			
			if (frameTick % 10 != 0) {
				if (countdown == 0) {
					state = 1;
				}
				return;
			}
		}
		else {
			if (MainCanvas.selectedMode != 2 || countdown <= 0) {
				return;
			}
			GraphicsUtil.drawNumber(g, this.counterSheet, countdown, 97, 135, 46, 49, 0, false);
			if (frameTick % 10 != 0) {
				return;
			}
		}
		--countdown;
	}

	/**
	 * Only states 1 and 3 react to keys: during play a key moves the player, and on the cleared
	 * screen any key starts the next level. The other states respond through onFire, onBack and
	 * onSecondary instead.
	 */
	public final void handleKey(int keyCode) {
		switch (state) {
			case 1: {
				handleGameKey(keyCode);
				break;
			}
			case 2: {
				handleMenuKey(keyCode);
				break;
			}
			case 3: {
				startNextLevel();
				break;
			}
			case 4: {
				break;
			}
			case 5: {
				break;
			}
			default: {
				return;
			}
		}
	}

	/**
	 * Maps key codes 7, 8, 9 and 6 to facings 0, 2, 3 and 1. facing changes even when the move is
	 * refused, so the hero turns in place. checkCell runs only after a successful move; for
	 * example, key 9 at column 7 sets facing 3, but tryMove refuses and nothing is scored.
	 */
	private void handleGameKey(int keyCode) {
		switch (keyCode) {
			case 7: {
				facing = 0;
				if (tryMove(facing)) {
					break;
				}
				return;
			}
			case 8: {
				facing = 2;
				if (tryMove(facing)) {
					break;
				}
				return;
			}
			case 9: {
				facing = 3;
				if (tryMove(facing)) {
					break;
				}
				return;
			}
			case 6: {
				facing = 1;
				if (tryMove(facing)) {
					break;
				}
				return;
			}
			default: {
				return;
			}
		}
		checkCell(playerRow, playerCol);
	}

	/**
	 * In the menu, keys 7 and 6 move menuIndex forward and back with wraparound (5 + 1 becomes 0,
	 * 0 - 1 becomes 5). In the choice dialog, key 8 and key 9 each take effect only when
	 * MainCanvas.musicState holds the value checked for that key.
	 */
	private void handleMenuKey(int keyCode) {
		switch (subState) {
			case 0: {
				switch (keyCode) {
					case 7: {
						menuIndex++;
						if (menuIndex > 5) {
							menuIndex = 0;
							break;
						}
						break;
					}
					case 6: {
						menuIndex--;
						if (menuIndex < 0) {
							menuIndex = 5;
							break;
						}
						break;
					}
				}
				break;
			}
			case 3: {
				switch (keyCode) {
					case 8: {
						if (MainCanvas.musicState == 0) {
							choice = 1;
							firstOptionSelected = true;
							break;
						}
						break;
					}
					case 9: {
						if (MainCanvas.musicState == 1) {
							choice = 2;
							firstOptionSelected = false;
							break;
						}
						break;
					}
				}
				break;
			}
		}
	}

	private void startNextLevel() {
		state = 1;
		nextLevel();
	}

	/**
	 * Confirm action. In the menu (state 2, subState 0) it acts on menuIndex: 0 resumes, 3 opens
	 * the choice dialog, 4 the help page and 5 the exit prompt; indexes 1 and 2 are handled only
	 * by onSecondary. During play or the countdown it opens the menu.
	 */
	public final void onFire() {
		switch (state) {
			case 3: {
				nextLevel();
				state = 1;
				break;
			}
			case 6:
				MainCanvas.licensed = true;
				MainCanvas.startLicenseThread();
				state = 2;
				break;
			case 8: {
				MainCanvas.licensed = true;
				MainCanvas.startLicenseThread();
				state = 4;
				break;
			}
			case 2: {
				switch (subState) {
					case 5: {
						// Saves progress in the order render's reload reads it back, then asks the
						// owner to exit.
						PurchaseCheck.saveProgress(new int[] { MainCanvas.selectedMode, level, score, timeLeft });
						exitRequested = true;
						break;
					}
					case 1: {
						subState = 0;
						break;
					}
					case 0: {
						switch (menuIndex) {
							case 0: {
								state = 1;
								break;
							}
							case 3: {
								subState = 3;
								break;
							}
							case 4: {
								// The help text is re-wrapped to 200 pixels each time the page
								// opens, and scrolling restarts at 220.
								helpLines = GraphicsUtil.wrapText(helpText, FontMetricsHolder.font, 200);
								subState = 4;
								scrollY = 220;
								break;
							}
							case 5: {   
								subState = 5;
								break;
							}
						}
						break;
					}
				}
				break;
			}
			case 1:
			case 5: {
				state = 2;
				break;
			}
		}
	}

	/**
	 * Back action. From the cleared screen it advances just like onFire. From game over (4) or the
	 * result screen (7) it requests exit. From a story panel it returns to where that panel was
	 * entered. In the menu it closes a subpage back to subState 0, or from subState 0 resumes play
	 * with menuIndex and tick reset.
	 */
	public final void onBack() {
		switch (state) {
			case 3: {
				nextLevel();
				state = 1;
				break;
			}
			case 7: {
				exitRequested = true;
				break;
			}
			case 8: {
				state = 4;
				break;
			}
			case 6: {
				state = 2;
				break;
			}
			case 2: {
				if (subState == 0) {
					state = 1;
					tick = 0;
					menuIndex = 0;
					break;
				}
				if (subState != 3 && subState != 4 && subState != 5) {
					break;
				}
				subState = 0;
				break;
			}
			case 0: {
				return;
			}
			case 4: {
				exitRequested = true;
				break;
			}

		}

	    
	}

	/**
	 * Second soft action. In the menu it mirrors onFire for indexes 0, 3, 4 and 5, and unlike
	 * onFire it seeds firstOptionSelected before opening the dialog. Indexes 1 and 2 open the
	 * online ranking or more games when MainCanvas.licensed is set, and the story panel (state 6)
	 * otherwise. From game over it leads to state 7 when licensed, else to state 8.
	 */
	public final void onSecondary() {
		switch (state) {
			case 0:
			case 1: {
				return;
			}
			case 2: {
				switch (subState) {
					case 0: {
						switch (menuIndex) {
							case 4: {
								helpLines = GraphicsUtil.wrapText(helpText, FontMetricsHolder.font, 200);
								subState = 4;
								scrollY = 220;
								break;
							}
							case 3: {
								firstOptionSelected = (MainCanvas.musicState != 0);
								
								// Prints the seeded value to standard output; the dialog does not
								// depend on this line.
								System.out.println(firstOptionSelected);
								subState = 3;
								break;
							}
							case 1: {
								if (MainCanvas.licensed) {
									GameMidlet.openOnlineRanking();
									break;
								}
								else {
									loadStoryImages();
									state = 6;
									break;
								}
							}
							case 2: {
								if (MainCanvas.licensed) {
									GameMidlet.openMoreGames();
									break;
								}
								else {
									loadStoryImages();
									state = 6;
									break;
								}
							}
							case 5: {   
								subState = 5;
								break;
							}
							case 0: {
								state = 1;
								break;
							}
						}
						break;
					}
				}
				break;
			}
			case 3: {
				nextLevel();
				state = 1;
				break;
			}
			case 4: {
				if (MainCanvas.licensed) {
					state = 7;
					break;
				}
				state = 8;
				loadStoryImages();
				break;
			}
		}
	}

	/**
	 * A two-frame submission sequence. Step 0 draws the prompt and moves to 4. On the next frame
	 * step 4 calls LicenseCheck.submitScore and draws nothing, storing 1 on success or 2 on
	 * failure. Steps 1 and 2 then redraw the matching status row every frame.
	 */
	private void renderResult(Graphics g) {
		switch (submitStep) {
			case 0: {
				g.drawImage(menuBackground, (240 - menuBackground.getWidth()) >> 1, 320 - menuBackground.getHeight() - 60, 0);
				g.drawImage(gameOverTitle, (240 - gameOverTitle.getWidth()) >> 1, ((320 - gameOverTitle.getHeight()) >> 1) - 20, 0);
				g.drawImage(buttonImage, 160, 220, 0);
				g.drawImage(cornerImage, 160, 220, 0);
				// submitStatusImage is a strip of 21-pixel rows: row 0 before submitting, row 1 after
				// success, row 2 after failure.
				GraphicsUtil.drawClip(g, 80, 170, 69, 21, this.submitStatusImage, 0, 0);
				submitStep = 4;
				break;
			}
			case 2: {
				g.drawImage(menuBackground, (240 - menuBackground.getWidth()) >> 1, 320 - menuBackground.getHeight() - 60, 0);
				g.drawImage(gameOverTitle, (240 - gameOverTitle.getWidth()) >> 1, ((320 - gameOverTitle.getHeight()) >> 1) - 20, 0);
				g.drawImage(cornerImage, 160, 220, 0);
				g.setColor(0xFF0000);
				GraphicsUtil.drawClip(g, 80, 170, 69, 21, this.submitStatusImage, 0, 2 * 21);
				break;
			}
			case 1: {
				g.drawImage(menuBackground, (240 - menuBackground.getWidth()) >> 1, 320 - menuBackground.getHeight() - 60, 0);
				g.drawImage(gameOverTitle, (240 - gameOverTitle.getWidth()) >> 1, ((320 - gameOverTitle.getHeight()) >> 1) - 20, 0);
				g.drawImage(cornerImage, 160, 220, 0);
				g.setColor(0xFF0000);
				GraphicsUtil.drawClip(g, 80, 170, 69, 21, this.submitStatusImage, 0, 1 * 21);
				break;
			}
			case 4: {
				if (LicenseCheck.submitScore(score)) {
					submitStep = 1;
				}
				else {
					submitStep = 2;
				}
				break;
			}
		}
	}

	private void renderHud(Graphics g) {  //绘制背景和顶部信息栏 并按时间扣减剩余时间
		g.drawImage(backgroundImage, 0, 0, 0);
		g.drawImage(hudLeft, 10, 3, 0);
		g.drawImage(hudMiddle, 62, 1, 0);
		g.drawImage(hudRight, 187, 3, 0);
		GraphicsUtil.drawNumber(g, digitSheet, level, 40, 3, 10, 14, 0, false);
		GraphicsUtil.drawNumber(g, digitSheet, score, 110, 3, 10, 14, 0, false);
		GraphicsUtil.drawNumber(g, digitSheet, timeLeft, 208, 3, 10, 14, 0, false);
		g.drawImage(bottomBar, 0, 320 - bottomBar.getHeight(), 0);
		// The state == 1 check keeps the clock still while the same HUD is drawn under the menu,
		// the countdown or the game-over screen. For example, a starting timeLeft of 60 reaches 0
		// after 60 decrements, about 600 frames of play.
		if (frameTick % 10 == 0 && state == 1) {
			timeLeft--;
		}
		// Running out of time clamps the display to 0 and switches to game over from any state
		// that draws the HUD. frameTick restarts only on entry, so the loss animation plays once.
		if (timeLeft <= 0) {
			timeLeft = 0;
			if (state != 4) frameTick = 0;
			state = 4;
		}
	}

	/**
	 * Any resource that fails aborts the rest of the list: the later fields stay null and the
	 * stack trace is printed. panelImage is not loaded separately but refers to the menuBackground
	 * image.
	 */
	private void loadImages() {
		try {
			nextLevelImage = Image.createImage("/xiaguan.png");
			cornerImage = Image.createImage("/I6.png");
			dialogButtons = Image.createImage("/I4.png");
			menuBackground = Image.createImage("/I10.png");
			bottomBar = Image.createImage("/I5.png");
			counterSheet = Image.createImage("/b10.png");
			digitSheet = Image.createImage("/b6.png");
			hudLeft = Image.createImage("/b5.png");
			hudMiddle = Image.createImage("/b51.png");
			hudRight = Image.createImage("/b7.png");
			tileSheet = Image.createImage("/W.png");
			markerImage = Image.createImage("/b9.png");
			backgroundImage = Image.createImage("/0.png");
			overlayImage = Image.createImage("/1.png");
			heroSheet = Image.createImage("/H.png");
			levelClearedTitle = Image.createImage("/w1.png");
			gameOverTitle = Image.createImage("/w2.png");
			flashImage = Image.createImage("/b8.png");
			panelImage = menuBackground;
			buttonImage = Image.createImage("/I6.png");
			flashSheet = Image.createImage("/Menu_flash.png");
			dialogBackground = Image.createImage("/I3.png");
			menuCursor = Image.createImage("/I1.png");
			menuPanel = Image.createImage("/I2.png");
			badgeImage = Image.createImage("/b51.png");
			submitStatusImage = Image.createImage("/shifu.png");
			scoreDigits = Image.createImage("/b61.png");
			submitImage = Image.createImage("/tijiao.png");
			Image.createImage("/Menu_flash1.png");
			scrollBackground = Image.createImage("/tong.png");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the constructor loads images, so this instance is not meant to be drawn again after
	 * this call.
	 */
	public final void releaseImages() {
		cornerImage = null;
		dialogButtons = null;
		menuBackground = null;
		bottomBar = null;
		counterSheet = null;
		digitSheet = null;
		hudLeft = null;
		hudMiddle = null;
		hudRight = null;
		tileSheet = null;
		markerImage = null;
		backgroundImage = null;
		overlayImage = null;
		heroSheet = null;
		levelClearedTitle = null;
		gameOverTitle = null;
		flashImage = null;
		panelImage = null;
		buttonImage = null;
		flashSheet = null;
		dialogBackground = null;
		menuCursor = null;
		menuPanel = null;
		badgeImage = null;
		submitStatusImage = null;
		scoreDigits = null;
		submitImage = null;
		scrollBackground = null;
		System.gc();
	}

	/**
	 * Each non-zero cell picks a 30-pixel column of tileSheet: code 1 column 0, codes 2 to 4
	 * columns 1 to 3, code 5 column 4. For example, code 3 at row 2, column 4 is drawn at x 120, y
	 * 80 from source x 60.
	 */
	private void drawGrid(Graphics g) {
		for (int row = 0; row < grid.length; ++row) {
			for (int col = 0; col < grid[row].length; ++col) {
				if (grid[row][col] != 0) {
					if (grid[row][col] == 5) {
						GraphicsUtil.drawClip(g, col * cellWidth, row * cellHeight + offsetY, cellWidth, cellHeight, this.tileSheet, 4 * cellWidth, 0);
					}
					else if (grid[row][col] == 1) {
						GraphicsUtil.drawClip(g, col * cellWidth, row * cellHeight + offsetY, cellWidth, cellHeight, tileSheet, 0, 0);
					}
					else if (grid[row][col] == 2) {   //绘制2号道具
						GraphicsUtil.drawClip(g, col * cellWidth, row * cellHeight + offsetY, cellWidth, cellHeight, tileSheet, 1 * cellWidth, 0);
					}
					else if (grid[row][col] == 3) {   //绘制3号道具
						GraphicsUtil.drawClip(g, col * cellWidth, row * cellHeight + offsetY, cellWidth, cellHeight, tileSheet, 2 * cellWidth, 0);
					}
					else if (grid[row][col] == 4) {   //绘制4号道具
						GraphicsUtil.drawClip(g, col * cellWidth, row * cellHeight + offsetY, cellWidth, cellHeight, tileSheet, 3 * cellWidth, 0);
					}
					
					// The overlay covers every non-empty cell only while countdown is exactly 0.
					if (countdown == 0) {
						if (grid[row][col] != 0) {
							g.drawImage(overlayImage, col * cellWidth, row * cellHeight + offsetY, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads a resource whose first byte is the row count, followed for each row by its column
	 * count and that many cell bytes. Counts are read as signed bytes, so each must be below 128.
	 * On an IOException the partly built array is returned, or null if the row count could not be
	 * read. The stream is closed on both paths.
	 */
	private byte[][] loadMap(String fileName) {  //加载地图
		this.mapStream = new DataInputStream(this.getClass().getResourceAsStream(fileName));
		byte[][] mapData = null;
		try {
			int rows = this.mapStream.readByte();
			mapData = new byte[rows][];
			
			for (int row = 0; row < mapData.length; ++row) {
				int cols = this.mapStream.readByte();
				mapData[row] = new byte[cols];
				
				for (int col = 0; col < mapData[row].length; ++col) {
					mapData[row][col] = this.mapStream.readByte();
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				this.mapStream.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return mapData;
	}

	/**
	 * Chooses the map for a mode and level. Level 1 of mode 0 is built in code by MapData; every
	 * other map comes from a resource file, and any level outside 1 to 15 reuses level 15's file.
	 * Mode 2 reads the same files as mode 1. countdown is set to 3 in mode 0 and 4 in mode 2, and
	 * is left unchanged in modes 1 and 3; unknown modes keep the current grid.
	 */
	private void loadLevel(int mode, int level) { //加载地图入口
		switch (mode) {
			case 0: {
				switch (level) {
					case 1: {
						grid = null;
						grid = MapData.createFirstMap();
						countdown = 3;
						break;
					}
					
					case 2: {
						grid = null;
					    grid = this.loadMap("/P0_2.map");
					    countdown = 3;
						break;
					}
					case 3: {
						grid = null;
					    grid = this.loadMap("/P0_3.map");
					    countdown = 3;
						break;
					}
					case 4: {
						grid = null;
					    grid = this.loadMap("/P0_4.map");
					    countdown = 3;
						break;
					}
					case 5: {
						grid = null;
					    grid = this.loadMap("/P0_5.map");
					    countdown = 3;
						break;
					}
					case 6: {
						grid = null;
					    grid = this.loadMap("/P0_6.map");
					    countdown = 3;
						break;
					}
					case 7: {
						grid = null;
					    grid = this.loadMap("/P0_7.map");
					countdown = 3;
						break;
					}
					case 8: {
						grid = null;
					    grid = this.loadMap("/P0_8.map");
					    countdown = 3;
						break;
					}
					case 9: {
						grid = null;
					    grid = this.loadMap("/P0_9.map");
					    countdown = 3;
						break;
					}
					case 10: {
						grid = null;
					    grid = this.loadMap("/P0_10.map");
					countdown = 3;
						break;
					}
					case 11: {
						grid = null;
					    grid = this.loadMap("/P0_11.map");
					    countdown = 3;
						break;
					}
					case 12: {
						grid = null;
					    grid = this.loadMap("/P0_12.map");
					countdown = 3;
						break;
					}
					case 13: {
						grid = null;
					    grid = this.loadMap("/P0_13.map");
					countdown = 3;
						break;
					}
					case 14: {
						grid = null;
					    grid = this.loadMap("/P0_14.map");
					countdown = 3;
						break;
					}
					case 15: {
						grid = null;
					    grid = this.loadMap("/P0_15.map");
					countdown = 3;
						break;
					}
					default: {
						grid = null;
					    grid = this.loadMap("/P0_15.map");
					countdown = 3;
						return;
					}
				}
				break;
			}
			
			case 1: {
				switch (level) {
					case 1: {
						grid = null;
						grid = this.loadMap("/P1_1.map");
						break;
					}
					case 2: {
						grid = null;
						grid = this.loadMap("/P1_2.map");
						break;
					}
					case 3: {
						grid = null;
						grid = this.loadMap("/P1_3.map");
						break;
					}
					case 4: {
						grid = null;
						grid = this.loadMap("/P1_4.map");
						break;
					}
					case 5: {
						grid = null;
						grid = this.loadMap("/P1_5.map");
						break;
					}
					case 6: {
						grid = null;
						grid = this.loadMap("/P1_6.map");
						break;
					}
					case 7: {
						grid = null;
						grid = this.loadMap("/P1_7.map");
						break;
					}
					case 8: {
						grid = null;
						grid = this.loadMap("/P1_8.map");
						break;
					}
					case 9: {
						grid = null;
						grid = this.loadMap("/P1_9.map");
						break;
					}
					case 10: {
						grid = null;
						grid = this.loadMap("/P1_10.map");
						break;
					}
					case 11: {
						grid = null;
						grid = this.loadMap("/P1_11.map");
						break;
					}
					case 12: {
						grid = null;
						grid = this.loadMap("/P1_12.map");
						break;
					}
					case 13: {
						grid = null;
						grid = this.loadMap("/P1_13.map");
						break;
					}
					case 14: {
						grid = null;
						grid = this.loadMap("/P1_14.map");
						break;
					}
					case 15: {
						grid = null;
						grid = this.loadMap("/P1_15.map");
						break;
					}
					default: {
						grid = null;
						grid = this.loadMap("/P1_15.map");
						break;
					}
				}
				break;
			}
			
			case 2: {
				switch (level) {
					case 1: {
						grid = null;
						grid = this.loadMap("/P1_1.map");
						countdown = 4;
						break;
					}
					
					case 2: {
						grid = null;
						grid = this.loadMap("/P1_2.map");
						countdown = 4;
						break;
					}
					case 3: {
						grid = null;
						grid = this.loadMap("/P1_3.map");
						countdown = 4;
						break;
					}
					case 4: {
						grid = null;
						grid = this.loadMap("/P1_4.map");
						countdown = 4;
						break;
					}
					case 5: {
						grid = null;
						grid = this.loadMap("/P1_5.map");
						countdown = 4;
						break;
					}
					case 6: {
						grid = null;
						grid = this.loadMap("/P1_6.map");
						countdown = 4;
						break;
					}
					case 7: {
						grid = null;
						grid = this.loadMap("/P1_7.map");
						countdown = 4;
						break;
					}
					case 8: {
						grid = null;
						grid = this.loadMap("/P1_8.map");
						countdown = 4;
						break;
					}
					case 9: {
						grid = null;
						grid = this.loadMap("/P1_9.map");
						countdown = 4;
						break;
					}
					case 10: {
						grid = null;
						grid = this.loadMap("/P1_10.map");
						countdown = 4;
						break;
					}
					case 11: {
						grid = null;
						grid = this.loadMap("/P1_11.map");
						countdown = 4;
						break;
					}
					case 12: {
						grid = null;
						grid = this.loadMap("/P1_12.map");
						countdown = 4;
						break;
					}
					case 13: {
						grid = null;
						grid = this.loadMap("/P1_13.map");
						countdown = 4;
						break;
					}
					case 14: {
						grid = null;
						grid = this.loadMap("/P1_14.map");
						countdown = 4;
						break;
					}
					case 15: {
						grid = null;
						grid = this.loadMap("/P1_15.map");
						countdown = 4;
						break;
					}
					default: {
						grid = null;
						grid = this.loadMap("/P1_15.map");
						countdown = 4;
						return;
					}
				}
				break;
			}
			
			case 3: {
				switch (level) {
					case 1: {
						grid = null;
					    grid = this.loadMap("/P3_1.map");
					    break;
					}
					
					case 2: {
						grid = null;
					    grid = this.loadMap("/P3_2.map");
					    break;
					}
					case 3: {
						grid = null;
					    grid = this.loadMap("/P3_3.map");
					    break;
					}
					case 4: {
						grid = null;
					    grid = this.loadMap("/P3_4.map");
					    break;
					}
					case 5: {
						grid = null;
					    grid = this.loadMap("/P3_5.map");
					    break;
					}
					case 6: {
						grid = null;
					    grid = this.loadMap("/P3_6.map");
					    break;
					}
					case 7: {
						grid = null;
					    grid = this.loadMap("/P3_7.map");
					    break;
					}
					case 8: {
						grid = null;
					    grid = this.loadMap("/P3_8.map");
					    break;
					}
					case 9: {
						grid = null;
					    grid = this.loadMap("/P3_9.map");
					    break;
					}
					case 10: {
						grid = null;
					    grid = this.loadMap("/P3_10.map");
					    break;
					}
					case 11: {
						grid = null;
					    grid = this.loadMap("/P3_11.map");
					    break;
					}
					case 12: {
						grid = null;
					    grid = this.loadMap("/P3_12.map");
					    break;
					}
					case 13: {
						grid = null;
					    grid = this.loadMap("/P3_13.map");
					    break;
					}
					case 14: {
						grid = null;
					    grid = this.loadMap("/P3_14.map");
					    break;
					}
					case 15: {
						grid = null;
					    grid = this.loadMap("/P3_15.map");
					    break;
					}
					default: {
						grid = null;
					    grid = this.loadMap("/P3_15.map");
					    break;
					}
				}
				break; //加载耗光模式下各个关卡
			}
		}
	}

	/**
	 * Sets the starting cell, starting time and marker for a mode and level; it leaves grid, score
	 * and frameTick alone. Time starts at 60 on level 1 and mostly drops by 2 per level. Modes 0
	 * and 3 clear markerShown so placeMarker picks a random marker. Modes 1 and 2 share one table
	 * of fixed marker cells and show the marker at once, and mode 3 also sets the remaining
	 * counts.
	 */
	private void setupLevel(int mode, int level) {  //初始化角色坐标位置
		switch (mode) {
			case 0: {
				switch (level) {
					case 1: {
						playerCol = 3;
						playerRow = 4;
						timeLeft = 60;
						facing = 0;
						markerShown = false;
						break;
					}
					case 2: {
						playerCol = 3;
						playerRow = 4;
						timeLeft = 58;
						facing = 0;
						markerShown = false;
						break;
					}
					case 3: {
						playerCol = 2;
						playerRow = 5;
						timeLeft = 56;
						facing = 0;
						markerShown = false;
						break;
					}
					case 4: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 54;
						facing = 0;
						markerShown = false;
						break;
					}
					case 5: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 52;
						facing = 0;
						markerShown = false;
						break;
					}
					case 6: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 50;
						facing = 0;
						markerShown = false;
						break;
					}
					case 7: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 48;
						facing = 0;
						markerShown = false;
						break;
					}
					case 8: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 46;
						facing = 0;
						markerShown = false;
						break;
					}
					case 9: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 44;
						facing = 0;
						markerShown = false;
						break;
					}
					case 10: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 42;
						facing = 0;
						markerShown = false;
						break;
					}
					case 11: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 40;
						facing = 0;
						markerShown = false;
						break;
					}
					case 12: {
						playerCol = 3;
						playerRow = 5;
						timeLeft = 38;
						facing = 0;
						markerShown = false;
						break;
					}
					case 13: {
						playerCol = 4;
						playerRow = 7;
						timeLeft = 36;
						facing = 0;
						markerShown = false;
						break;
					}
					case 14: {
						playerCol = 1;
						playerRow = 1;
						timeLeft = 34;
						facing = 0;
						markerShown = false;
						break;
					}
					case 15: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 32;
						facing = 0;
						markerShown = false;
						break;
					}
					default: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 30;
						facing = 0;
						markerShown = false;
						break;
					}
				}
				break;
			}
			
			case 1: {
				switch (level) {
					case 1: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 60;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 2: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 58;
						markerCol = 4;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 3: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 56;
						markerCol = 3;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 4: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 54;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 5: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 52;
						markerCol = 1;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 6: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 50;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 7: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 48;
						markerCol = 7;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 8: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 46;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 9: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 44;
						markerCol = 7;
						markerRow = 2;
						facing = 0;
						markerShown = true;
						break;
					}
					case 10: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 42;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 11: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 40;
						markerCol = 7;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 12: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 38;
						markerCol = 7;
						markerRow = 2;
						facing = 0;
						markerShown = true;
						break;
					}
					case 13: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 36;
						markerCol = 7;
						markerRow = 3;
						facing = 0;
						markerShown = true;
						break;
					}
					case 14: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 34;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 15: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 32;
						markerCol = 5;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					default: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 30;
						markerCol = 5;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
				}
				break;
			}
			
			case 2: {
				switch (level) {
					case 1: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 60;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 2: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 58;
						markerCol = 4;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 3: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 56;
						markerCol = 3;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 4: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 54;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 5: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 52;
						markerCol = 1;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 6: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 50;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 7: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 48;
						markerCol = 7;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 8: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 46;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 9: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 44;
						markerCol = 7;
						markerRow = 2;
						facing = 0;
						markerShown = true;
						break;
					}
					case 10: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 42;
						markerCol = 2;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 11: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 40;
						markerCol = 7;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					case 12: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 38;
						markerCol = 7;
						markerRow = 2;
						facing = 0;
						markerShown = true;
						break;
					}
					case 13: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 36;
						markerCol = 7;
						markerRow = 3;
						facing = 0;
						markerShown = true;
						break;
					}
					case 14: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 34;
						markerCol = 0;
						markerRow = 1;
						facing = 0;
						markerShown = true;
						break;
					}
					case 15: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 32;
						markerCol = 5;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
					default: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 30;
						markerCol = 5;
						markerRow = 0;
						facing = 0;
						markerShown = true;
						break;
					}
				}
				break;
			}
			
			case 3: {  //耗光模式
				switch (level) {
					case 1: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 60;
						remaining2 = 5;
						remaining3 = 5;
						remaining4 = 5;
						facing = 0;
						markerShown = false;
						break;
					}
					case 2: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 58;
						remaining2 = 5;
						remaining3 = 5;
						remaining4 = 5;
						facing = 0;
						markerShown = false;
						break;
					}
					case 3: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 56;
						remaining2 = 5;
						remaining3 = 5;
						remaining4 = 5;
						facing = 0;
						markerShown = false;
						break;
					}
					case 4: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 54;
						remaining2 = 5;
						remaining3 = 6;
						remaining4 = 5;
						facing = 0;
						markerShown = false;
						break;
					}
					case 5: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 52;
						remaining2 = 6;
						remaining3 = 5;
						remaining4 = 5;
						facing = 0;
						markerShown = false;
						break;
					}
					case 6: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 52;
						remaining2 = 5;
						remaining3 = 5;
						remaining4 = 6;
						facing = 0;
						markerShown = false;
						break;
					}
					case 7: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 48;
						remaining2 = 6;
						remaining3 = 6;
						remaining4 = 6;
						facing = 0;
						markerShown = false;
						break;
					}
					case 8: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 46;
						remaining2 = 6;
						remaining3 = 6;
						remaining4 = 7;
						facing = 0;
						markerShown = false;
						break;
					}
					case 9: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 44;
						remaining2 = 6;
						remaining3 = 2;
						remaining4 = 6;
						facing = 0;
						markerShown = false;
						break;
					}
					case 10: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 42;
						remaining2 = 6;
						remaining3 = 7;
						remaining4 = 6;
						facing = 0;
						markerShown = false;
						break;
					}
					case 11: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 40;
						remaining2 = 7;
						remaining3 = 5;
						remaining4 = 7;
						facing = 0;
						markerShown = false;
						break;
					}
					case 12: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 38;
						remaining2 = 7;
						remaining3 = 7;
						remaining4 = 7;
						facing = 0;
						markerShown = false;
						break;
					}
					case 13: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 36;
						remaining2 = 8;
						remaining3 = 7;
						remaining4 = 7;
						facing = 0;
						markerShown = false;
						break;
					}
					case 14: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 34;
						remaining2 = 7;
						remaining3 = 8;
						remaining4 = 7;
						facing = 0;
						markerShown = false;
						break;
					}
					case 15: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 32;
						remaining2 = 7;
						remaining3 = 7;
						remaining4 = 8;
						facing = 0;
						markerShown = false;
						break;
					}
					default: {
						playerCol = 0;
						playerRow = 9;
						timeLeft = 32;
						remaining2 = 7;
						remaining3 = 7;
						remaining4 = 8;
						facing = 0;
						markerShown = false;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Adds the deltas without bounds checks, because tryMove validates the target first. The
	 * compound assignments narrow each sum back to byte.
	 */
	private void movePlayerBy(int rowDelta, int colDelta) {  //移动角色坐标
		playerCol += colDelta;
		playerRow += rowDelta;
	}

	/**
	 * Updates pixelX and pixelY, which renderGameOver reads. The hero sheet has one 30-pixel column
	 * per animation frame (0 to 3, advancing every third frame) and one row per facing.
	 */
	private void drawPlayer(Graphics g, int dir) {  //绘制角色 根据不同方向剪裁大图
		// For example, column 3 and row 4 give pixelX 90 and pixelY 4 * 30 + 20 = 140.
		pixelX = cellWidth * playerCol;
		pixelY = cellHeight * playerRow + offsetY;
		
		switch(dir) {
			case 0: {
				GraphicsUtil.drawClip(g, pixelX, pixelY, cellWidth, cellHeight, heroSheet, heroFrame * cellWidth, 0 * cellHeight);
				break;
			}
			case 1: {
				GraphicsUtil.drawClip(g, pixelX, pixelY, cellWidth, cellHeight, heroSheet, heroFrame * cellWidth, 1 * cellHeight);
				break;
			}
			case 2: {
				GraphicsUtil.drawClip(g, pixelX, pixelY, cellWidth, cellHeight, heroSheet, heroFrame * cellWidth, 2 * cellHeight);
				break;
			}
			case 3: {
				GraphicsUtil.drawClip(g, pixelX, pixelY, cellWidth, cellHeight, heroSheet, heroFrame * cellWidth, 3 * cellHeight);
				break;
			}
		}
		
		if (frameTick % 3 == 0) {
			heroFrame++;
			if (heroFrame > 3) heroFrame = 0;
		}   //角色动画帧数
	}

	/**
	 * Moves one cell in direction dir and returns true only if it moved. It refuses steps outside
	 * rows 0 to 9 or columns 0 to 7, and steps onto code 5. Codes 1 to 4 can be entered, and
	 * checkCell handles them afterwards. For example, at row 9, dir 0 fails the bound test and
	 * returns false without reading grid.
	 */
	private boolean tryMove(int dir) {  //尝试位移角色坐标
		switch(dir) {
			case 0: {
				if (playerRow + 1 < 10) {
					if (grid[playerRow + 1][playerCol] != 5) {
						movePlayerBy(1, 0);
						return true;
					}
				}
				else {
					return false;
				}
				break;
			}
			case 1: {
				if (playerRow - 1 > -1) {
					if (grid[playerRow - 1][playerCol] != 5) {
						movePlayerBy(-1, 0);
						return true;
					}
				}
				else {
					return false;
				}
				break;
			}
			case 2: {
				if (playerCol - 1 > -1) {
					if (grid[playerRow][playerCol - 1] != 5) {
						movePlayerBy(0, -1);
						return true;
					}
				}
				else {
					return false;
				}
				break;
			}
			case 3: {
				if (playerCol + 1 < 8) {
					if (grid[playerRow][playerCol + 1] != 5) {
						movePlayerBy(0, 1);
						return true;
					}
				}
				else {
					return false;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Applies the effect of the cell just entered. Code 1 starts game over and resets frameTick so
	 * the loss animation begins at its first phase. Codes 2 to 4 are cleared to 0, so each pickup
	 * scores 10 only once. The cell is cleared through playerRow and playerCol, the same values
	 * handleGameKey passes in.
	 */
	private void checkCell(byte row, byte col) {  //检查角色所站位置 是否是道具或者炸弹
		switch (grid[row][col]) {
			case 1: {
				state = 4;
				frameTick = 0;
				break;
			}
			case 2: {
				grid[playerRow][playerCol] = 0;
				remaining2--;  //剩余2号道具数
				score += 10;
				break;
			}
			case 3: {
				grid[playerRow][playerCol] = 0;
				remaining3--;  //剩余3号道具数
				score += 10;
				break;
			}
			case 4: {
				grid[playerRow][playerCol] = 0;
				remaining4--;  //剩余4号道具数
				score += 10;
				break;
			}
		}
	}

	/**
	 * markerX and markerY are recomputed even while the marker is hidden, and the three-frame
	 * animation keeps advancing in either case.
	 */
	private void drawMarker(Graphics g) {  //目标点绘制
		markerX = cellWidth * markerCol;
		markerY = cellHeight * markerRow + offsetY;
		if (markerShown) {
			GraphicsUtil.drawClip(g, markerX, markerY, cellWidth, cellHeight, markerImage, 0, animFrame * cellHeight);
		}
		
		if (frameTick % 10 == 0) {
			animFrame++;
		}
		if (animFrame > 2) {
			animFrame = 0;
		}
	}

	/**
	 * Runs every play frame but does nothing once markerShown is true. Each try accepts a cell
	 * only if it is empty and differs from the player in both row and column. After 30 failed
	 * tries markerShown stays false and the search repeats on the next frame.
	 */
	private void placeMarker() {  //目标点生成
		if (!markerShown) {
			switch (MainCanvas.selectedMode) {
				case 0: {
					for (int attempt = 0; attempt < 30; ++attempt) {
						// >>> 1 clears the sign bit, so % never yields a negative index. For
						// example, nextInt() returning -7 becomes 2147483644, and 2147483644 % 8
						// gives column 4.
						markerCol = (byte) ((random.nextInt() >>> 1) % 8);
						markerRow = (byte) ((random.nextInt() >>> 1) % 10);
						if (grid[markerRow][markerCol] == 0 && markerRow != this.playerRow && playerCol != markerCol) {
							markerShown = true;
							return;
						}
					}
					break;
				}
				case 3: {
					// In mode 3 the random search runs only when all three counts are zero or
					// below, or when their sum is below -18.
					if (remaining2 > 0 || remaining3 > 0 || remaining4 > 0) {
						if (remaining2 + remaining3 + remaining4 < -18) {
							for (int attempt = 0; attempt < 30; ++attempt) {
								markerCol = (byte) ((random.nextInt() >>> 1) % 8);
								markerRow = (byte) ((random.nextInt() >>> 1) % 10);
								if (grid[markerRow][markerCol] == 0 && markerRow != this.playerRow && playerCol != markerCol) {
									markerShown = true;
									return;
								}
							}
						}
					}
					else {
						for (int attempt = 0; attempt < 30; ++attempt) {
							markerCol = (byte) ((random.nextInt() >>> 1) % 8);
							markerRow = (byte) ((random.nextInt() >>> 1) % 10);
							if (grid[markerRow][markerCol] == 0 && markerRow != this.playerRow && playerCol != markerCol) {
								markerShown = true;
								return;
							}
						}
					}
					break;
				}
				default: {  //其它模式目标点生成代码
					for (int attempt = 0; attempt < 30; ++attempt) {
						markerCol = (byte) ((random.nextInt() >>> 1) % 8);
						markerRow = (byte) ((random.nextInt() >>> 1) % 10);
						if (grid[markerRow][markerCol] == 0 && markerRow != this.playerRow && playerCol != markerCol) {
							markerShown = true;
							return;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * All four modes use the same test, and a hidden marker never counts, even if its old
	 * coordinates match the player.
	 */
	private void checkMarkerReached() {  //检查角色是否达到目标点
		switch (MainCanvas.selectedMode) {
			case 0: {
				if (markerShown && playerCol == markerCol && playerRow == markerRow) {
					state = 3;
				}
				break;
			}
			case 1: {  //当角色坐标和目标点相一致时 到达目标点
				if (markerShown && playerCol == markerCol && playerRow == markerRow) {
					state = 3;
				}
				break;
			}
			case 2: {
				if (markerShown && playerCol == markerCol && playerRow == markerRow) {
					state = 3;
				}
				break;
			}
			case 3: {
				if (markerShown && playerCol == markerCol && playerRow == markerRow) {
					state = 3;
				}
				break;
			}
		}
	}

	/**
	 * Score carries over, while frameTick and timer restart. In mode 0 the countdown that
	 * loadLevel sets sends the next render from state 1 into the state 5 countdown.
	 */
	private void nextLevel() {  //加载下一关
		frameTick = 0;
		level++;
		loadLevel(MainCanvas.selectedMode, level);
		setupLevel(MainCanvas.selectedMode, level);
		timer = 0;
	}

    /**
     * Draws over the game-over panel only while showSubmit is true.
     */
    private void drawSubmit(Graphics g) {  //绘制提交界面
    	if (showSubmit) {
    		g.drawImage(this.badgeImage, 80, 170, 0);
    		GraphicsUtil.drawNumber(g, scoreDigits, score, 130, 172, 10, 14, 0, false);
    		g.setColor(26, 237, 21);
    		g.drawImage(submitImage, 65, 200, 0);
    	}
    }

    /**
     * Loads the images each time a story panel is entered, replacing the earlier ones. On failure
     * the previous or null images remain and the stack trace is printed.
     */
    private void loadStoryImages() {
    	try {
            this.storyPane = Image.createImage("/Story_wordPane.png");
            this.storyHint = Image.createImage("/lianwang.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
