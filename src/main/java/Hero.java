/**
 * Stores a hero's stats as bytes and derives combat figures from them plus the Item in weapons[0],
 * the only equipment slot any getter reads. The constructor fills slots 0 to 4 of weapons and
 * armors with id-0 Items. applyClassStats sets growth fields for classes 0 to 7 only, and its
 * parameter shadows the heroClass field. getAttack uses baseAccuracy for classes 2, 5, 10 and 13
 * and returns -1 for class 6. getTotalPower triples each derived figure and adds luck, dodgeBonus
 * and 20: luck 3, attack 10, defense 5, dodge 0, hit 90, crit 2 and magic power 12 give
 * 3+30+15+0+20+270+6+36=380.
 */
public class Hero {
	byte level,moveSpeed,mpRegen,hpRegen;
	int maxHp,maxMp,exp,gold;
	String name;
	boolean alive;
	byte strength,agility,heroClass,vitality,luck;
	byte speedBonus,critBonus,dodgeBonus,hitBonus,armorBonus,magicBonus,evadeBonus,blockBonus;
	byte charm,wisdom,fortune,spirit,sense,stamina,focus,reflex;
	//英雄基本属性
	byte baseAttack,baseDefense,baseAccuracy,baseMagic,baseSpeed,baseEvade;
	//成长率属性
	byte hpGrowth,mpGrowth,attackGrowth,defenseGrowth,speedGrowth,evadeGrowth,magicGrowth,critGrowth,luckGrowth;
	public Item[] weapons=new Item[8];
	public Item[] armors=new Item[8];
	public Hero()
	{
		weapons[0]=new Item((byte)0,(byte)0,(byte)0);
		weapons[2]=new Item((byte)0,(byte)2,(byte)0);
		weapons[1]=new Item((byte)0,(byte)1,(byte)0);
		weapons[3]=new Item((byte)0,(byte)3,(byte)0);
		weapons[4]=new Item((byte)0,(byte)4,(byte)0);	
		armors[0]=new Item((byte)0,(byte)0,(byte)0);
		armors[1]=new Item((byte)0,(byte)1,(byte)0);
		armors[2]=new Item((byte)0,(byte)2,(byte)0);
		armors[3]=new Item((byte)0,(byte)3,(byte)0);
		armors[4]=new Item((byte)0,(byte)4,(byte)0);	
	}
	public void applyClassStats(byte heroClass) {
		switch (heroClass) {
			case 0:
				hpGrowth = 55; mpGrowth = 35; attackGrowth = 30; defenseGrowth = 10;
				speedGrowth = 30; luckGrowth = 30; magicGrowth = 25; critGrowth = 0;
				break;
			case 1:
				hpGrowth = 45; mpGrowth = 35; attackGrowth = 50; defenseGrowth = 35;
				speedGrowth = 45; luckGrowth = 35; magicGrowth = 15; critGrowth = 0;
				break;
			case 2:
				hpGrowth = 40; mpGrowth = 20; attackGrowth = 30; defenseGrowth = 40;
				speedGrowth = 45; luckGrowth = 30; magicGrowth = 20; critGrowth = 0;
				break;
			case 3:
				hpGrowth = 55; mpGrowth = 40; attackGrowth = 35; defenseGrowth = 25;
				speedGrowth = 30; luckGrowth = 25; magicGrowth = 30; critGrowth = 0;
				break;
			case 4:
				hpGrowth = 70; mpGrowth = 40; attackGrowth = 35; defenseGrowth = 20;
				speedGrowth = 30; luckGrowth = 30; magicGrowth = 30; critGrowth = 0;
				break;
			case 5:
				hpGrowth = 50; mpGrowth = 20; attackGrowth = 40; defenseGrowth = 45;
				speedGrowth = 45; luckGrowth = 35; magicGrowth = 25; critGrowth = 0;
				break;
			case 6:
				hpGrowth = 40; mpGrowth = 20; attackGrowth = 30; defenseGrowth = 40;
				speedGrowth = 40; luckGrowth = 50; magicGrowth = 30; critGrowth = 0;
				break;
			case 7:
				hpGrowth = 60; mpGrowth = 35; attackGrowth = 50; defenseGrowth = 35;
				speedGrowth = 50; luckGrowth = 40; magicGrowth = 20;critGrowth = 0;
				break;
		}
	}
	int getAttack()
	{
		if(heroClass==6)
			return -1;
		if(heroClass==2||heroClass==5||heroClass==10||heroClass==13)
		{
			return baseAccuracy + weapons[0].data.attack;
		}
		else
			return baseAttack + weapons[0].data.attack + weapons[0].data.strength;

	}	
	int getDefense(){
		return baseEvade + weapons [0].data.defense;
	}
	int getMagic(){
		return baseAccuracy + weapons[0].data.magic;
	}
	int getHitRate(){
		// Integer division truncates: weapon hit 80, baseDefense 4 and baseSpeed 5 give
		// 80+8+2=90.
		return weapons[0].data.hit+baseDefense*2+baseSpeed/2;
	}
	int getCritRate(){
		return weapons[0].data.crit+baseDefense/2;
	}
	int getMagicPower(){
		return baseMagic*2+baseSpeed;
	}
	int getTotalPower(){		
		return luck+getAttack()*3+getDefense()*3+dodgeBonus+20+
				getHitRate()*3+getCritRate()*3+getMagicPower()*3;
	}
}
