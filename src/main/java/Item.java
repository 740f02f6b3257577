/**
 * Builds one item's ItemData from a catalog id, then sets its useState from kind and slot.
 * configure picks one of three setters by id range: 0–21 go through setItemFull, 22–30 through
 * setItemCore and 31–33 through setItemBasic. Each setter writes only its own fields, so on a
 * reused Item the other fields keep their earlier values. The second switch reads the category
 * just written. For categories 0 to 3 it gives useState 2 unless kind is in that category's list,
 * and otherwise 0 for slot 0 and 1 for any other slot; every other category gives 1.
 */
public class Item {
	/**
	 * Created once per Item; configure and reset overwrite its fields in place rather than
	 * replacing it.
	 */
	public ItemData data=new ItemData();
	/**
	 * The constructor only runs configure, so a new Item with an id outside 0–33 keeps ItemData's
	 * own defaults for every field except useState.
	 */
	public Item(byte kind,byte slot,byte id){
		configure(kind,slot, id);
	}
	public void configure(byte kind,byte slot,byte id){
		// When BattleCanvas.checkKeyB() returns true, configure ends here and leaves every field,
		// useState included, as it was.
		if (BattleCanvas.checkKeyB())
			return;
		// An id outside 0–33 matches no case, so data keeps its previous values and only the
		// useState step below runs.
		switch(id)
		{ 
			case 0:
				// Id 0 is the empty entry; its category (byte)0xFF is -1, which no case below
				// matches, so it falls to the default useState 1.
				setItemFull((byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"空","无武器或道具",(byte)0xFF,0);
			break;
			case 1:
				// Ids 1–6 use category 0, 7–12 category 1, 13–18 category 2 and 19–21 category 3,
				// which the useState switch below checks against kind.
				setItemFull((byte)1,(byte)5,(byte)90,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"铁剑","铁制作的剑",(byte)0,200);
			break;
			case 2:
				setItemFull((byte)2,(byte)8,(byte)75,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"钢剑","用纯钢打造的剑",(byte)0,500);
			break;
			case 3:
				setItemFull((byte)3,(byte)13,(byte)80,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"白银大剑","白银打造的剑,威力巨大",(byte)0,1000);
			break;
			case 4:
				setItemFull((byte)4,(byte)9,(byte)75,(byte)30,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"杀手之剑","容易发动必杀的剑",(byte)0,2000);
			break;
			case 5:
				setItemFull((byte)5,(byte)14,(byte)80,(byte)0,(byte)0,(byte)0,(byte)0,(byte)4,(byte)0,(byte)0,false,"神圣之剑","使用圣水祝福过的圣剑+4魔力",(byte)0,2500);
			break;
			case 6:
				setItemFull((byte)6,(byte)18,(byte)85,(byte)0,(byte)5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"维真之剑","传说中力量之神使用的剑+5力量",(byte)0,5000);
			break;
			case 7:
				setItemFull((byte)7,(byte)6,(byte)85,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"短弓","小巧而精致的弓",(byte)1,200);
			break;
			case 8:
				setItemFull((byte)8,(byte)9,(byte)70,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"长弓","笨重而巨大的弓",(byte)1,500);
			break;
			case 9:
				setItemFull((byte)9,(byte)13,(byte)75,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"白银之弓","白银打造的弓,威力巨大",(byte)1,1000);
			break;
			case 10:
				setItemFull((byte)10,(byte)9,(byte)75,(byte)30,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"杀手之弓","容易发动必杀的弓",(byte)1,2000);
			break;
			case 11:
				setItemFull((byte)11,(byte)14,(byte)70,(byte)0,(byte)0,(byte)4,(byte)0,(byte)0,(byte)0,(byte)0,false,"守护之弓","具有天使力量的弓+4防御",(byte)1,2500);
			break;
			case 12:
				setItemFull((byte)12,(byte)18,(byte)80,(byte)5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)5,false,"虚无之弓","传说中的毁灭之弓+5幸运",(byte)1,5000);
			break;
			case 13:
				setItemFull((byte)13,(byte)5,(byte)90,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"白银之戒","白银打造戒指,魔法师的基本装备",(byte)2,200);
			break;
			case 14:
				setItemFull((byte)14,(byte)7,(byte)80,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"水晶之戒","镶嵌有魔法水晶的戒指",(byte)2,500);
			break;
			case 15:
				setItemFull((byte)15,(byte)12,(byte)75,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"宝石之戒","使用魔法宝石强化的戒指,威力巨大",(byte)2,1000);
			break;
			case 16:
				setItemFull((byte)16,(byte)10,(byte)80,(byte)25,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"精灵之戒","由精灵加强的戒指,容易发动必杀",(byte)2,2000);
			break;
			case 17:
				setItemFull((byte)17,(byte)13,(byte)85,(byte)0,(byte)0,(byte)4,(byte)0,(byte)0,(byte)0,(byte)0,false,"贤者之戒","精通魔法的大贤者所佩带的戒指+4防御",(byte)2,2500);
			break;
			case 18:
				setItemFull((byte)18,(byte)19,(byte)90,(byte)10,(byte)0,(byte)0,(byte)0,(byte)0,(byte)5,(byte)0,false,"元素之戒","传说中由各种魔法元素凝聚成的戒指+5速度",(byte)2,5000);
			break;
			case 19:
				setItemFull((byte)19,(byte)5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"治疗之杖","可以使邻近的我方人员生命恢复",(byte)3,500);
			break;
			case 20:
				setItemFull((byte)20,(byte)10,(byte)0,(byte)0,(byte)0,(byte)2,(byte)0,(byte)0,(byte)0,(byte)0,false,"治愈之杖","可以使邻近的我方人员生命大恢复",(byte)3,2000);
			break;
			case 21:
				setItemFull((byte)21,(byte)30,(byte)0,(byte)0,(byte)2,(byte)2,(byte)2,(byte)2,(byte)2,(byte)0,false,"祝福之杖","可以使地图上的我方人员生命大恢复",(byte)3,5000);
			break;
			case 22:
				// Consumables go through setItemCore.
				setItemCore((byte)22,(byte)10,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,true,"草药","可以恢复部分生命",(byte)4,500);
			break;
			case 23:
				setItemCore((byte)23,(byte)50,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,true,"特效药","可以治好所有的创伤,恢复大部分生命",(byte)4,1000);
			break;
			case 24:
				setItemCore((byte)24,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,true,"能量药水","可以提升力量的药水,力量+1使用后消失",(byte)4,5000);
			break;
			case 25:
				setItemCore((byte)25,(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,(byte)0,true,"秘传之书","记载着战斗技巧的古书,技术+1使用后消失",(byte)4,2000);
			break;
			case 26:
				setItemCore((byte)26,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,true,"疾风之羽","神速天马的羽毛,速度+1使用后消失",(byte)4,4000);
			break;
			case 27:
				setItemCore((byte)27,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,true,"龙鳞护盾","龙鳞制作的盾牌,防御+1使用后消失",(byte)4,5000);
			break;
			case 28:
				setItemCore((byte)28,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,true,"幸运珍珠","充满神秘力量的珍珠,幸运+1使用后消失",(byte)4,5000);
			break;
			case 29:
				setItemCore((byte)29,(byte)0,(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,true,"魔法项链","蕴含魔法精灵的项链,魔力+1使用后消失",(byte)4,5000);
			break;
			case 30:
				setItemCore((byte)30,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)4,true,"天使羽衣","受过天使祝福的羽衣,生命+4使用后消失",(byte)4,4000);
			break;
			case 31:
				// Ids 31–33 write only id, category 5, price, name and description; attack, heal
				// and every stat bonus keep whatever data already held.
				setItemBasic((byte)31,(byte)5,2000,"赤色宝玉","无任何效果,珍贵的宝玉,价值1000");
			break;
			case 32:
				setItemBasic((byte)32,(byte)5,4000,"青色宝玉","无任何效果,珍贵的宝玉,价值2000");
			break;
			case 33:
				setItemBasic((byte)33,(byte)5,10000,"白色宝玉","无任何效果,珍贵的宝玉,价值5000");
			break;
		}

	   	// Runs after the id switch so it sees the new category. Example: id 7 sets category 1;
	   	// with kind 7 and slot 0 useState becomes 0, with kind 7 and slot 2 it becomes 1, and with
	   	// kind 0 it becomes 2 whatever the slot.
	   	switch(data.category)
		{
			case 0:
				// Each kind from 0 to 14 appears in exactly one of the four lists for categories 0
				// to 3, so a kind in that range is accepted by only one category.
				if(kind==0||kind==3||kind==4||kind==8||kind==11||kind==12)
				{	
					if(slot==0)
					{
						data.useState=0;
					}
					else
					{	
						data.useState=1;
					}	
				}
				else
				{
					data.useState=2;
				}
			break;
			case 1:
				if(kind==1||kind==7||kind==9||kind==14)
				{	
					if(slot==0)
					{
						data.useState=0;
					}
					else
					{	
						data.useState=1;
					}	
				}
				else
				{
					data.useState=2;
				}
			break;
			case 2:
				if(kind==2||kind==5||kind==10||kind==13)
				{	
					if(slot==0)
					{
						data.useState=0;
					}
					else
					{	
						data.useState=1;
					}	
				}
				else
				{
					data.useState=2;
				}
			break;
			case 3:
				if(kind==6)
				{	
					if(slot==0)
					{
						data.useState=0;
					}
					else
					{	
						data.useState=1;
					}	
				}
				else
				{
					data.useState=2;
				}
			break;
			// Categories 4 and 5 and the empty entry's -1 land here, so consumables, gems and the
			// empty item get useState 1 whatever the kind and slot.
			default:
				data.useState=1;
			break;
		}
	}
	
	/**
	 * Weapons, rings and staves: attack, hit and crit, then the bonuses that the descriptions name.
	 */
	private void setItemFull(byte id,byte attack,byte hit,byte crit,byte strength,byte defense,byte skill,byte magic,byte speed,byte luck,boolean consumable,String name,String description,byte category,int price){
		// heal and hp are not written here, so an Item reconfigured from a consumable to a weapon
		// keeps the consumable's heal and hp.
		data.id=id;
		data.attack=attack;
		data.hit=hit;
		data.crit=crit;
		data.strength=strength;
		data.defense=defense;
		data.skill=skill;
		data.magic=magic;
		data.speed=speed;
		data.luck=luck;
		data.consumable=consumable;
		data.name=name;
		data.description=description;
		data.category=category;
		data.price=price;
	}
	/**
	 * Consumables: the life they heal, then the stat that they raise for good.
	 */
	private void setItemCore(byte id,byte heal,byte strength,byte defense,byte skill,byte magic,byte speed,byte luck,byte hp,boolean consumable,String name,String description,byte category,int price)
	{ 
		// attack, hit and crit are not written here, so a reused Item keeps the previous entry's
		// values for those three.
		data.id=id;
		data.heal=heal;
		data.strength=strength;
		data.defense=defense;
		data.skill=skill;
		data.magic=magic;
		data.speed=speed;
		data.luck=luck;
		data.hp=hp;
		data.consumable=consumable;
		data.name=name;
		data.description=description;
		data.category=category;
		data.price=price;
	}
	private void setItemBasic(byte id,byte category,int price,String name,String description)
	{
		data.id=id;
		data.category=category;
		data.price=price;
		data.name=name;
		data.description=description;
	}

	/**
	 * Writes the same values as id 0 but skips the useState step, so useState keeps its last
	 * value. It also leaves heal and hp untouched.
	 */
	public void reset() {
		setItemFull((byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,false,"空","无武器或道具",(byte)0xFF,0);
	}
}
