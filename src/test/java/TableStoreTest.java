/*
 * Saves a game into slot 2 of the host's in-memory record store and overwrites the parts it wants
 * to see restored. It then loads the slot back into the same statics and compares. Last, it reads
 * the slot's chapter and turn through the load-list call.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The save format: a slot that syncTable writes comes back whole, and the load list reads it. */
public class TableStoreTest {
	static void sync(TableStore store, boolean save) {
		store.syncTable(save, (byte) 2, BattleCanvas.heroes, BattleCanvas.chapter, BattleCanvas.phase, BattleCanvas.remainingActions, BattleCanvas.hitCount,
				BattleCanvas.mapWidth, BattleCanvas.mapHeight, BattleCanvas.cursorX, BattleCanvas.cursorY, BattleCanvas.score, BattleCanvas.unitGrid);
	}

	@Test
	public void saveThenLoadGivesBackTheWholeGame() {
		Phone.start();
		TableStore store = new TableStore();
		BattleCanvas.chapter = 3;
		BattleCanvas.phase = 5;
		BattleCanvas.hitCount = 1;
		BattleCanvas.cursorX = 2;
		BattleCanvas.cursorY = 12;
		BattleCanvas.score = 4321;
		BattleCanvas.gold = 98765;
		BattleCanvas.mapWidth = 14;
		BattleCanvas.mapHeight = 17;
		BattleCanvas.scrollX = -32;
		BattleCanvas.scrollY = 48;
		Hero hero = BattleCanvas.heroes[1];
		hero.level = 3;
		hero.heroClass = 2;
		hero.blockBonus = 7;
		hero.weapons[0].configure(hero.heroClass, (byte) 0, (byte) 13);
		// The last of the 30 item slots, given item id 33, checks that the slot array is stored to
		// its end.
		BattleCanvas.itemSlots[29].configure((byte) -1, (byte) 29, (byte) 33);
		BattleCanvas.unitGrid[0][15] = 2;
		// Both far corners of the 15x18 grid are set, so a grid stored short or transposed would
		// lose one of them.
		BattleCanvas.unitGrid[14][17] = 1;
		sync(store, true);

		BattleCanvas.heroes[1] = new Hero();
		BattleCanvas.itemSlots[29] = new Item((byte) -1, (byte) 29, (byte) 0);
		BattleCanvas.unitGrid = new byte[15][18];
		BattleCanvas.cursorX = BattleCanvas.cursorY = 0;
		// gold and the scroll offsets are not syncTable arguments, yet the asserts expect them
		// back, so they reach the store through BattleCanvas's statics.
		BattleCanvas.scrollX = BattleCanvas.scrollY = BattleCanvas.gold = 0;
		sync(store, false);

		assertEquals(2, BattleCanvas.cursorX);
		assertEquals(12, BattleCanvas.cursorY);
		assertEquals(4321, BattleCanvas.score);
		assertEquals(98765, BattleCanvas.gold);
		assertEquals("scroll signs follow the cursor's half", -32, BattleCanvas.scrollX);
		assertEquals(48, BattleCanvas.scrollY);
		hero = BattleCanvas.heroes[1];
		assertEquals(TableStore.nameOf((byte) 3), hero.name);
		assertEquals(7, hero.blockBonus);
		assertEquals("白银之戒", hero.weapons[0].data.name);
		assertEquals(0, hero.weapons[0].data.useState);
		assertEquals(33, BattleCanvas.itemSlots[29].data.id);
		assertEquals(2, BattleCanvas.unitGrid[0][15]);
		assertEquals(1, BattleCanvas.unitGrid[14][17]);
		assertEquals(0, BattleCanvas.unitGrid[1][1]);

		byte[] chapters = new byte[5], turns = new byte[5];
		store.loadTable((byte) 2, chapters, turns);
		assertEquals(3, chapters[2]);
		// The list reads the raw phase, 5, not the turn 5 / 2 + 1 = 3 that the game screen draws
		// from it.
		assertEquals(5, turns[2]);
	}
}
