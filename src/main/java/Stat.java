/**
 * Bare holder pairing a short value with a byte kind; nothing validates either.
 */
public final class Stat {
	public short value;
	public byte kind;
}
