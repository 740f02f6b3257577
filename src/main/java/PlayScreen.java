/*
 * Paints one loading message centred on black and nothing else: every lifecycle and key method is
 * empty, and getInstance builds one shared instance on first use.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The loading frame that GameCanvasView paints once between the menu and the game screen.
 */
public class PlayScreen implements Screen {
	static PlayScreen instance = null;
	GameCanvasView game;

	public static PlayScreen getInstance(GameCanvasView game) {
		if (instance == null) {
			instance = new PlayScreen(game);
		}
		return instance;
	}

	public PlayScreen(GameCanvasView game) {
		this.game = game;
	}

	public void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		String msg = "载入中...";
		// Halving the space left after the text's width and the font's height centres it; a 40 px
		// wide message starts at x = (240 - 40) >> 1 = 100.
		g.drawString(msg, (240 - GameCanvasView.font.stringWidth(msg)) >> 1, (320 - GameCanvasView.fontHeight) >> 1, 0);
	}

	public void onExit() {
	}

	public void onEnter() {
	}

	public void update() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}
}
