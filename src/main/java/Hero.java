/**
 * 队伍成员（英雄）
 *
 */
public final class Hero
{
	public byte id;	// 英雄编号
	public byte moveCost;	// 移动消耗
	public byte defense;	// 地形防御
	public byte heightLevel;	// 地形高度
	public byte visibility;	// 视野消耗
	public byte classId;	// 职业
	public byte element;	// 属性
	public byte level;	// 等级
	public short experience;	// 经验
	public short maxHp;	// 最大HP
	public short maxMp;
	public short physicalAttack;
	public short magicAttack;
	public short physicalDefense;
	public short magicDefense;	// 魔防
	public short criticalRate;	// 暴击
	public short moveRange;	// 行动
	public short weapon;
	public short firstAccessory;	// 饰品
	public short armor;
	public short secondAccessory;
	public byte skill1;	// 技能
	public byte skill2;
	public byte skill3;

	/**
	 * Rows hold either two entries or one, so readers must use each row's own length.
	 */
	public static byte[][] weaponKinds =
	{
			{
				0, 3
			}, {
				1, 2
			},
			{
				1, 2
			}, {
				0, 3
			},
			{
				4
			}, {
				5
		}
	};
	public static byte[] armorKinds =
	{ 0, 1, 1, 0, 0, 1 };
	/**
	 * Holds the same six values as armorKinds but is a separate array, so editing one leaves
	 * the other unchanged.
	 */
	public static byte[] firstAccessoryKinds =
	{ 0, 1, 1, 0, 0, 1 };

}
