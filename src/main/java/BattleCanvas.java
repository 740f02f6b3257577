import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏画面：新游戏或读取的记录，地图、光标与状态栏，保存到记录。
 *
 * Its statics are the game state that TableStore saves and loads. The (GameMidlet, int) form is
 * the MIDlet's starter: its thread builds the canvas and shows it.
 */
public class BattleCanvas implements Screen, Runnable {
	static BattleCanvas instance = null;
	GameCanvasView game;
	GameMidlet midlet;
	TableStore recordStore = new TableStore();
	/** The slot the game was loaded from, 0 for a new game; 保存 writes to it. */
	byte slot;

	/** 战斗画面：0 地图，1 真实。 */
	public static byte battleMode;
	/** phase counts two to a turn; hitCount + 1 heroes play. */
	public static byte chapter, phase, remainingActions, hitCount;
	public static byte cursorX, cursorY, selectedX, selectedY;
	public static int score, gold, scrollX, scrollY, baseX, baseY;
	/** One hero for each name that TableStore.nameOf knows. */
	public static Hero[] heroes = new Hero[15];
	/** The map's highest column and row indexes. */
	public static byte mapWidth, mapHeight;
	public static Item[] weaponSlots = new Item[20];
	public static Item[] itemSlots = new Item[30];
	public static byte menuScroll, buttonState, menuCursor, buttonCursor;
	/** Hero index + 1 on each 16 px cell, 0 where it is empty: 15 columns, 18 rows. */
	public static byte[][] unitGrid = new byte[15][18];

	static {
		for (byte i = 0; i < heroes.length; i++) {
			heroes[i] = new Hero();
		}
		emptySlots();
	}

	static void emptySlots() {
		for (byte i = 0; i < 30; i++) {
			if (i < 20) weaponSlots[i] = new Item((byte) -1, i, (byte) 0);
			itemSlots[i] = new Item((byte) -1, i, (byte) 0);
		}
	}

	public BattleCanvas(GameMidlet midlet, int unused) {
		this.midlet = midlet;
	}

	public BattleCanvas(GameCanvasView game) {
		this.game = game;
	}

	public static BattleCanvas getInstance(GameCanvasView game) {
		if (instance == null) {
			instance = new BattleCanvas(game);
		}
		return instance;
	}

	public void startThread() {
		new Thread(this).start();
	}

	public void run() {
		midlet.initialize();
		midlet.showScreen();
	}

	public static InputStream openResource(Class owner, String path) {
		return owner.getResourceAsStream(path);
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * No file says what these two test, and nothing sets what they would report: they report
	 * false, so the code they guard runs.
	 */
	public static boolean checkKeyA() {
		return false;
	}

	public static boolean checkKeyB() {
		return false;
	}

	/**
	 * Becoming the current screen. pendingState -1 starts a new game: one hero at the centre of a
	 * cleared 15x18 map below the status panel. A slot number loads that slot.
	 */
	public void onEnter() {
		if (game.pendingState == -1) {
			slot = 0;
			chapter = phase = remainingActions = hitCount = 0;
			heroes[0] = new Hero();
			heroes[0].name = TableStore.nameOf(heroes[0].level);
			heroes[0].applyClassStats(heroes[0].heroClass);
			gold = score = scrollX = scrollY = baseX = baseY = 0;
			menuScroll = buttonState = menuCursor = buttonCursor = 0;
			emptySlots();
			mapWidth = 14;
			mapHeight = 17;
			unitGrid = new byte[mapWidth + 1][mapHeight + 1];
			cursorX = selectedX = 7;
			cursorY = selectedY = 8;
			unitGrid[cursorX][cursorY] = 1;
		} else {
			slot = game.pendingState;
			sync(false);
		}
		if (GameMidlet.musicOn) {
			GameCanvasView.manager.playMusic((byte) 1);
		}
	}

	/** Leaving the screen. */
	public void onExit() {
		GameCanvasView.manager.stopMusic((byte) 1);
	}

	void sync(boolean save) {
		recordStore.syncTable(save, slot, heroes, chapter, phase, remainingActions, hitCount, mapWidth, mapHeight, cursorX, cursorY, score, unitGrid);
	}

	public void update() {
	}

	public void render(Graphics g) {
		g.setColor(0x2a4a22);
		g.fillRect(0, 32, 240, 288);
		for (int x = 0; x <= mapWidth; x++) {
			for (int y = 0; y <= mapHeight; y++) {
				if (unitGrid[x][y] != 0) {
					g.setColor(0x0f529e);
					g.fillRect(x * 16 + 2, 32 + y * 16 + 2, 13, 13);
				}
				g.setColor(0x4a3a2a);
				g.drawRect(x * 16, 32 + y * 16, 16, 16);
			}
		}
		g.setColor(0xf8efc7);
		g.drawRect(cursorX * 16 + 1, 32 + cursorY * 16 + 1, 14, 14);

		GameMidlet.drawPanel(g, 0, 0, 239, 31, true);
		g.setColor(0xFFFFFF);
		int top = 16 - GameCanvasView.fontHeight;
		String text = "第 " + (phase / 2 + 1) + " 回合";
		g.drawString(MenuScreen.getChapterTitle(chapter), 5, top, 0);
		g.drawString(text, 235 - GameCanvasView.font.stringWidth(text), top, 0);
		g.drawString("金钱 " + gold, 5, 16, 0);
		byte unit = unitGrid[cursorX][cursorY];
		text = (unit == 0) ? "" : heroes[unit - 1].name;
		g.drawString(text, 235 - GameCanvasView.font.stringWidth(text), 16, 0);

		g.drawString("保存", 3, 320 - GameCanvasView.fontHeight - 3, 0);
		g.drawString("返回", 240 - GameCanvasView.font.stringWidth("返回") - 3, 320 - GameCanvasView.fontHeight - 3, 0);
	}

	public void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
		case Canvas.KEY_NUM2:
			if (cursorY > 0) cursorY--;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (cursorY < mapHeight) cursorY++;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			if (cursorX > 0) cursorX--;
			break;
		case -4:
		case Canvas.KEY_NUM6:
			if (cursorX < mapWidth) cursorX++;
			break;
		case -6: // left soft key: 保存
			sync(true);
			break;
		case -7: // right soft key: 返回
			GameCanvasView.pendingAction = 1;
			break;
		}
	}

	public void onKeyReleased(int keyCode) {
	}

	public void pause() {
	}

	public void resume() {
	}
}
