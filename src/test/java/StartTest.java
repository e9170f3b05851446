import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1, 5 and 6: the start through logo, sound prompt and "press a key" to the title menu, the
 * title's sound options, help and credits (exit is ExitTest, in a JVM of its own, as it stops
 * the loop).
 */
public class StartTest
{
	private GameCanvas canvas;

	@Before
	public void reachTitleMenu()
	{
		canvas = GameHarness.bootToTitleMenu();
		GameHarness.assertNoErrors();
	}

	private void open(int entry, int mode)
	{
		GameHarness.chooseTitleEntry(entry);
		GameHarness.frames(3);
		assertEquals(mode, canvas.titleScreen.mode);
	}

	@Test
	public void optionsSwitchSoundOffAndOn()
	{
		open(2, 7);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		assertFalse(GameScreen.soundEnabled);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		assertTrue(GameScreen.soundEnabled);
		GameHarness.press(GameHarness.BACK);
		assertEquals(3, canvas.titleScreen.mode);
		GameHarness.assertNoErrors();
	}

	@Test
	public void helpAndCreditsShowAndReturn()
	{
		open(3, 4);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(3, canvas.titleScreen.mode);
		open(4, 6);
		GameHarness.press(GameHarness.BACK);
		assertEquals(3, canvas.titleScreen.mode);
		GameHarness.assertNoErrors();
	}
}
