/*
 * Drives the real battle map through GameHarness key presses and checks phases, unit states, item
 * counts and experience. Tests run in name order, so the test named with a leading "a" plays a new
 * game from the title before the others. Every other test calls battle(), which boots the game,
 * rebuilds the static hero list in StoryScreen and opens a stage the same way the camp does. Once
 * it returns, the fields canvas and map are set for the helpers that move the cursor, pick menu
 * commands and find units.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 13, the battle: the stage's map from the camp to the next story, and the rules it rests on,
 * played with the keys on the real BattleMap. The new game's battle runs first, from the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest
{
	/**
	 * Set by battle() or by the first test, and read by every helper below.
	 */
	private GameCanvas canvas;
	private BattleMap map;

	/** Opens stage's battle the way the camp does, with heroes 0 .. heroes-1 of a new game. */
	private void battle(int stage, int heroes)
	{
		canvas = GameHarness.boot();
		// Waits until loading is over and the title screen, if shown, has left mode 0, so the
		// game's own startup does not run after the preset heroes are added.
		GameHarness.waitFor(() -> canvas.currentScene != canvas.loadingScene && (canvas.currentScene != canvas.titleScreen || canvas.titleScreen.mode > 0), 20000);
		// StoryScreen.heroes is static and outlives a test, so it is emptied first; this leaves
		// only heroes 0 .. heroes-1 in the party.
		StoryScreen.heroes.removeAllElements();
		for (byte i = 0; i < heroes; i++)
		{
			TitleScreen.addPresetHero(i);
			StoryScreen.dialogFaces[i] = canvas.titleScreen.loadImageAtOffset("/dialogFace/" + i + ".h", 0);
		}
		switchTo(stage);
		GameHarness.waitFor(() -> canvas.currentScene == canvas.battleMap, 10000);
		map = canvas.battleMap;
		GameHarness.press(GameHarness.FIRE); // past the chapter title
		assertEquals(BattleMap.SELECT, map.phase);
	}

	/** Runs between two frames of the game, as its own code does. */
	/** Switches to the stage's battle as the camp does. */
	private void switchTo(final int stage)
	{
		GameHarness.inGame(() -> {
			BattleMap.stageIndex = (byte) stage;
			canvas.loadingScene.startTransitionWithMode(canvas.currentScene, canvas.battleMap, (byte) 0);
		});
	}

	private Unit hero(int i)
	{
		return map.heroUnits[i];
	}

	private Unit enemy(int i)
	{
		// Counts down i over enemy-side units only, in the order of map.units: enemy(1) skips the
		// first enemy and returns the second. Returns null if there are fewer enemies.
		for (int n = 0; n < map.units.size(); n++)
		{
			Unit unit = (Unit) map.units.elementAt(n);
			if (unit.side == Unit.ENEMY_SIDE && i-- == 0)
				return unit;
		}
		return null;
	}

	/**
	 * Moves the unit directly, with no key presses and no check of range or blocked tiles.
	 */
	private static void place(Unit unit, int x, int y)
	{
		unit.gridX = x;
		unit.gridY = y;
	}

	private void point(int x, int y)
	{
		// Moves the cursor along x first and then along y, one key press per tile.
		while (map.cursorX < x)
			GameHarness.press(GameHarness.RIGHT);
		while (map.cursorX > x)
			GameHarness.press(GameHarness.LEFT);
		while (map.cursorY < y)
			GameHarness.press(GameHarness.DOWN);
		while (map.cursorY > y)
			GameHarness.press(GameHarness.UP);
	}

	/** Selects the hero, keeps it on its tile and picks a command of the menu. */
	private void command(Unit hero, int entry)
	{
		// The first FIRE selects the hero and opens MOVE. The second FIRE confirms its own tile as
		// the destination, which opens the command menu.
		point(hero.gridX, hero.gridY);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(BattleMap.MENU, map.phase);
		// In the tests below, entry 0 leads to ATTACK, 1 to SKILLS and 2 to ITEMS, and entry 3
		// ends the hero's action without a target.
		for (int i = 0; i < entry; i++)
			GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
	}

	private void waitPhase(final byte phase)
	{
		GameHarness.waitFor(() -> map.phase == phase, 20000);
	}

	private boolean inRange(int x, int y)
	{
		// rangeTiles holds int[] {x, y} pairs, and this searches them linearly.
		for (int i = 0; i < map.rangeTiles.size(); i++)
		{
			int[] tile = (int[]) map.rangeTiles.elementAt(i);
			if (tile[0] == x && tile[1] == y)
				return true;
		}
		return false;
	}

	private static int count(int id)
	{
		// Returns the count of the first stack with that id, or 0 if there is none.
		for (int i = 0; i < StoryScreen.items.size(); i++)
		{
			ItemStack item = (ItemStack) StoryScreen.items.elementAt(i);
			if (item.itemId == id)
				return item.count;
		}
		return 0;
	}

	/** A landed attack of activeUnit on the unit, retried after each miss. */
	private void attackUntilHit(final Unit target)
	{
		do
		{
			waitPhase(BattleMap.SELECT);
			// Puts the attacker back into state 5, the state heroes have when a turn starts, so
			// attackAt accepts the attack. After the attack the attacker must be in state 1. The
			// loop repeats while the target shows state 12, which the hit-and-miss test pairs with
			// zero damage.
			map.activeUnit.state = 5;
			GameHarness.inGame(() -> map.attackAt(target.gridX, target.gridY));
			assertEquals(1, map.activeUnit.state);
		}
		while (target.state == 12);
	}

	@Test
	public void aNewGamesFirstBattleWonFromTheCampGivesRewardsKeepsGainsAndPlaysTheNextStory()
	{
		canvas = GameHarness.bootToTitleMenu();
		final StoryScreen camp = canvas.storyScreen;
		// Entry 0 starts a new game. The camp's dialogue is then pressed through until mode 3, and
		// the menu cursor is moved up to entry 0 to open the battle.
		GameHarness.chooseTitleEntry(0);
		GameHarness.waitFor(() -> canvas.currentScene == camp && camp.mode == 1, 15000);
		while (camp.mode != 3)
			GameHarness.press(GameHarness.FIRE);
		while (StoryScreen.menuCursor != 0)
			GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(() -> canvas.currentScene == canvas.battleMap, 15000);
		map = canvas.battleMap;
		assertEquals(0, BattleMap.stageIndex);
		// There are two units for the heroes plus one per enemy spawn.
		assertEquals(2 + map.enemySpawns.length, map.units.size());
		assertEquals(1, map.turnNumber);
		GameHarness.press(GameHarness.FIRE); // past the chapter title
		// Counts are taken before the battle, so items owned earlier do not change the expected
		// gains.
		int[] rewards = { 2, 14, 108, 110 }, before = new int[4];
		for (int i = 0; i < 4; i++)
			before[i] = count(rewards[i]);
		int experience = 0;
		// Each pass moves the first remaining enemy next to hero 0 at 1 hp, adds its expValue to
		// the expected total and attacks until the attack lands. The loop ends when the battle
		// reaches OVER.
		while (map.phase != BattleMap.OVER)
		{
			Unit enemy = enemy(0);
			place(enemy, hero(0).gridX + 1, hero(0).gridY);
			enemy.hp = 1;
			experience += enemy.expValue;
			map.activeUnit = hero(0);
			attackUntilHit(enemy);
			GameHarness.waitFor(() -> map.phase == BattleMap.SELECT || map.phase == BattleMap.OVER, 20000);
		}
		GameHarness.waitFor(() -> canvas.currentScene == camp, 20000);
		assertEquals(1, BattleMap.stageIndex);
		assertEquals(1, StoryScreen.story.levelId);
		// won in one turn, at most rewardTurnLimits[0][0]: the best list, counts from rewardCounts
		int[] counts = { 1, 1, 3, 2 };
		for (int i = 0; i < 4; i++)
			assertEquals(before[i] + counts[i], count(rewards[i]));
		// All of the experience from the kills went to hero 0, because it landed every kill.
		assertEquals(experience, ((Hero) StoryScreen.heroes.elementAt(0)).experience);
		GameHarness.assertNoErrors();
	}

	@Test
	public void moveRangeStopsAtBlockedCellsAndEnemiesAndTheHeroWalksAndStepsBack()
	{
		battle(0, 2);
		Unit hero = hero(0); // moves 5, stage 0 blocks (1..3, 5)
		place(hero, 2, 6);
		place(enemy(0), 1, 6);
		point(2, 6);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(BattleMap.MOVE, map.phase);
		// The range includes the hero's own tile, the tile five steps down and the tile two steps
		// right.
		assertTrue(inRange(2, 6) && inRange(2, 11) && inRange(4, 6));
		assertFalse("blocked", inRange(2, 5));
		assertFalse("enemy", inRange(1, 6));
		assertFalse("two steps through the wall, eight around", inRange(2, 4));
		assertFalse("six steps", inRange(2, 12));
		// A move to (2, 9) followed by BACK puts the hero back at row 6 in MOVE. A second BACK
		// returns to SELECT.
		point(2, 9);
		GameHarness.press(GameHarness.FIRE);
		waitPhase(BattleMap.MENU);
		assertEquals(9, hero.gridY);
		GameHarness.press(GameHarness.BACK);
		assertEquals(BattleMap.MOVE, map.phase);
		assertEquals(6, hero.gridY);
		GameHarness.press(GameHarness.BACK);
		assertEquals(BattleMap.SELECT, map.phase);
		GameHarness.assertNoErrors();
	}

	@Test
	public void attacksHitMissAndKillAndTheKillerLevelsUp()
	{
		battle(0, 2);
		Unit hero = hero(0), enemy = enemy(0);
		boolean hit = false, miss = false;
		// Calls attackRole directly 500 times, resetting hp and state each time, so that both
		// outcomes show up by chance.
		for (int i = 0; i < 500; i++)
		{
			enemy.hp = 999;
			enemy.state = 5;
			hero.attackRole(enemy);
			if (enemy.state == 12)
				miss |= enemy.hp == 999 && enemy.lastDamage == 0;
			else
				hit |= enemy.lastDamage >= 10 && enemy.hp == 999 - enemy.lastDamage;
		}
		assertTrue(hit && miss);
		enemy.hp = 999;
		enemy.state = 5;
		place(enemy, hero.gridX + 1, hero.gridY);
		command(hero, 0);
		assertEquals(BattleMap.ATTACK, map.phase);
		point(enemy.gridX, enemy.gridY);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(1, hero.state);
		assertTrue(enemy.state == 6 || enemy.state == 12);
		waitPhase(BattleMap.SELECT);
		assertEquals(3, hero.state);
		assertEquals(5, enemy.state);

		int level = hero.level, maxHp = hero.maxHp;
		// Sets experience so that this kill brings it to exactly level*58+150. For example, at
		// level 1 with expValue 20 it starts at 188 and reaches 208. The asserts expect this to
		// raise the level by one and leave experience at 0.
		hero.experience = (short) (level * 58 + 150 - enemy.expValue);
		enemy.hp = 1;
		map.activeUnit = hero;
		attackUntilHit(enemy);
		assertEquals(7, enemy.state);
		waitPhase(BattleMap.ACTION);
		GameHarness.waitFor(() -> hero.state == 11, 5000);
		assertFalse(map.units.contains(enemy));
		assertEquals(level + 1, hero.level);
		assertEquals(maxHp + GameData.levelUpGains[0][0], hero.maxHp);
		assertEquals(0, hero.experience);
		waitPhase(BattleMap.SELECT);
		assertEquals(3, hero.state);
		GameHarness.assertNoErrors();
	}

	@Test
	public void healDamageAndMpSkillsCostMp()
	{
		battle(0, 2);
		Unit caster = hero(0), ally = hero(1), enemy = enemy(0);
		Hero record = (Hero) StoryScreen.heroes.elementAt(0);
		record.skill1 = 0;   // heal: type 0, next tiles, cost 20
		record.skill2 = 12;  // fire: type 1, next tiles, cost 15
		record.skill3 = 32;  // MP: type 2, next tiles, cost 80
		place(ally, caster.gridX, caster.gridY + 1);
		place(enemy, caster.gridX + 1, caster.gridY);
		// With 200 MP the costs can be traced: 200 - 20 = 180 after the heal, and 180 - 15 = 165
		// after the fire skill.
		caster.mp = caster.maxMp = 200;
		ally.hp = 1;
		ally.mp = 0;
		enemy.hp = 999;

		command(caster, 1);
		assertEquals(BattleMap.SKILLS, map.phase);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(BattleMap.SKILL, map.phase);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(2, caster.state);
		assertEquals(8, ally.state);
		assertTrue(ally.hp > 1);
		assertEquals(999, enemy.hp);
		assertEquals(180, caster.mp);
		waitPhase(BattleMap.SELECT);
		assertEquals(5, ally.state);

		caster.state = 5;
		command(caster, 1);
		// The skill cursor starts on the first skill each time, so DOWN picks the second skill,
		// fire.
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(165, caster.mp);
		// State 9 comes with damage taken and state 13 with hp unchanged. Either outcome is
		// accepted.
		assertTrue(enemy.state == 9 && enemy.hp == 999 - enemy.lastDamage || enemy.state == 13 && enemy.hp == 999);
		assertEquals(0, ally.mp);
		waitPhase(BattleMap.SELECT);

		caster.state = 5;
		// 79 is one below the cost of 80, so FIRE must leave the phase at SKILLS.
		caster.mp = 79;
		command(caster, 1);
		// UP from the first skill wraps to the third, the MP skill.
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		assertEquals("too little MP", BattleMap.SKILLS, map.phase);
		caster.mp = 80;
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(80, ally.mp);
		// The caster starts at 80, pays 80 and gets 80 back, which leaves 80.
		assertEquals("its own tile is in the area", 80, caster.mp);
		waitPhase(BattleMap.SELECT);
		GameHarness.assertNoErrors();
	}

	@Test
	public void anItemHelpsAnAdjacentAllyAndIsUsedUp()
	{
		battle(0, 2);
		Unit user = hero(0), ally = hero(1);
		// With the items emptied and a single 102 added, the count must fall to 0 once the item is
		// used.
		StoryScreen.items.removeAllElements();
		StoryScreen.addItem((short) 102);
		place(ally, user.gridX - 1, user.gridY);
		ally.hp = 1;
		ally.mp = 0;
		command(user, 2);
		assertEquals(BattleMap.ITEMS, map.phase);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(BattleMap.ITEM, map.phase);
		// LEFT moves the target to the ally placed at x - 1.
		GameHarness.press(GameHarness.LEFT);
		GameHarness.press(GameHarness.FIRE);
		assertEquals(8, ally.state);
		// The restored hp and MP are capped at the ally's maxima.
		assertEquals(Math.min(ally.maxHp, 1 + GameData.itemList[102].hpRestore), ally.hp);
		assertEquals(Math.min(ally.maxMp, GameData.itemList[102].mpRestore), ally.mp);
		assertEquals(0, count(102));
		waitPhase(BattleMap.SELECT);
		assertEquals(3, user.state);
		GameHarness.assertNoErrors();
	}

	@Test
	public void enemiesWalkInAndAttackThenTheNextTurnBegins()
	{
		battle(0, 2);
		Unit enemy = enemy(0); // walks 4, hits the next tile
		// The enemy starts four tiles above hero 0. Both heroes then end their actions, and the
		// enemy must end up adjacent to hero 0, at Manhattan distance 1, in attack state 1.
		place(enemy, hero(0).gridX, hero(0).gridY - 4);
		command(hero(0), 3);
		command(hero(1), 3);
		GameHarness.waitFor(() -> enemy.state == 1, 10000);
		assertEquals(1, Math.abs(enemy.gridX - hero(0).gridX) + Math.abs(enemy.gridY - hero(0).gridY));
		waitPhase(BattleMap.SELECT);
		// When the next turn starts, the turn counter goes up and both heroes are back in state 5.
		assertEquals(2, map.turnNumber);
		assertEquals(5, hero(0).state);
		assertEquals(5, hero(1).state);
		GameHarness.assertNoErrors();
	}

	@Test
	public void losingTheLastHeroGoesBackToTheTitle()
	{
		battle(0, 1);
		Unit hero = hero(0);
		hero.hp = 1;
		place(enemy(0), hero.gridX + 1, hero.gridY);
		// Resets hp to 1 on each turn, because the enemy may miss, and ends the turn until the
		// scene leaves the battle map.
		do
		{
			hero.hp = 1;
			command(hero, 3);
			GameHarness.waitFor(() -> map.phase == BattleMap.SELECT || canvas.currentScene != canvas.battleMap, 20000);
		}
		while (canvas.currentScene == canvas.battleMap);
		GameHarness.waitFor(() -> canvas.currentScene == canvas.titleScreen, 10000);
		// Losing the battle ends on title mode 3 with the party and the inventory emptied.
		assertEquals(3, canvas.titleScreen.mode);
		assertEquals(0, StoryScreen.heroes.size());
		assertEquals(0, StoryScreen.items.size());
		GameHarness.assertNoErrors();
	}

	/** A frame past the first of a compact sprite, whose tile is turned by 90 degrees. */
	@Test
	public void compactSpriteFramesAndTurnedTilesAreDrawnWhole() throws Exception
	{
		GameHarness.boot();
		// regions 8x4 and 2x2; part 0 the small one, part 1 the big one turned (transform 5);
		// one compact sequence of state 0 showing part 0, then part 1
		int[] sprite = { 2, 0, 0, 8, 4, 0, 0, 2, 2, 2, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 5, 1, 2, 0, 0, 0, 1, 0 };
		// Writes the sprite into the root of the test classes, so the resource path
		// "/compact.sprx" finds it. The file is a header int, a version byte and then the sprite's
		// ints.
		File file = new File(new File(GameHarness.class.getResource("/").toURI()), "compact.sprx");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeInt(0x53505258);
		out.writeByte(1);
		for (int i = 0; i < sprite.length; i++)
			out.writeInt(sprite[i]);
		out.close();
		final Sprite loaded = new Sprite("/compact.sprx");
		// Frame 1 is the sequence's second frame, the one showing the big part turned.
		loaded.setFrame(1);
		final Image target = Image.createImage(10, 10);
		final int[] red = new int[32];
		java.util.Arrays.fill(red, 0xFFFF0000);
		GameHarness.inGame(() -> loaded.paint(target.getGraphics(), Image.createRGBImage(red, 8, 4, false)));
		int[] pixels = new int[100];
		target.getRGB(pixels, 0, 10, 0, 0, 10, 10);
		// Pixel (3, 7) lies outside the 8x4 region's rows 0..3. It is red only if the tile is
		// drawn turned, which makes it 4 wide and 8 high.
		assertEquals("the turned tile is 4 wide and 8 high", 0xFF0000, pixels[7 * 10 + 3] & 0xFFFFFF);
	}

	@Test
	public void everyStageMapLoads()
	{
		battle(0, 2);
		// Switches through stages 1 to 21 from inside a running battle. Each stage must load with
		// two heroes plus one unit per enemy spawn.
		for (int stage = 1; stage < 22; stage++)
		{
			switchTo(stage);
			GameHarness.waitFor(() -> canvas.currentScene == canvas.battleMap && map.units != null, 10000);
			GameHarness.frames(2);
			assertEquals(2 + map.enemySpawns.length, map.units.size());
		}
		GameHarness.assertNoErrors();
	}
}
