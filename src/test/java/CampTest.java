/*
 * Drives the game through its camp menu by key presses and checks the static StoryScreen state
 * that the menus change: the party, the inventory, equipped items and skills, item lists, the
 * sound flag, save slots and the return to the title. Every key goes through GameHarness, which
 * delivers it between two paints and then lets frames pass, so a mode can be asserted right after
 * the press. The game is booted once per JVM and its state carries over between tests, so the
 * setup first leaves any camp an earlier test left open and then starts a new game. The last test
 * calls the inventory methods directly instead and invokes a private check by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 4, 5 and 7 to 12: the camp after a new game's story (hero status, equip, item browser,
 * skill combination, sound, save and load, back to the title) and loading from the title,
 * played with the keys; then the inventory and skill rules they rest on.
 */
public class CampTest
{
	private GameCanvas canvas;
	private StoryScreen camp;

	/** Every test starts in the camp menu of a new game, after stage 0's story. */
	@Before
	public void newGame()
	{
		canvas = GameHarness.boot();
		camp = canvas.storyScreen;
		// boot returns the game that is already running, so an earlier test may have left it in
		// the camp. bootToTitleMenu waits for the title scene, and without this step that wait
		// would time out.
		if (canvas.currentScene == camp)
			backToTitle();
		GameHarness.bootToTitleMenu();
		GameHarness.chooseTitleEntry(0);
		GameHarness.waitFor(() -> canvas.currentScene == camp && camp.mode == 1, 15000);
		// Dialog in mode 1 advances on FIRE, and the modes between the story and the camp menu are
		// given frames until mode 3 appears.
		while (camp.mode != 3)
			if (camp.mode == 1)
				GameHarness.press(GameHarness.FIRE);
			else
				GameHarness.frames(1);
		settle(3);
	}

	/** Waits for the menu of mode to stop sliding. */
	private void settle(final int mode)
	{
		GameHarness.waitFor(() -> canvas.currentScene == camp && camp.mode == mode && camp.animOffset == 0, 10000);
	}

	/** Opens entry of the camp menu (mode 3) or of the system menu (mode 9). */
	private void open(int entry)
	{
		// Only DOWN is pressed, so the loop ends once repeated DOWN presses put menuCursor on the
		// entry.
		while (camp.menuCursor != entry)
			GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
	}

	private void backToTitle()
	{
		settle(3);
		// Camp entry 5 opens the system menu (mode 9), and that menu's entry 3 leaves for the
		// title scene.
		open(5);
		settle(9);
		open(3);
		GameHarness.waitFor(() -> canvas.currentScene == canvas.titleScreen, 5000);
	}

