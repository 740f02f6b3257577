/*
 * Saves and restores one game slot in a record store named "table" plus the slot number, always as
 * record 1 of a fixed 2700-byte buffer. loadTable reads only the first two bytes (chapter and
 * phase) for a slot summary. syncTable either writes the full state or loads it into BattleCanvas
 * statics, depending on whether the store is empty and on forceDelete. Both methods open the
 * store, use the shared buffer and close the store within the call. Reading replaces buffer with
 * the record's own array, so later writes go through that array.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TableStore {
  public RecordStore store =null, backupStore = null;
  /**
   * Allocated at 2700 bytes, which is the length every write sends to the store. The whole layout,
   * including the map grid, must end before byte 2700.
   */
  public byte[] buffer;

  /**
   * Little-endian: 300 (0x012C) writes 0x2C, 0x01, 0, 0 from offset onward. syncTable rebuilds
   * values in the same byte order.
   */
  private void writeInt(int offset, int value) {
    for (int i = offset; i < offset + 4; i++) {
      buffer[i] = (byte) ((value >> 8 * (i - offset)) & 0xFF);
    }
  }

  /**
   * Reads bytes 0 and 1 of record 1 into both arrays at index slot; an empty store marks
   * both -1. syncTable writes chapter and phase to these same two bytes.
   */
  public final void loadTable(byte slot, byte[] chapters, byte[] phases) {

    try {
      // The create flag means reading a slot that was never saved makes an empty store, which then
      // reports -1 for that slot.
      store = RecordStore.openRecordStore("table" + slot, true);

      if (store.getNumRecords() == 0) {
        chapters[slot] = -1;
        phases[slot] = -1;
      } else {
        // getRecord returns a fresh array, so buffer now points at the record's bytes.
        buffer = store.getRecord(1);
        chapters[slot] = buffer[0];
        phases[slot] = buffer[1];
      }

    } catch (RecordStoreException rs) {
      System.out.println(rs.toString());
    } finally {
      try {
        // Close errors are swallowed, including the case where opening failed and store still
        // refers to an earlier, already closed store.
        store.closeRecordStore();
      } catch (Exception rs) {
      }
    }
  }

  /**
   * Writes the state when the store is empty or forceDelete is set, and otherwise reads it back
   * into BattleCanvas statics. With h = hitCount, h+1 hero blocks follow the header. For h=0: map
   * size 43-44, scroll 45-52, base 53-60, weapons 61-80, items 81-110, gold 111-114, menu 115-116,
   * grid from 117, mapHeight + 1 bytes a column. Every later offset grows by 37 per extra hero.
   */
  public final void syncTable(boolean forceDelete, byte slot, Hero[] heroes, byte chapter, byte phase, byte remainingActions, byte hitCount, byte mapWidth, byte mapHeight, byte cursorX, byte cursorY, int score, byte[][] map) {
 
    try {
      store = RecordStore.openRecordStore((new StringBuffer()).append("table").append(slot).toString(), true);

      // An empty store is always written, so the first sync of a new slot saves rather than loads.
      // forceDelete overwrites an existing save.
      if (store.getNumRecords() == 0 || forceDelete) {
        buffer[0] = chapter;
        buffer[1] = phase;
        buffer[2] = remainingActions;
        buffer[3] = hitCount;
        buffer[4] = cursorX;
        buffer[5] = cursorY;

        // Score takes bytes 6-9, so hero blocks start at 10.
        writeInt(6, score);

        // hitCount is the last hero index, so heroes must hold hitCount+1 entries. Hero i uses
        // bytes 10+37i to 42+37i.
        for (byte i = 0; i <= hitCount; i++) {
          buffer[10 + 37 * i] = heroes[i].strength;
          buffer[11 + 37 * i] = heroes[i].agility;
          buffer[12 + 37 * i] = heroes[i].heroClass;
          buffer[13 + 37 * i] = heroes[i].vitality;
          buffer[14 + 37 * i] = heroes[i].luck;
          buffer[15 + 37 * i] = heroes[i].baseAttack;
          buffer[16 + 37 * i] = heroes[i].baseMagic;
          buffer[17 + 37 * i] = heroes[i].baseAccuracy;
          buffer[18 + 37 * i] = heroes[i].baseDefense;
          buffer[19 + 37 * i] = heroes[i].baseMagic;
          buffer[20 + 37 * i] = heroes[i].dodgeBonus;
          buffer[21 + 37 * i] = heroes[i].baseSpeed;
          buffer[22 + 37 * i] = heroes[i].baseEvade;
          buffer[23 + 37 * i] = heroes[i].hitBonus;
          buffer[24 + 37 * i] = heroes[i].armorBonus;
          buffer[25 + 37 * i] = heroes[i].moveSpeed;
          buffer[26 + 37 * i] = heroes[i].mpRegen;
          buffer[27 + 37 * i] = heroes[i].evadeBonus;
          buffer[28 + 37 * i] = heroes[i].blockBonus;
          buffer[29 + 37 * i] = heroes[i].luckGrowth;
          buffer[30 + 37 * i] = heroes[i].level;
          buffer[31 + 37 * i] = heroes[i].charm;
          buffer[32 + 37 * i] = heroes[i].spirit;

          for (byte j = 0; j <= 4; j++) {
            // Weapon and armor ids alternate: j=0 goes to 33 and 34, and j=4 to 41 and 42. Each
            // hero needs five of each with data set.
            buffer[33 + 37 * i + 2 * j] = heroes[i].weapons[j].data.id;
            buffer[34 + 37 * i + 2 * j] = heroes[i].armors[j].data.id;
          }
        }

        // map size
        buffer[35 + 37 * hitCount + 8] = mapWidth;
        // Everything from here shifts by 37 per hero. With hitCount 0, map width and height land
        // on bytes 43 and 44.
        buffer[36 + 37 * hitCount + 8] = mapHeight;

        // Only the magnitude is stored; the load side recovers the sign from the cursor position.
        if (BattleCanvas.scrollX < 0) {
          writeInt(37 + 37 * hitCount + 8, -BattleCanvas.scrollX);
        } else {
          writeInt(37 + 37 * hitCount + 8, BattleCanvas.scrollX);
        }

        if (BattleCanvas.scrollY < 0) {
          writeInt(41 + 37 * hitCount + 8, -BattleCanvas.scrollY);
        } else {
          writeInt(41 + 37 * hitCount + 8, BattleCanvas.scrollY);
        }

        writeInt(45 + 37 * hitCount + 8, BattleCanvas.baseX);
        writeInt(49 + 37 * hitCount + 8, BattleCanvas.baseY);

        for (byte i = 0; i < 20; i++) {
          buffer[53 + 37 * hitCount + 8 + i] = BattleCanvas.weaponSlots[i].data.id;
        }

        // The item slots start 73 bytes plus the hero offset in, directly after the last weapon
        // slot.
        for (byte i = 0; i < 30; i++) {
          buffer[54 + 37 * hitCount + 8 + 19 + i] = BattleCanvas.itemSlots[i].data.id;
        }
        writeInt(55 + 37 * hitCount + 8 + 19 + 29, BattleCanvas.gold);

        buffer[55 +37 * hitCount + 8 + 19 + 33] = BattleCanvas.menuScroll;
        buffer[55 +37 * hitCount + 8 + 19 + 34] = BattleCanvas.buttonState;

        // The grid is column-major, mapHeight+1 bytes per column. With hitCount 3 and a 20x15 grid
        // (mapWidth 19, mapHeight 14), it starts at 228 and ends at 527, well within 2700.
        for (byte x = 0; x <= mapWidth; x++) {
          for (byte y = 0; y <= mapHeight; y++) {
            buffer[55 + 37 * hitCount + 8 + 19 + 35 + x * (mapHeight + 1) + y] = map[x][y];
          }
        }
        
        // The first record added to a new store gets id 1, which is why later syncs update record
        // 1.
        if (store.getNumRecords() == 0) {
          store.addRecord(buffer, 0, 2700);          
        } else {
          store.setRecord(1, buffer, 0, 2700);
        }
      } else {
        buffer = store.getRecord(1);
        BattleCanvas.chapter = buffer[0];
        BattleCanvas.phase = buffer[1];
        BattleCanvas.remainingActions = buffer[2];
        BattleCanvas.hitCount = buffer[3];
        BattleCanvas.cursorX = buffer[4];
        BattleCanvas.cursorY = buffer[5];
        // The selection starts on the saved cursor; only the cursor is stored.
        BattleCanvas.selectedX = BattleCanvas.cursorX;
        BattleCanvas.selectedY = BattleCanvas.cursorY;

        // Bytes are folded from the highest (9) down to the lowest (6), matching writeInt's
        // little-endian order.
        BattleCanvas.score = 0 | (buffer[9] & 0xF);
        BattleCanvas.score = (BattleCanvas.score << 8) | (buffer[8] & 0xFF);
        BattleCanvas.score = (BattleCanvas.score << 8) | (buffer[7] & 0xFF);
        BattleCanvas.score = (BattleCanvas.score << 8) | (buffer[6] & 0xFF);

        for (byte i = 0; i <= BattleCanvas.hitCount; i++) {
          BattleCanvas.heroes[i].strength = buffer[10 + 37 * i];
          BattleCanvas.heroes[i].agility = buffer[11 + 37 * i];
          BattleCanvas.heroes[i].heroClass = buffer[12 + 37 * i];
          BattleCanvas.heroes[i].vitality = buffer[13 + 37 * i];
          BattleCanvas.heroes[i].luck = buffer[14 + 37 * i];
          BattleCanvas.heroes[i].baseAttack = buffer[15 + 37 * i];
          BattleCanvas.heroes[i].baseMagic = buffer[16 + 37 * i];
          BattleCanvas.heroes[i].baseAccuracy = buffer[17 + 37 * i];
          BattleCanvas.heroes[i].baseDefense = buffer[18 + 37 * i];
          BattleCanvas.heroes[i].baseMagic = buffer[19 + 37 * i];
          BattleCanvas.heroes[i].dodgeBonus = buffer[20 + 37 * i];
          BattleCanvas.heroes[i].baseSpeed = buffer[21 + 37 * i];
          BattleCanvas.heroes[i].baseEvade = buffer[22 + 37 * i];
          BattleCanvas.heroes[i].hitBonus = buffer[23 + 37 * i];
          BattleCanvas.heroes[i].armorBonus = buffer[24 + 37 * i];
          BattleCanvas.heroes[i].moveSpeed = buffer[25 + 37 * i];
          BattleCanvas.heroes[i].mpRegen = buffer[26 + 37 * i];
          BattleCanvas.heroes[i].evadeBonus = buffer[27 + 37 * i];
          BattleCanvas.heroes[i].blockBonus = buffer[28 + 37 * i];
          BattleCanvas.heroes[i].luckGrowth = buffer[29 + 37 * i];
          BattleCanvas.heroes[i].level = buffer[30 + 37 * i];
          // The name is not stored; it is rebuilt from the level byte through nameOf.
          BattleCanvas.heroes[i].name = nameOf(BattleCanvas.heroes[i].level);
          BattleCanvas.heroes[i].charm = buffer[31 + 37 * i];
          BattleCanvas.heroes[i].spirit = buffer[32 + 37 * i];
          // Class stats are applied after all stat bytes are loaded and before the equipment,
          // which is configured with the hero's class.
          BattleCanvas.heroes[i].applyClassStats(BattleCanvas.heroes[i].heroClass);

          for (byte j = 0; j <= 4; j++) {
            BattleCanvas.heroes[i].weapons[j].configure(BattleCanvas.heroes[i].heroClass, j, buffer[33 + 37 * i + 2 * j]);
            BattleCanvas.heroes[i].armors[j].configure(BattleCanvas.heroes[i].heroClass, j, buffer[34 + 37 * i + 2 * j]);
          }
        }

        // Reading this from the loaded hitCount keeps the offsets aligned with how the save was
        // written.
        BattleCanvas.mapWidth = buffer[35 + 37 * BattleCanvas.hitCount + 8];
        BattleCanvas.mapHeight = buffer[36 + 37 * BattleCanvas.hitCount + 8];

        BattleCanvas.scrollX = 0 | (buffer[40 + 37 * BattleCanvas.hitCount + 8] & 0xF);
        BattleCanvas.scrollX = (BattleCanvas.scrollX << 8) | (buffer[39 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.scrollX = (BattleCanvas.scrollX << 8) | (buffer[38 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.scrollX = (BattleCanvas.scrollX << 8) | (buffer[37 + 37 * BattleCanvas.hitCount + 8] & 0xFF);

        BattleCanvas.scrollY = 0 | (buffer[44 + 37 * BattleCanvas.hitCount + 8] & 0xF);
        BattleCanvas.scrollY = (BattleCanvas.scrollY << 8) | (buffer[43 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.scrollY = (BattleCanvas.scrollY << 8) | (buffer[42 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.scrollY = (BattleCanvas.scrollY << 8) | (buffer[41 + 37 * BattleCanvas.hitCount + 8] & 0xFF);

        BattleCanvas.baseX = 0 | (buffer[48 + 37 * BattleCanvas.hitCount + 8] & 0xF);
        BattleCanvas.baseX = (BattleCanvas.baseX << 8) | (buffer[47 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.baseX = (BattleCanvas.baseX << 8) | (buffer[46 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.baseX = (BattleCanvas.baseX << 8) | (buffer[45 + 37 * BattleCanvas.hitCount + 8] & 0xFF);

        BattleCanvas.baseY = 0 | (buffer[52 + 37 * BattleCanvas.hitCount + 8] & 0xF);
        BattleCanvas.baseY = (BattleCanvas.baseY << 8) | (buffer[51 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.baseY = (BattleCanvas.baseY << 8) | (buffer[50 + 37 * BattleCanvas.hitCount + 8] & 0xFF);
        BattleCanvas.baseY = (BattleCanvas.baseY << 8) | (buffer[49 + 37 * BattleCanvas.hitCount + 8] & 0xFF);

        // scroll offsets are stored unsigned; the sign follows the cursor's half of the map
        if (BattleCanvas.cursorX < BattleCanvas.mapWidth / 2) {
          // With mapWidth 20, a cursor in columns 0 to 9 makes scrollX negative, and 10 or more
          // leaves it positive.
          BattleCanvas.scrollX = -BattleCanvas.scrollX;
        }

        if (BattleCanvas.cursorY < BattleCanvas.mapHeight / 2) {
          BattleCanvas.scrollY = -BattleCanvas.scrollY;
        }

        for (byte i = 0; i < 20; i++) {
          // Shared inventory slots are configured with class -1, unlike hero equipment, which
          // passes the hero's class.
          BattleCanvas.weaponSlots[i].configure((byte) -1, i, buffer[53 + 37 * BattleCanvas.hitCount + 8 + i]);
        }

        for (byte i = 0; i < 30; i++) {
          BattleCanvas.itemSlots[i].configure((byte) -1, i, buffer[54 + 37 * BattleCanvas.hitCount + 8 + 19 + i]);
        }

        BattleCanvas.gold = 0 | (buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 32] & 0xF);
        BattleCanvas.gold = (BattleCanvas.gold << 8) | (buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 31] & 0xFF);
        BattleCanvas.gold = (BattleCanvas.gold << 8) | (buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 30] & 0xFF);
        BattleCanvas.gold = (BattleCanvas.gold << 8) | (buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 29] & 0xFF);

        // Menu and button cursors are not saved and always restart at 0.
        BattleCanvas.menuCursor = 0;
        BattleCanvas.buttonCursor = 0;
        BattleCanvas.menuScroll = buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 33];
        BattleCanvas.buttonState = buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 34];

        // Uses the same column-major index as the write path, so the loaded mapHeight must match
        // the saved one.
        for (byte x = 0; x <= BattleCanvas.mapWidth; x++) {
          for (byte y = 0; y <= BattleCanvas.mapHeight; y++) {
            BattleCanvas.unitGrid[x][y] = buffer[55 + 37 * BattleCanvas.hitCount + 8 + 19 + 35 + x * (BattleCanvas.mapHeight + 1) + y];
          }
        }
      }
    } catch (Exception rs) {
      // Any failure during write or load is only printed, so a partial load can leave some statics
      // already updated.
      System.out.println(rs.toString());
    } finally {
      try {
        store.closeRecordStore();
      } catch (Exception rs) {
      }
    }
  }

  /**
   * Levels 0 to 14 map to fixed names; any other level gives an empty string.
   */
  public static String nameOf(byte level){
		String name = "";
		switch(level){
			case 0: name = "\u6cd5\u6069"; break;
			case 1: name = "\u739b\u65af\u5361"; break;
			case 2: name = "\u8d1d\u745e\u5a1c"; break;
			case 3: name = "\u7ef4\u62c9"; break;
			case 4: name = "\u585e\u65af"; break;
			case 5: name = "\u5c71\u8d3c\u5934"; break;
			case 6: name = "\u5c71\u8d3c"; break;
			case 7: name = "\u62c9\u53e4\u8fbe"; break;
			case 8: name = "\u62c9\u6590\u5c14"; break;
			case 9: name = "\u58eb\u5175"; break;
			case 10: name = "\u6740\u624b"; break;
			case 11: name = "\u6697\u6740\u8005"; break;
			case 12: name = "\u827e\u7ef4\u5c14"; break;
			case 13: name = "\u4ea1\u7075"; break;
			case 14: name = "\u5361\u585e"; break;
		}
		return name;
  }
  
  public TableStore(){
	// Sized to the 2700 bytes that syncTable always stores.
	buffer = new byte[2700];
	store = null;
	backupStore = null;
  }
}
