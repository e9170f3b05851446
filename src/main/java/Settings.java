public final class Settings
{
	
	/**
	 * Shared action timings; the two attack phases default to 8 frames each, the skill phases
	 * and the skill sequences to 0.
	 */
	public static int attackWindupFrames = 8;
	public static int attackStrikeFrames = 8;
	public static int skillWindupSequence=0;
	public static int skillCastSequence=0;
	public static int skillWindupFrames=0;
	public static int skillCastFrames=0;
	
	public Settings()
	{}
	
}
