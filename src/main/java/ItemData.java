/**
 * The table values of one weapon or item, filled by Item.configure from its id.
 */
public class ItemData {
	byte id,attack,hit,crit,strength,defense,skill,magic,speed,luck,heal,hp;
	boolean consumable;
	String name,description;
	/** 0 剑, 1 弓, 2 戒指, 3 杖, 4 道具, 5 宝玉; -1 for the empty entry. */
	byte category;
	byte useState;
	int price;
}
