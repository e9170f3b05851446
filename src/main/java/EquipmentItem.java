/**
 * One record of /equipment.bin: an item's strip icon, the bonuses it gives when equipped, and
 * what it restores when used. hpRestore and mpRestore share the loaded HP and MP values.
 */
public final class EquipmentItem
{
	public byte iconIndex;
	public short hpBonus;
	public short mpBonus;
	public short strengthBonus;
	public short magicBonus;
	public short attackBonus;
	public short defenseBonus;
	public byte agilityBonus;
	public byte luckBonus;
	public short hpRestore;
	public short mpRestore;
}
