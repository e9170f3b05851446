public final class Settings
{
	
	/**
	 * Shared values; tiles default to 8 by 8, scroll and cursor offsets to 0.
	 */
	public static int tileWidth = 8; // 地块长
	public static int tileHeight = 8; // 地块宽
	public static int scrollX=0;
	public static int scrollY=0;
	public static int cursorX=0;
	public static int cursorY=0;
	
	public Settings()
	{}
	
}
