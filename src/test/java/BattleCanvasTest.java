/*
 * Drives the game screen from the menu. Each test chooses 开始游戏 and waits until the screen switch
 * has finished. It then checks the drawn text or the static game state. Finally it goes back by
 * the right soft key to the menu's resting title, so the next test finds the menu where it
 * expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game screen that 开始游戏 and 读取记录 lead to, with background sound off. */
public class BattleCanvasTest {
	@BeforeClass
	public static void toMenu() {
		// Set to true first so the assert below shows that the 否 answer, not the starting value,
		// turned sound off.
		GameMidlet.musicOn = true;
		Phone.toMenu(false);
	}

	static void newGame() {
		Phone.choose(0);
		Phone.waitForScreen(BattleCanvas.class);
	}

	static void backToMenu() {
		Phone.press(Phone.SOFT_RIGHT);
		Phone.pastTitle();
	}

	@Test
	public void newGameShowsChapterTurnAndHeroWithNoTrackWhenSoundIsOff() {
		newGame();
		List<String> text = Phone.text();
		assertTrue(text.contains("初章 命运的开始"));
		assertTrue(text.contains("第 1 回合"));
		assertTrue(text.contains("法恩"));
		assertFalse("否 turned background sound off", GameMidlet.musicOn);
		assertNull(GameCanvasView.manager.playerMenu);
		backToMenu();
	}

	@Test
	public void cursorStaysInsideTheMap() {
		newGame();
		for (int i = 0; i < 20; i++) {
			Phone.press(Phone.LEFT);
			Phone.press(Phone.UP);
		}
		assertEquals(0, BattleCanvas.cursorX);
		assertEquals(0, BattleCanvas.cursorY);
		for (int i = 0; i < 20; i++) {
			Phone.press(Phone.RIGHT);
			Phone.press(Phone.DOWN);
		}
		assertEquals(14, BattleCanvas.cursorX);
		assertEquals(17, BattleCanvas.cursorY);
		assertTrue(Phone.text().contains("保存"));
		backToMenu();
	}

	@Test
	public void savedGameIsListedAndLoadsBack() {
		newGame();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.SOFT_LEFT);
		backToMenu();

		newGame();
		// A new game puts the cursor back on column 7, so the 5 read after loading can only come
		// from the save.
		assertEquals(7, BattleCanvas.cursorX);
		backToMenu();

		Phone.choose(1);
		Phone.waitFor(() -> Phone.text().contains("第 1 回合"));
		assertTrue(Phone.text().contains("初章 命运的开始"));
		Phone.press(Phone.FIRE);
		Phone.waitForScreen(BattleCanvas.class);
		assertEquals(5, BattleCanvas.cursorX);
		assertEquals(7, BattleCanvas.cursorY);
		assertEquals("法恩", BattleCanvas.heroes[0].name);
		// The hero stays on its starting cell and 5,7 stays empty: moving the cursor moved no
		// unit.
		assertEquals(1, BattleCanvas.unitGrid[7][8]);
		assertEquals(0, BattleCanvas.unitGrid[5][7]);
		backToMenu();
	}
}
