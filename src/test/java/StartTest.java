import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void bootsToTitle()
	{
		GameCanvas canvas = GameHarness.boot();
		GameHarness.frames(80);
		System.out.println("scene " + canvas.currentScene + " mode " + canvas.currentScene.mode + " frames " + GameCanvas.frameCount);
		GameHarness.assertNoErrors();
	}
}
