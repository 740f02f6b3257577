import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.fail;

/**
 * Runs GameMidlet in MicroEmulator's headless host, in this JVM, and drives it through the host's
 * own key path. The screens are static singletons, so each test class runs in a JVM of its own.
 */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds();
	}

	static GameCanvasView start() {
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "GameMidlet"});
		waitFor(() -> view() != null);
		return view();
	}

	static GameCanvasView view() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		DisplayAccess display = access == null ? null : access.getDisplayAccess();
		Object current = display == null ? null : display.getCurrent();
		return current instanceof GameCanvasView ? (GameCanvasView) current : null;
	}

	/** Presses and releases a key, and returns once the host's event thread has handled both. */
	static void press(int keyCode) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		final boolean[] handled = {false};
		display.getDisplay().callSerially(() -> handled[0] = true);
		waitFor(() -> handled[0]);
	}

	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				fail("interrupted");
			}
		}
	}

	/** Starts the MIDlet and runs the intro to the main menu's resting title, answering the music prompt. */
	static MenuScreen toMenu(boolean music) {
		start();
		waitFor(() -> IntroScene.instance.state == 3);
		press(music ? SOFT_RIGHT : SOFT_LEFT);
		press(FIRE);
		return pastTitle();
	}

	/** Waits for the menu's title and its prompt, presses a key, and waits for the resting title. */
	static MenuScreen pastTitle() {
		waitFor(() -> view().screen == MenuScreen.instance && MenuScreen.instance.phase == 1);
		press(FIRE);
		waitFor(() -> MenuScreen.instance.animStep == 17);
		return MenuScreen.instance;
	}

	/** Waits until the screen is current and its switch has finished. */
	static void waitForScreen(Class screen) {
		waitFor(() -> screen.isInstance(view().screen) && GameCanvasView.pendingAction == -1);
	}

	/** Moves the main menu's cursor to the item and chooses it. */
	static void choose(int item) {
		for (int i = 0; i < 6 && MenuScreen.instance.cursor != item; i++) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/** Paints one frame of the current screen and gives back the strings it drew. */
	static List<String> text() {
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
		awt.setClip(0, 0, 240, 320);
		Recorder recorder = new Recorder(awt, image);
		view().paint(recorder);
		return recorder.strings;
	}

	static class Recorder extends J2SEDisplayGraphics {
		final List<String> strings = new ArrayList<String>();

		Recorder(Graphics2D awt, J2SEMutableImage image) {
			super(awt, image);
		}

		public void drawString(String text, int x, int y, int anchor) {
			strings.add(text);
			super.drawString(text, x, y, anchor);
		}
	}
}
