/**
 * Bare holder pairing a short item id with a byte count; nothing validates either.
 */
public final class ItemStack {
	public short itemId;
	public byte count;
}
