/*
 * Runs the whole intro once, checking that keys shorten each timed stage and that the music
 * prompt's right soft key sets the sound flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: two splash logos, the music prompt, the story, then the menu's title. */
public class IntroSceneTest {
	@Test
	public void startRunsSplashesPromptAndStoryToTheMenuTitle() {
		Phone.start();
		IntroScene intro = IntroScene.instance;
		assertEquals(0, intro.state);
		int timer = intro.timer;
		// The first logo waits for timer to reach 30; a key press jumps it there.
		assertTrue(timer < 30);
		Phone.press(Phone.FIRE);
		assertTrue("a key cuts the first logo's wait", intro.timer >= 30);
		Phone.waitFor(() -> intro.state == 1);
		Phone.waitFor(() -> intro.state == 3);
		assertTrue(Phone.text().contains("是否开启背景音乐？"));

		// Cleared first so the assert shows that the key, not an earlier value, turned sound on.
		GameMidlet.musicOn = false;
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue("是 turns background sound on", GameMidlet.musicOn);
		assertEquals(4, intro.state);
		Phone.waitFor(() -> intro.scrollOffset > 20);
		Phone.press(Phone.FIRE);
		assertTrue("a key skips the story", intro.scrollDone);

		Phone.waitFor(() -> Phone.view().screen == MenuScreen.instance && MenuScreen.instance.phase == 1);
		Phone.waitFor(() -> Phone.text().contains("按任意键继续"));
	}
}
