/*
 * Chooses the title's sixth entry, waits for the game loop's thread to be cleared, then checks the
 * quit flag and that no errors were printed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: the title's last entry ends the MIDlet. */
public class ExitTest
{
	@Test
	public void exitEndsTheMidlet()
	{
		final GameCanvas canvas = GameHarness.bootToTitleMenu();
		GameHarness.chooseTitleEntry(5);
		GameHarness.waitFor(new GameHarness.Condition() { public boolean met() { return canvas.gameThread == null; } }, 5000);
		assertTrue(canvas.quitRequested);
		GameHarness.assertNoErrors();
	}
}
