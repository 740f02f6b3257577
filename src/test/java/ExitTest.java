/*
 * Leaves through the menu's last item and waits for the game thread to stop and the host to drop
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出: the transition runs, then the MIDlet ends. */
public class ExitTest {
	@Test
	public void exitRunsTheTransitionThenEndsTheMidlet() {
		MenuScreen menu = Phone.toMenu(false);
		GameCanvasView view = Phone.view();
		// LEFT from item 0 wraps to item 5.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(19, menu.animStep);
		Phone.waitFor(() -> view.transitionStep > 0);
		Phone.waitFor(() -> !view.gameThread.isAlive());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
	}
}
