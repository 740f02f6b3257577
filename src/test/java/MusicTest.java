import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** With background sound on, the game screen plays track 1 and stops it on leaving. */
public class MusicTest {
	@Test
	public void enteringTheGameStartsTrackOneAndLeavingStopsIt() {
		Phone.toMenu(true);
		Phone.choose(0);
		Phone.waitForScreen(BattleCanvas.class);
		Player track = GameCanvasView.manager.playerMenu;
		assertEquals(Player.STARTED, track.getState());
		Phone.waitFor(() -> track.getMediaTime() > 0);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScreen(MenuScreen.class);
		assertNull(GameCanvasView.manager.playerMenu);
		assertEquals(Player.CLOSED, track.getState());
	}
}
