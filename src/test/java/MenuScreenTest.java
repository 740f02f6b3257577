/*
 * Checks the main menu's six items in one menu session started with sound answered 否. Each test
 * returns to the menu's item row or its resting title, so the next test can choose an item from
 * there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and its screens; each test starts and ends on the main menu. */
public class MenuScreenTest {
	static MenuScreen menu;

	@BeforeClass
	public static void toMenu() {
		menu = Phone.toMenu(false);
	}

	@Test
	public void cursorWrapsOverSixItemsBothWays() {
		// Steps right, at most six times, until the cursor sits on the last item, 5, so the next
		// RIGHT must wrap to 0.
		for (int i = 0; i < 6 && menu.cursor != 5; i++) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.RIGHT);
		assertEquals(0, menu.cursor);
		Phone.press(Phone.LEFT);
		assertEquals(5, menu.cursor);
	}

	@Test
	public void loadListShowsEmptySlotsThatDoNotLoad() {
		Phone.choose(1);
		assertEquals(3, menu.phase);
		for (int slot = 0; slot <= 3; slot++) {
			assertEquals(-1, Phone.view().slotChapters[slot]);
		}
		Phone.waitFor(() -> Phone.text().contains("空"));
		assertTrue(Phone.text().contains("记录 4"));
		// Choosing an empty slot changes nothing: the animation stays at 17 and no slot is
		// pending.
		Phone.press(Phone.FIRE);
		assertEquals(17, menu.animStep);
		assertEquals(-1, Phone.view().pendingState);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(2, menu.phase);
		assertEquals(1, menu.cursor);
	}

	@Test
	public void settingsToggleSoundAndBattleView() {
		Phone.choose(2);
		assertEquals(6, menu.phase);
		boolean sound = GameMidlet.musicOn;
		Phone.press(Phone.FIRE);
		assertEquals(!sound, GameMidlet.musicOn);
		assertTrue(Phone.text().contains(sound ? "关闭" : "开启"));
		Phone.press(Phone.DOWN);
		int mode = BattleCanvas.battleMode;
		Phone.press(Phone.FIRE);
		// battleMode flips between 0 and 1, and the label then drawn names the new mode.
		assertEquals(1 - mode, BattleCanvas.battleMode);
		assertTrue(Phone.text().contains(mode == 1 ? "地图" : "真实"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(2, menu.phase);
		assertEquals(2, menu.cursor);
	}

	@Test
	public void helpAndAboutScrollStepAndReturn() {
		for (int item = 3; item <= 4; item++) {
			Phone.choose(item);
			assertEquals(item + 1, menu.phase);
			int y = menu.scrollY;
			Phone.waitFor(() -> menu.scrollY > y + 10);
			List<String> text = Phone.text();
			assertTrue(text.contains(MenuScreen.textLines.elementAt(0)));
			Phone.press(Phone.DOWN);
			assertEquals(1, menu.scrollIndex);
			Phone.press(Phone.UP);
			Phone.press(Phone.UP);
			assertEquals(MenuScreen.textLines.size() - 1, menu.scrollIndex);
			assertEquals(item + 1, menu.phase);
			Phone.press(Phone.FIRE);
			assertEquals(2, menu.phase);
		}
	}

	@Test
	public void zeroKeyRestartsTheIntroFromAnyPhase() {
		Phone.choose(2);
		// 48 is the key code of the 0 key.
		Phone.press(48);
		assertEquals(0, menu.phase);
		assertEquals(0, menu.animStep);
		assertEquals(0, menu.cursor);
		Phone.pastTitle();
	}
}
