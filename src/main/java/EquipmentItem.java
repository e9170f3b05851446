/**
 * One record of /equipment.bin: an item's strip icon, the bonuses it gives when equipped, and
 * what it restores when used. hpRestore and mpRestore share the first two loaded shorts with
 * physicalAttackBonus and physicalDefenseBonus.
 */
public final class EquipmentItem
{
	public byte iconIndex;
	public short physicalAttackBonus;
	public short physicalDefenseBonus;
	public short magicAttackBonus;
	public short criticalRateBonus;
	public short maxHpBonus;
	public short maxMpBonus;
	public byte magicDefenseBonus;
	public byte moveRangeBonus;
	public short hpRestore;
	public short mpRestore;
}
