/*
 * Starts the game and holds static drawing and loading helpers used by the rest of the game. The
 * first startApp call builds a BattleCanvas and starts its thread, and later calls only re-show
 * the canvas through showScreen. showScreen needs initDisplay (or initialize) to have set display
 * and screen first. The image helpers load only into a null reference. The panel painters draw a
 * base colour, a 16-row gradient and a framed border. The frame helpers cut one cell out of a
 * sprite sheet and always restore the caller's clip. wrapText breaks text into lines that fit a
 * pixel width.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	/**
	 * Created only by initDisplay; showScreen hands it to the display.
	 */
	GameCanvasView screen;
	public Display display;
	public static boolean musicOn = false;
	public static int startCount = 0;

	public GameMidlet() {}

	protected void startApp() {
		// startCount is static, so only the very first start builds the BattleCanvas; any later
		// start goes straight to showScreen.
		if (startCount == 0) {
			new BattleCanvas(this, 0).startThread();
			startCount += 1;
		} else showScreen();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The unconditional flag is not checked; the MIDlet always reports itself destroyed.
		this.notifyDestroyed();
	}

	/**
	 * Loads only when image is null and otherwise returns it unchanged. Callers must store the
	 * result. Any failure leaves null, because readImage and image decoding errors are all caught
	 * here.
	 */
	public static Image loadImage(Image image, int resource, InputStream in) {
		if (image == null) {
			try {
				// readImage takes the byte count from the stream's own 4-byte prefix.
				image = readImage(in, resource);
			} catch (Exception ex) {}
		}
		return image;
	}

	/**
	 * Same lazy rule as the stream overload: an already loaded image is returned as is, and a
	 * missing or undecodable resource yields null.
	 */
	public static Image loadImage(Image image, String path) {
		if (image == null) {
			try {
				image = Image.createImage(path);
			} catch (Exception ex) {}
		}
		return image;
	}

	public static void drawImageMirrored(Graphics dest, Image image, int x, int y) {
		DirectGraphics directDest = DirectUtils.getDirectGraphics(dest);
		// 0x2000 is the DirectGraphics horizontal-flip flag, so the image is drawn left-right
		// mirrored with no rotation.
		directDest.drawImage(image, x, y, 0, 0x2000);
	}

	public static void drawPanel(Graphics dest, int x, int y, int width, int height, boolean highlighted) {
		dest.setColor(0x0f529e);
		dest.fillRect(x + 2, y + 3, width - 3, height - 4);
		// The 16 gradient rows only fit when the panel is taller than 20 px; shorter panels keep
		// the flat fill.
		if (height > 20) {
			int colorSign = (highlighted) ? 1 : -1;
			for (int k = 16; k >= 1; k--) {
				// Row k=16 is the top row: highlighted gives (21,122,238), otherwise (9,42,78). At
				// k=1 both sides end near the base 0x0f529e.
				dest.setColor(15 + colorSign * k * 5 / 12, 82 + colorSign * k * 5 / 2, 158 + colorSign * k * 5);
				dest.fillRect(x + 2, y + 3 + (16 - k), width - 3, 1);
			}
		}
		dest.setColor(0xf8efc7);
		dest.drawRect(x + 1, y + 1, width - 2, height - 2);
		dest.setColor(0xb0a676);
		dest.drawLine(x + 2, y + 2, x + width - 2, y + 2);
		dest.drawLine(x + 1, y + 1, x + 1, y + 1);
		dest.drawLine(x + width - 1, y + 1, x + width - 1, y + 1);
		dest.drawLine(x + 1, y + height - 1, x + 1, y + height - 1);
		dest.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
		dest.setColor(0x4a3a2a);
		dest.drawRect(x, y, width, height);
	}

	/**
	 * Like drawPanel, but the fill is blue when active and red when not. The title image is drawn
	 * 6 px above the top edge twice, mirrored at the left corner and normal at x+width-12.
	 */
	public static void drawTitledPanel(Graphics dest, int x, int y, int width, int height, Image title, boolean active) {
		if (active) {
			dest.setColor(0x0f529e);
		} else {
			dest.setColor(0xa01119);
		}
		dest.fillRect(x + 2, y + 3, width - 3, height - 4);
		if (height > 20) {
			if (active) {
				for (int i = 16; i >= 1; i--) {
					dest.setColor(15 - i * 4 / 12, 82 - i * 4 / 2, 158 - i * 4);
					dest.fillRect(x + 2, y + 3 + (16 - i), width - 3, 1);
				}
			} else {
				for (int i = 16; i >= 1; i--) {
					// Red gradient top row at i=16 is (96,11,13), fading toward the base 0xa01119
					// at i=1.
					dest.setColor(160 - i * 4, 17 - i * 4 / 10, 25 - i * 4 / 5);
					dest.fillRect(x + 2, y + 3 + (16 - i), width - 3, 1);
				}
			}
		}
		dest.setColor(0xf8efc7);
		dest.drawRect(x + 1, y + 1, width - 2, height - 2);
		dest.setColor(0xb0a676);
		dest.drawLine(x + 2, y + 2, x + width - 2, y + 2);
		dest.drawLine(x + 1, y + 1, x + 1, y + 1);
		dest.drawLine(x + width - 1, y + 1, x + width - 1, y + 1);
		dest.drawLine(x + 1, y + height - 1, x + 1, y + height - 1);
		dest.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
		dest.setColor(0x4a3a2a);
		dest.drawRect(x, y, width, height);
		drawImageMirrored(dest, title, x, y - 6);
		dest.drawImage(title, x + width - 12, y - 6, 0);
	}

	/**
	 * The colour comes from which (0 is blue, any other value red). The gradient is drawn at every
	 * height, and the tab images appear only when active.
	 */
	public static void drawTabPanel(Graphics dest, int x, int y, int width, int height, Image tab, boolean active, int which) {
			if (which == 0) {
				dest.setColor(0x0f529e);
			} else {
				dest.setColor(0xa01119);
			}
			dest.fillRect(x + 2, y + 3, width - 3, height - 4);
			int i = 0;
			if (which == 0) {
				for (i = 16; i >= 1; i--) {
					// Top row at i=16 is (7,34,62) for blue; the red branch gives (80,9,9).
					dest.setColor(15 - i * 6 / 12, 82 - i * 6 / 2, 158 - i * 6);
					dest.fillRect(x + 2, y + 3 + (16 - i), width - 3, 1);
				}
			} else {
				for (i = 16; i >= 1; i--) {
					dest.setColor(160 - i * 5, 17 - i / 2, 25 - i);
					dest.fillRect(x + 2, y + 3 + (16 - i), width - 3, 1);
				}
			}

			dest.setColor(0xf8efc7);
			dest.drawRect(x + 1, y + 1, width - 2, height - 2);
			dest.setColor(0xb0a676);
			dest.drawLine(x + 2, y + 2, x + width - 2, y + 2);
			dest.drawLine(x + 1, y + 1, x + 1, y + 1);
			dest.drawLine(x + width - 1, y + 1, x + width - 1, y + 1);
			dest.drawLine(x + 1, y + height - 1, x + 1, y + height - 1);
			dest.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
			dest.setColor(0x4a3a2a);
			dest.drawRect(x, y, width, height);
			if (active) {
				drawImageMirrored(dest, tab, x, y - 6);
				dest.drawImage(tab, x + width - 12, y - 6, 0);
			}
	}

	/**
	 * row is frames per sheet row. For a 60 px sheet with 6 px frames, row is 10 and index 13 is
	 * column 3, row 1, so the sheet is drawn at (x-18, y-height) and the clip shows only that
	 * cell. The sheet must be at least one frame wide, or row is 0 and the modulo throws.
	 */
	public static void drawImageFrame(Graphics dest, Image source, int x, int y, int width, int height, int index) {
		int row = source.getWidth() / width;
		int oldX = dest.getClipX();
		int oldY = dest.getClipY();
		int oldWidth = dest.getClipWidth();
		int oldHeight = dest.getClipHeight();
		dest.setClip(x, y, width, height);
		dest.drawImage(source, x - index % row * width, y - index / row * height, 0);
		dest.setClip(oldX, oldY, oldWidth, oldHeight);
	}

	public static void drawClippedImageFrame(Graphics dest, Image source, int x, int y, int width, int height, int index, int clipX, int clipY, int clipWidth, int clipHeight) {
		int row = source.getWidth() / width;
		int savedX = dest.getClipX();
		int savedY = dest.getClipY();
		int savedWidth = dest.getClipWidth();
		int savedHeight = dest.getClipHeight();
		// The clip starts at clipY when that lies below y. Otherwise it is cut to clipHeight
		// when clipY+clipHeight ends above the frame's bottom.
		if (clipY > y) {
			dest.setClip(x, clipY, width, height);
		} else if (clipY + clipHeight < y + height) {
			dest.setClip(x, y, width, clipHeight);
		} else {
			dest.setClip(x, y, width, height);
		}
		// Same cell placement as drawImageFrame; only the clip rectangle differs.
		dest.drawImage(source, x - index % row * width, y - index / row * height, 0);
		dest.setClip(savedX, savedY, savedWidth, savedHeight);
	}

	/**
	 * The layers are a light outer round rect, an inner one in borderColor inset 2 px, a square
	 * fillColor body over it, and then two 0x3157e1 outlines. The caller's colour is restored at
	 * the end.
	 */
	public static void fillRoundedBox(Graphics dest, int x, int y, int width, int height, int borderColor, int fillColor) {
		int oldColor = dest.getColor();
		dest.setColor(0xbdeaee);
		dest.fillRoundRect(x, y, width, height, 8, 8);
		dest.setColor(borderColor);
		dest.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
		dest.setColor(fillColor);
		dest.fillRect(x + 2, y + 2, width - 5, height - 5);
		dest.setColor(0x3157e1);
		dest.drawRoundRect(x, y, width, height, 8, 8);
		dest.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
		dest.setColor(oldColor);
	}

	/**
	 * Digits go right to left, so the last digit sits at x and each earlier one 7 px further left.
	 * For 305, the 5 is at x, the 0 at x-7 and the 3 at x-14. Each is a 6x9 cell of numbers
	 * indexed by its value, so value must not be negative.
	 */
	public static void drawNumber(Graphics dest, Image numbers, int x, int y, int value, int clipX, int clipY, int clipWidth, int clipHeight) {
		String s = String.valueOf(value);
		for (int i = s.length() - 1; i >= 0; i--) {
			int digit = Integer.parseInt(s.substring(i, i + 1));
			drawClippedImageFrame(dest, numbers, x - 7 * (s.length() - 1 - i), y, 6, 9, digit, clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * Greedy per-character wrap. Characters join the current line while it still fits maxWidth.
	 * '&' forces a break and is dropped. When a character does not fit, the line is pushed and
	 * that character is retried on a new line.
	 */
	public static Vector wrapText(String text, int maxWidth, Font font) {
		if (text == "") {
			return null;
		}

		Vector lines = new Vector();
		String current = "";
		String word = "";

		int len = text.length();
		
		for (int i = 0; i < len; i++) {
			// The current line must hold at least two characters before the overflow branch runs,
			// since that branch reads its last two characters.
			if (font.stringWidth(current) + font.stringWidth(text.substring(i, i + 1)) <= maxWidth) {							
				if (text.substring(i, i + 1).equals("&")) {
					lines.addElement(current);
					current = "";
				} else {
				current += text.substring(i, i + 1);

				// The last character flushes the final line. Text ending in '&' was already
				// flushed by the break branch.
				if (i == len - 1) {
					lines.addElement(current);	
				}
			}
			} else {
				// do not leave a trailing "/:" or "/" at the end of a line
				if (current.substring(current.length() - 2, current.length()).equals("/:")) {
					current = current.substring(0, current.length() - 2);
					// Example: the line ends "ab/:" and the next character at i does not fit. The
					// line becomes "ab", i drops by 2 and then by 1 below, and the loop's i++
					// resumes at the '/', which starts the next line.
					i -= 2;
				} else if (current.substring(current.length() - 1, current.length()).equals("/")) {
					current = current.substring(0, current.length() - 1);
					i -= 1;
				}

				lines.addElement(current);
				// Steps back so the character that did not fit is read again after the loop's i++.
				i -= 1;
				current = "";
			}
		}

		return lines;
	}

	/**
	 * The stream must start with a 4-byte big-endian byte count followed by that many image bytes;
	 * the length argument is not used. A short stream or read error returns null. A decode failure
	 * in createImage is thrown to the caller.
	 */
	public static Image readImage(InputStream in, int length) {
		byte data[];
		try {
			in.skip(0L);
			// The four reads build the count big-endian: prefix bytes 00 00 01 2C allocate 300
			// bytes.
			data = new byte[(in.read() & 0xFF) << 24 | (in.read() & 0xFF) << 16 | (in.read() & 0xFF) << 8 | in.read() & 0xFF];
			new DataInputStream(in).readFully(data);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.gc();
			return null;
		}

		return Image.createImage(data, 0, data.length);
	}

	/**
	 * Must run before showScreen or resume, which use display and screen.
	 */
	public void initDisplay() {
		display = Display.getDisplay(this);
		screen = new GameCanvasView(this);
	}

	public void showScreen() {
		display.setCurrent(screen);
	}

	public void initialize() {
		initDisplay();
	}

	public void resume() {
		showScreen();
	}

}
