import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Jobs 2 and 3: a new game plays stage 0's story into the camp; the story scripts' dialog, fading
 * text pages, black pause and credits, played with the keys.
 */
public class StoryTest
{
	private final GameCanvas canvas = GameHarness.boot();
	private final StoryScreen story = canvas.storyScreen;

	static int count(int id)
	{
		for (int i = 0; i < StoryScreen.items.size(); i++)
			if (((ItemStack) StoryScreen.items.elementAt(i)).itemId == id)
				return ((ItemStack) StoryScreen.items.elementAt(i)).count;
		return 0;
	}

	private void waitForMode(final int mode)
	{
		GameHarness.waitFor(() -> canvas.currentScene == story && story.mode == mode, 15000);
	}

	private void waitForLineShown()
	{
		GameHarness.waitFor(() -> StoryScreen.textScroll >= StoryScreen.dialogLines[StoryScreen.dialogIndex][1].length(), 5000);
	}

	@Test
	public void newGamePlaysStageZerosStoryIntoTheCamp()
	{
		GameHarness.bootToTitleMenu();
		GameHarness.chooseTitleEntry(0);
		waitForMode(1);
		assertEquals(1, StoryScreen.chapter);
		assertEquals(0, StoryScreen.progress);
		assertEquals(0, StoryScreen.rightSpeakerId);
		waitForLineShown();
		GameHarness.press(GameHarness.FIRE);
		assertEquals(1, StoryScreen.dialogIndex);
		assertEquals(1, StoryScreen.leftSpeakerId);
		// the second line is longer than a page: the text stops at the page's end until a key
		final int page = StoryScreen.charsPerLine * 2;
		assertTrue(StoryScreen.dialogLines[1][1].length() > page);
		GameHarness.waitFor(() -> StoryScreen.textScroll == page, 5000);
		GameHarness.frames(3);
		assertEquals(page, StoryScreen.textScroll);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(1, StoryScreen.dialogIndex);
		assertTrue(StoryScreen.textScroll > page);
		waitForLineShown();
		GameHarness.press(GameHarness.FIRE);
		assertEquals(2, StoryScreen.dialogIndex);
		while (story.mode == 1)
			GameHarness.press(GameHarness.FIRE);
		waitForMode(3);
		assertEquals(2, StoryScreen.heroes.size());
		for (int i = 0; i < 2; i++)
			assertEquals(i, ((Hero) StoryScreen.heroes.elementAt(i)).id);
		assertEquals(3, count(102));
		int[][] gifts = { { 1, 1 }, { 61, 1 }, { 13, 1 }, { 67, 1 }, { 110, 2 }, { 118, 1 }, { 148, 2 }, { 105, 1 } };
		for (int i = 0; i < gifts.length; i++)
			assertEquals(gifts[i][1], count(gifts[i][0]));
		assertEquals(1 + gifts.length, StoryScreen.items.size());
		assertEquals(1, StoryScreen.triggerLevel);
		assertEquals(0, BattleMap.stageIndex);
		GameHarness.assertNoErrors();
	}

	/**
	 * The last story, as a won battle of the last stage starts it, its first line without a
	 * portrait; it ends in the credits.
	 */
	@Test
	public void fadingPagesPauseAndCreditsLeadBackToTheTitle()
	{
		if (canvas.currentScene != story)
			GameHarness.bootToTitleMenu();
		// on the thread that paints, as a won battle's switch runs between two frames
		GameHarness.inGame(() -> {
			BattleMap.stageIndex = 22;
			StoryScreen.chapter = 22;
			TitleScreen.addPresetHero((byte) 0);
			StoryScreen.startScript((byte) 22);
			ScriptLoader.dialogs[0].lines[0][0] = "-1"; // a first line with no portrait
			canvas.loadingScene.startTransitionWithMode(canvas.currentScene, story, (byte) 0);
		});
		waitForMode(1);
		assertEquals(-1, StoryScreen.rightSpeakerId);
		waitForLineShown();
		GameHarness.press(GameHarness.FIRE);
		// the next speaker slides in on the left, beside the empty right slot
		waitForLineShown();
		assertEquals(2, StoryScreen.leftSpeakerId);
		while (story.mode == 1)
			GameHarness.press(GameHarness.FIRE);
		waitForMode(16);
		for (int page = 0; page < 2; page++)
		{
			GameHarness.waitFor(() -> StoryScreen.textScroll == 14, 5000);
			assertEquals(page, story.textPage);
			GameHarness.press(GameHarness.FIRE);
		}
		waitForMode(17);
		assertEquals(3, ScriptLoader.eventIndex);
		waitForMode(18);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(18, story.mode);
		GameHarness.waitFor(() -> story.transitionPending, 20000);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> canvas.currentScene == canvas.titleScreen, 5000);
		assertEquals(3, canvas.titleScreen.mode);
		assertTrue(StoryScreen.heroes.isEmpty());
		assertNull(ScriptLoader.events);
		GameHarness.assertNoErrors();
	}
}