	/**
	 * Joins the item ids of the list the open menu shows, separated by spaces. An empty list gives
	 * "", and the unequip row of an equip list shows as -1, as in "-1 0 1".
	 */
	private static String ids()
	{
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < StoryScreen.visibleItems.size(); i++)
			ids.append(((ItemStack) StoryScreen.visibleItems.elementAt(i)).itemId).append(' ');
		return ids.toString().trim();
	}

	private static Hero hero(int i)
	{
		return (Hero) StoryScreen.heroes.elementAt(i);
	}

	/**
	 * Reads a private StoryScreen field; Field.get boxes a byte field, so callers cast the result
	 * to Byte.
	 */
	private static Object field(Object of, String name) throws Exception
	{
		Field field = StoryScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	@Test
	public void heroStatusBrowsesTheParty()
	{
		// Entry 1 lists the party in mode 10; DOWN then FIRE opens hero 1's status in mode 5.
		open(1);
		settle(10);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> camp.mode == 5, 5000);
		assertSame(hero(1), StoryScreen.selectedHero);
		// With two heroes, RIGHT from hero 1 wraps to hero 0, and LEFT comes back.
		GameHarness.press(GameHarness.RIGHT);
		assertSame(hero(0), StoryScreen.selectedHero);
		GameHarness.press(GameHarness.LEFT);
		assertSame(hero(1), StoryScreen.selectedHero);
		GameHarness.press(GameHarness.BACK);
		settle(10);
		GameHarness.press(GameHarness.BACK);
		settle(3);
		// Leaving both screens keeps the camp cursor on the entry that was opened.
		assertEquals(1, camp.menuCursor);
		GameHarness.assertNoErrors();
	}

	@Test
	public void equipMovesItemsAndStatsAndChecksSkills() throws Exception
	{
		// Entry 2 lists the heroes in mode 11, and FIRE on the first opens hero 0's equip screen
		// in mode 6.
		open(2);
		settle(11);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> camp.mode == 6, 5000);
		Hero hero = hero(0);
		assertSame(hero, StoryScreen.selectedHero);
		// the weapon slot: unequip, the sword worn now, then the gift
		for (int i = 0; i < 3; i++)
			GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(13, camp.mode);
		assertEquals("-1 0 1", ids());
		// Item attack bonuses count ten times against physicalAttack, so worn and gift are the
		// attack that the sword and the gift each add.
		int attack = hero.physicalAttack, worn = GameData.itemList[0].physicalAttackBonus * 10, gift = GameData.itemList[1].physicalAttackBonus * 10;
		assertTrue(gift > worn);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.DOWN);
		// On the gift's row, statDelta[0] previews the change before anything is equipped.
		assertEquals(gift - worn, camp.statDelta[0]);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(6, camp.mode);
		assertEquals(1, hero.weapon);
		// Equipping takes the gift out of the inventory and puts the worn sword back.
		assertEquals(0, StoryTest.count(1));
		assertEquals(1, StoryTest.count(0));
		assertEquals(attack - worn + gift, hero.physicalAttack);
		// The list opens again on its first row, the unequip entry, so two FIREs take the weapon
		// off and return the gift.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(-1, hero.weapon);
		assertEquals(1, StoryTest.count(1));
		assertEquals(attack - worn, hero.physicalAttack);
		// skill slot 2: hero 2's skill is refused, then one anyone can use goes in
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		// The hero holds two 110s and one 118.
		assertEquals("-1 110 118", ids());
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(15, camp.mode);
		// resultCode 1 is the refusal shown in message mode 15.
		assertEquals(1, ((Byte) field(camp, "resultCode")).byteValue());
		GameHarness.press(GameHarness.FIRE);
		// Dismissing the message returns to the skill list in mode 12, where UP moves to 110.
		assertEquals(12, camp.mode);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(6, camp.mode);
		// The slot stores the skill's offset from 110 (110 - 110 = 0), and one of the two 110s
		// leaves the inventory.
		assertEquals(0, hero.skill2);
		assertEquals(1, StoryTest.count(110));
		// slot 3: the same skill again is already equipped
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(15, camp.mode);
		// The remaining 110 is still listed, but resultCode 2 refuses a skill the hero already has
		// in another slot.
		assertEquals(2, ((Byte) field(camp, "resultCode")).byteValue());
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.BACK);
		assertEquals(6, camp.mode);
		assertEquals(-1, hero.skill3);
		GameHarness.press(GameHarness.BACK);
		settle(11);
		GameHarness.press(GameHarness.BACK);
		settle(3);
		GameHarness.assertNoErrors();
	}

	@Test
	public void itemBrowserTabsListTheirIds()
	{
		open(3);
		GameHarness.waitFor(() -> camp.mode == 7, 5000);
		// There are seven tabs, and tabs 3 and 4 hold nothing in a new game, so ids() is empty for
		// them.
		String[] tabs = { "102 105", "1 13", "61 67", "", "", "110 118", "148" };
		// The eighth check, tab 7 % 7 = 0, shows that the last tab wraps to the first; the cursor
		// ends on tab 1.
		for (int tab = 0; tab < 8; tab++)
		{
			assertEquals(tabs[tab % 7], ids());
			GameHarness.press(GameHarness.RIGHT);
		}
		// Two LEFT presses from tab 1 pass tab 0 and wrap to tab 6.
		GameHarness.press(GameHarness.LEFT);
		GameHarness.press(GameHarness.LEFT);
		assertEquals(tabs[6], ids());
		GameHarness.press(GameHarness.BACK);
		settle(3);
		GameHarness.assertNoErrors();
	}

	@Test
	public void combiningASkillWithAGemMakesTheLinkedSkill()
	{
		open(4);
		GameHarness.waitFor(() -> camp.mode == 8, 5000);
		assertEquals("110 118", ids());
		GameHarness.press(GameHarness.FIRE); // the skill, then the prompt for a gem
		GameHarness.press(GameHarness.FIRE);
		assertEquals(14, camp.mode);
		assertEquals("148", ids());
		GameHarness.press(GameHarness.FIRE);
		assertEquals(15, camp.mode);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(8, camp.mode);
		// Combining uses up one 110 and one 148 and adds item 110 plus the table entry. A count of
		// 1 for item 111 shows that the entry is 1 here.
		assertEquals(110 + Spell.combineResults[0][0], ((ItemStack) StoryScreen.visibleItems.elementAt(camp.listCursor)).itemId);
		assertEquals(1, StoryTest.count(110));
		assertEquals(1, StoryTest.count(111));
		assertEquals(1, StoryTest.count(148));
		// the strengthened skill with the same gem again: no link, nothing consumed
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(15, camp.mode);
		// skillInput is the chosen skill's offset from 110, so 111 gives 1, and a -1 table entry
		// means there is no linked skill.
		assertEquals(1, camp.skillInput);
		assertEquals(-1, Spell.combineResults[camp.skillInput][camp.statusInput]); // "技能已強化"
		GameHarness.press(GameHarness.FIRE);
		assertEquals(8, camp.mode);
		assertEquals(1, StoryTest.count(111));
		assertEquals(1, StoryTest.count(148));
		GameHarness.press(GameHarness.BACK);
		settle(3);
		GameHarness.assertNoErrors();
	}

	/**
	 * Puts chapter, stage, progress, each hero's stats and gear after " |", and each item as id x
	 * count into one string. A loaded game can then be matched to the saved one with a single
	 * assertEquals.
	 */
	private static String game()
	{
		StringBuffer state = new StringBuffer().append(StoryScreen.chapter).append(' ').append(BattleMap.stageIndex).append(' ').append(StoryScreen.progress);
		for (int i = 0; i < StoryScreen.heroes.size(); i++)
		{
			Hero h = hero(i);
			int[] fields = { h.id, h.level, h.experience, h.maxHp, h.maxMp, h.physicalAttack, h.physicalDefense, h.magicAttack, h.magicDefense, h.criticalRate, h.moveRange, h.weapon, h.armor, h.firstAccessory, h.secondAccessory, h.skill1, h.skill2, h.skill3, h.classId };
			for (int f = 0; f < fields.length; f++)
				state.append(f == 0 ? " |" : " ").append(fields[f]);
		}
		for (int i = 0; i < StoryScreen.items.size(); i++)
			state.append(" ").append(((ItemStack) StoryScreen.items.elementAt(i)).itemId).append('x').append(((ItemStack) StoryScreen.items.elementAt(i)).count);
		return state.toString();
	}

	@Test
	public void systemMenuSwitchesSoundAndASavedGameLoadsFromTheCampAndTheTitle()
	{
		open(5);
		settle(9);
		open(0); // sound is switched in place
		// bootToTitleMenu switched sound on, so the first FIRE switches it off while the menu
		// stays in mode 9 with the cursor on the same entry.
		assertFalse(GameScreen.soundEnabled);
		assertEquals(9, camp.mode);
		GameHarness.press(GameHarness.FIRE);
		assertTrue(GameScreen.soundEnabled);
		open(2);
		GameHarness.waitFor(() -> camp.mode == 19, 5000);
		// FIRE on the first slot saves there, and slot 0's status and play time are then read
		// back.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> camp.mode == 19, 5000);
		String saved = game();
		long time = TitleScreen.slotPlayTimes[0];
		assertEquals(0, TitleScreen.slotStatus[0]);
		assertTrue(time > 0);
		// The state is changed on the display thread between paints, so that the later load has
		// changes to undo.
		GameHarness.inGame(() -> {
			StoryScreen.heroes.removeElementAt(1);
			StoryScreen.addItem((short) 149);
			StoryScreen.chapter = 5;
			BattleMap.stageIndex = 4;
			StoryScreen.progress = 4;
		});
		GameHarness.press(GameHarness.BACK);
		settle(9);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> camp.mode == 20, 5000);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.DOWN);
		// Loading an empty slot keeps the slot list open and leaves the changed chapter in place.
		GameHarness.press(GameHarness.FIRE); // the empty slot 3
		assertEquals(20, camp.mode);
		assertEquals(5, StoryScreen.chapter);
		GameHarness.press(GameHarness.DOWN);
		int frame = GameCanvas.frameCount;
		GameHarness.press(GameHarness.FIRE);
		settle(3);
		assertEquals(saved, game());
		// The restored play time starts at the saved value and can only have grown by the frames
		// counted since the load key.
		assertTrue(GameScreen.playTime >= time && GameScreen.playTime <= time + GameCanvas.frameCount - frame);
		// back to the title clears the party; the title loads the same save
		backToTitle();
		assertEquals(3, canvas.titleScreen.mode);
		// Returning to the title empties the party and items and resets progress to -1, so the
		// load below has to rebuild them.
		assertTrue(StoryScreen.heroes.isEmpty() && StoryScreen.items.isEmpty());
		assertEquals(-1, StoryScreen.progress);
		// Title entry 1 opens the title's own slot list in mode 5.
		GameHarness.chooseTitleEntry(1);
		assertEquals(5, canvas.titleScreen.mode);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE); // the empty slot 3
		assertEquals(5, canvas.titleScreen.mode);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		settle(3);
		assertEquals(saved, game());
		GameHarness.assertNoErrors();
	}

	@Test
	public void inventoryAndSkillRules() throws Exception
	{
		// Item 149 is not in a new game's inventory, and 100 additions of it stop at a stack of
		// 99.
		for (int i = 0; i < 100; i++)
			StoryScreen.addItem((short) 149);
		assertEquals(99, StoryTest.count(149));
		int entries = StoryScreen.items.size();
		StoryScreen.removeItem((short) 149);
		assertEquals(98, StoryTest.count(149));
		// Removing an id that is not held leaves the number of entries as it was.
		StoryScreen.removeItem((short) 150);
		assertEquals(entries, StoryScreen.items.size());
		// The 98 removals empty the stack and drop its entry.
		for (int i = 0; i < 98; i++)
			StoryScreen.removeItem((short) 149);
		assertEquals(entries - 1, StoryScreen.items.size());
		// a requirement row lists the classes that may use a skill: hero 0's is the first of {0, 3}
		Method check = StoryScreen.class.getDeclaredMethod("checkSkillUsable", short.class);
		check.setAccessible(true);
		StoryScreen.selectedHero = hero(0);
		// checkSkillUsable is private and static, so it is invoked with null. 0 lets the skill in,
		// and 1 is the refusal code the equip test read from resultCode.
		assertEquals((byte) 0, check.invoke(null, (short) 126));
		StoryScreen.selectedHero = hero(1);
		assertEquals((byte) 1, check.invoke(null, (short) 126));
	}
}
