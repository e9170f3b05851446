import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The battle map screen (screenType 4): the stage's tiles, map objects and units. Mode 0 sets the
 * party and the stage's enemies on the map; mode 1 goes on with the units a loaded save put in
 * units. Everything is drawn in map pixels under the camera, and paint also runs the turns.
 */
public final class BattleMap extends GameScreen
{
	public static byte stageIndex;
	public static int tileWidth = 24;
	public static int tileHeight = 24;
	public static int cameraTileX;
	public static int cameraTileY;
	public static int cameraPixelX;
	public static int cameraPixelY;
	public static int mapWidth;
	public static int mapHeight;
	public static boolean scrolling;
	public static BattleMap instance;

	/**
	 * Phases: the chapter title, choosing a hero, its move range, its walk, the command menu
	 * (attack, skill, item, wait), an attack target, the skill list, a skill's area, the item
	 * list, an item's target, an action's animation, the enemy turn, and the battle's end.
	 */
	public static final byte OPENING = 0, SELECT = 1, MOVE = 2, WALK = 3, MENU = 4, ATTACK = 5,
			SKILLS = 6, SKILL = 7, ITEMS = 8, ITEM = 9, ACTION = 10, ENEMY = 11, OVER = 12;

	/** Frames an action plays: Unit.render's numbers and death effects are over by then. */
	public static final int ACTION_FRAMES = Settings.attackWindupFrames + Settings.attackStrikeFrames + 22;

	public Vector units;
	public int turnNumber;
	public Unit activeUnit;
	public byte[][] blocked;
	public byte[][] ground;
	public Vector mapTiles;
	/** x, y, monster record and facing of each enemy of the map. */
	public int[][] enemySpawns;
	public int[][] heroStarts;
	/** The unit of each hero record of StoryScreen.heroes, dead or alive. */
	public Unit[] heroUnits;
	public byte phase;
	public int cursorX;
	public int cursorY;
	/** Row of the command menu or of the skill or item list. */
	public int choice;
	/** Tiles of the range shown: move, attack, skill area or item reach. */
	public Vector rangeTiles = new Vector();
	/** Skill indexes listed in SKILLS. */
	private Vector skills = new Vector();
	/** Units animating in the current action, each with the state it had before. */
	private Vector actors = new Vector();
	private Vector actorStates = new Vector();
	private Vector enemyQueue = new Vector();
	private int startX;
	private int startY;

	public BattleMap()
	{
		screenType = 4;
		instance = this;
		packedImages = new Vector();
		packedImages.addElement(new PackedImage(0L, "/mapImg/ui.h"));
	}

	public void init(GameCanvas gameCanvas)
	{
		canvas = gameCanvas;
		graphics = canvas.graphics;
		Vector heroes = StoryScreen.heroes;
		heroUnits = new Unit[heroes.size()];
		if (mode == 0)
		{
			units = new Vector();
			for (int i = 0; i < heroUnits.length; i++)
			{
				Hero hero = (Hero) heroes.elementAt(i);
				Unit unit = new Unit(heroStarts[i][0], heroStarts[i][1], hero.id, (byte) 1, Unit.PLAYER_SIDE);
				unit.sprite = new Role(hero.id);
				unit.growthIndex = hero.id;
				unit.level = hero.level;
				unit.experience = hero.experience;
				unit.hp = unit.maxHp = hero.maxHp;
				unit.mp = unit.maxMp = hero.maxMp;
				unit.attack = hero.physicalAttack;
				unit.defense = hero.physicalDefense;
				unit.magic = hero.magicAttack;
				unit.magicDefense = hero.magicDefense;
				unit.criticalRate = hero.criticalRate;
				unit.moveRange = hero.moveRange;
				unit.element = hero.element;
				heroUnits[i] = unit;
				units.addElement(unit);
			}
			for (int i = 0; i < enemySpawns.length; i++)
			{
				units.addElement(new Unit(enemySpawns[i][0], enemySpawns[i][1], enemySpawns[i][2], (byte) enemySpawns[i][3], Unit.ENEMY_SIDE));
			}
			turnNumber = 1;
		}
		else
		{
			for (int i = 0, n = 0; i < units.size() && n < heroUnits.length; i++)
			{
				if (((Unit) units.elementAt(i)).side == Unit.PLAYER_SIDE)
					heroUnits[n++] = (Unit) units.elementAt(i);
			}
		}
		activeUnit = heroUnits[0];
		moveCursor(activeUnit.gridX, activeUnit.gridY);
		rangeTiles.removeAllElements();
		actors.removeAllElements();
		actorStates.removeAllElements();
		phase = OPENING;
		frameCounter = 0;
	}

	/** Called as the screen is left: its images and units are let go. */
	public void update()
	{
		canvas.clearImages();
		units = null;
	}

	public void paint()
	{
		cameraTileX = cameraPixelX / tileWidth;
		cameraTileY = cameraPixelY / tileHeight;
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.translate(-cameraPixelX, -cameraPixelY);
		for (int x = cameraTileX; x < mapWidth && x <= cameraTileX + 240 / tileWidth; x++)
		{
			for (int y = cameraTileY; y < mapHeight && y <= cameraTileY + 320 / tileHeight; y++)
			{
				graphics.setClip(x * tileWidth, y * tileHeight, tileWidth, tileHeight);
				graphics.drawImage(MapTile.tileImages[ground[x][y]], x * tileWidth, y * tileHeight, 0);
			}
		}
		for (int i = 0; i < mapTiles.size(); i++)
		{
			((MapTile) mapTiles.elementAt(i)).draw(graphics);
		}
		graphics.setClip(cameraPixelX, cameraPixelY, 240, 320);
		graphics.setColor(phase == MOVE ? 0x3060FF : phase == ATTACK || phase == SKILL ? 0xFF4040 : 0x40FF40);
		for (int i = 0; i < rangeTiles.size(); i++)
		{
			int[] tile = (int[]) rangeTiles.elementAt(i);
			graphics.drawRect(tile[0] * tileWidth + 1, tile[1] * tileHeight + 1, tileWidth - 3, tileHeight - 3);
		}
		for (int i = 0; units != null && i < units.size(); i++)
		{
			((Unit) units.elementAt(i)).render(graphics);
		}
		graphics.setClip(cameraPixelX, cameraPixelY, 240, 320);
		graphics.setColor(0xFFFF00);
		graphics.drawRect(cursorX * tileWidth, cursorY * tileHeight, tileWidth - 1, tileHeight - 1);
		graphics.translate(cameraPixelX, cameraPixelY);
		if (phase == OPENING)
		{
			graphics.setClip(0, 0, 240, 320);
			graphics.setFont(GameData.textFont);
			drawOutlinedString("第" + GameData.chapterTitles[stageIndex][0] + "章  " + GameData.chapterTitles[stageIndex][1], 0, 0xFFFFFF, 120, 150, graphics, 17);
		}
		else
		{
			drawUnitPanel(unitAt(cursorX, cursorY));
			drawMenus();
		}
		runTurn();
	}

	private void drawMenus()
	{
		graphics.setClip(0, 0, 240, 320);
		if (phase == MENU)
		{
			graphics.setColor(0x386880);
			graphics.fillRect(176, 100, 56, 52);
			graphics.setClip(180, 104, 48, 44);
			graphics.drawImage(canvas.images[0], 180, 104, 0);
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0xFFFFFF);
			graphics.drawRect(178, 103 + choice * 11, 51, 12);
		}
		else if (phase == SKILLS || phase == ITEMS)
		{
			int rows = phase == SKILLS ? skills.size() : StoryScreen.visibleItems.size();
			int h = GameData.textFont.getHeight();
			graphics.setFont(GameData.textFont);
			graphics.setColor(0x386880);
			graphics.fillRect(90, 90, 146, rows * h + 8);
			for (int i = 0; i < rows; i++)
			{
				String text;
				if (phase == SKILLS)
				{
					int skill = ((Integer) skills.elementAt(i)).intValue();
					text = Spell.names[skill] + "  MP " + Spell.table[skill].cost;
				}
				else
				{
					ItemStack item = (ItemStack) StoryScreen.visibleItems.elementAt(i);
					text = GameData.itemNames[item.itemId] + "  x" + item.count;
				}
				graphics.setColor(i == choice ? 0xFFFF00 : 0xFFFFFF);
				graphics.drawString(text, 96, 94 + i * h, 0);
			}
		}
	}

	/** One frame of the turn: the title, a walk, an action's animation or the enemies' moves. */
	private void runTurn()
	{
		if (phase == OPENING)
		{
			if (++frameCounter > 40)
				phase = SELECT;
		}
		else if (phase == WALK)
		{
			if (activeUnit.finished)
			{
				phase = MENU;
				choice = 0;
			}
		}
		else if (phase == ACTION)
		{
			for (int i = 0; i < actors.size(); i++)
			{
				if (((Unit) actors.elementAt(i)).frame < ACTION_FRAMES)
					return;
			}
			finishAction();
		}
		else if (phase == ENEMY)
		{
			enemyStep();
		}
	}

	public void handleKey(int key)
	{
		if (phase == OPENING)
		{
			phase = SELECT;
			return;
		}
		boolean list = phase == MENU || phase == SKILLS || phase == ITEMS;
		boolean pointing = phase == SELECT || phase == MOVE || phase == ATTACK || phase == ITEM;
		int rows = phase == MENU ? 4 : phase == SKILLS ? skills.size() : StoryScreen.visibleItems.size();
		switch (key)
		{
		case -1:
			if (list)
				choice = (choice + rows - 1) % rows;
			else if (pointing)
				moveCursor(cursorX, cursorY - 1);
			break;
		case -2:
			if (list)
				choice = (choice + 1) % rows;
			else if (pointing)
				moveCursor(cursorX, cursorY + 1);
			break;
		case -3:
			if (pointing)
				moveCursor(cursorX - 1, cursorY);
			break;
		case -4:
			if (pointing)
				moveCursor(cursorX + 1, cursorY);
			break;
		case -6:
			confirm();
			break;
		case -7:
			back();
			break;
		}
	}

	public void handlePointer(int x, int y)
	{
	}

	private void confirm()
	{
		Unit unit = unitAt(cursorX, cursorY);
		switch (phase)
		{
		case SELECT:
			if (unit != null && unit.side == Unit.PLAYER_SIDE && unit.state == 5)
			{
				activeUnit = unit;
				startX = unit.gridX;
				startY = unit.gridY;
				showMoveRange();
			}
			break;
		case MOVE:
			if (inRange(cursorX, cursorY) && (unit == null || unit == activeUnit))
			{
				int[][] path = findPath(activeUnit, cursorX, cursorY);
				rangeTiles.removeAllElements();
				choice = 0;
				if (path.length > 1)
				{
					activeUnit.setPath(path);
					phase = WALK;
				}
				else
				{
					phase = MENU;
				}
			}
			break;
		case MENU:
			if (choice == 0)
			{
				showRange(activeUnit.getAttackTiles());
				phase = ATTACK;
			}
			else if (choice == 1)
			{
				Hero hero = (Hero) StoryScreen.heroes.elementAt(heroIndex(activeUnit));
				byte[] equipped = { hero.skill1, hero.skill2, hero.skill3 };
				skills.removeAllElements();
				for (int i = 0; i < equipped.length; i++)
				{
					if (equipped[i] >= 0)
						skills.addElement(new Integer(equipped[i]));
				}
				if (skills.size() > 0)
				{
					choice = 0;
					phase = SKILLS;
				}
			}
			else if (choice == 2)
			{
				StoryScreen.buildSpecialList();
				if (StoryScreen.visibleItems.size() > 0)
				{
					choice = 0;
					phase = ITEMS;
				}
			}
			else
			{
				actors.removeAllElements();
				actorStates.removeAllElements();
				finishAction();
			}
			break;
		case ATTACK:
			if (unit != null && unit.side == Unit.ENEMY_SIDE && inRange(cursorX, cursorY))
				attackAt(cursorX, cursorY);
			break;
		case SKILLS:
			Unit.skillIndex = (byte) ((Integer) skills.elementAt(choice)).intValue();
			if (activeUnit.mp >= Spell.table[Unit.skillIndex].cost)
			{
				showRange(activeUnit.getSkillTargetTiles());
				phase = SKILL;
			}
			break;
		case SKILL:
			castSkill();
			break;
		case ITEMS:
			StoryScreen.menuCursor = (short) choice;
			showRange(activeUnit.getAdjacentTiles());
			phase = ITEM;
			break;
		case ITEM:
			if (unit != null && unit.side == Unit.PLAYER_SIDE && inRange(cursorX, cursorY))
			{
				ItemStack item = (ItemStack) StoryScreen.visibleItems.elementAt(StoryScreen.menuCursor);
				beginAction();
				Unit.skillIndex = -1;
				act(unit, 8);
				Unit.useItem(unit);
				StoryScreen.removeItem(item.itemId);
			}
			break;
		}
	}

	/** # steps back: from the menu the hero returns to where it stood before it moved. */
	private void back()
	{
		switch (phase)
		{
		case MOVE:
			rangeTiles.removeAllElements();
			phase = SELECT;
			break;
		case MENU:
			activeUnit.gridX = startX;
			activeUnit.gridY = startY;
			showMoveRange();
			break;
		case ATTACK:
		case SKILLS:
		case ITEMS:
			rangeTiles.removeAllElements();
			moveCursor(activeUnit.gridX, activeUnit.gridY);
			phase = MENU;
			break;
		case SKILL:
			rangeTiles.removeAllElements();
			phase = SKILLS;
			break;
		case ITEM:
			rangeTiles.removeAllElements();
			moveCursor(activeUnit.gridX, activeUnit.gridY);
			phase = ITEMS;
			break;
		}
	}

	private void showMoveRange()
	{
		activeUnit.computeMoveRange();
		showRange(Unit.reachTiles);
		moveCursor(activeUnit.gridX, activeUnit.gridY);
		phase = MOVE;
	}

	/** Keeps its own copy: Unit's tile lists are refilled by the next call. */
	private void showRange(Vector tiles)
	{
		rangeTiles.removeAllElements();
		for (int i = 0; i < tiles.size(); i++)
		{
			rangeTiles.addElement(tiles.elementAt(i));
		}
	}

	private boolean inRange(int x, int y)
	{
		return contains(rangeTiles, x, y);
	}

	/** Whether a list of {x, y, ...} tiles holds the tile. */
	private static boolean contains(Vector tiles, int x, int y)
	{
		for (int i = 0; i < tiles.size(); i++)
		{
			int[] tile = (int[]) tiles.elementAt(i);
			if (tile[0] == x && tile[1] == y)
				return true;
		}
		return false;
	}

	/** The cursor stays on the map, and the camera keeps it in the middle where the map allows. */
	private void moveCursor(int x, int y)
	{
		cursorX = Math.max(0, Math.min(mapWidth - 1, x));
		cursorY = Math.max(0, Math.min(mapHeight - 1, y));
		cameraPixelX = Math.max(0, Math.min(mapWidth * tileWidth - 240, cursorX * tileWidth + tileWidth / 2 - 120));
		cameraPixelY = Math.max(0, Math.min(mapHeight * tileHeight - 320, cursorY * tileHeight + tileHeight / 2 - 160));
	}

	/**
	 * Shortest way over the tiles of Unit.reachTiles, found breadth first with TilePoint; row 0
	 * is the unit's own tile, as setPath takes it.
	 */
	private int[][] findPath(Unit unit, int x, int y)
	{
		Vector open = new Vector();
		open.addElement(new TilePoint(unit.gridX, unit.gridY));
		for (int i = 0; i < open.size(); i++)
		{
			TilePoint point = (TilePoint) open.elementAt(i);
			if (point.tileX == x && point.tileY == y)
			{
				int[][] path = new int[point.depth + 1][3];
				for (; point != null; point = point.parent)
				{
					path[point.depth][0] = point.tileX;
					path[point.depth][1] = point.tileY;
				}
				return path;
			}
			for (int d = 0; d < 4; d++)
			{
				TilePoint next = new TilePoint(point.tileX + (d == 0 ? 1 : d == 1 ? -1 : 0), point.tileY + (d == 2 ? 1 : d == 3 ? -1 : 0));
				boolean known = false;
				for (int j = 0; j < open.size() && !known; j++)
				{
					known = next.sameTile((TilePoint) open.elementAt(j));
				}
				if (!known && Unit.terrainCost(next.tileX, next.tileY) == 1 && contains(Unit.reachTiles, next.tileX, next.tileY))
				{
					next.parent = point;
					next.depth = point.depth + 1;
					next.cost = next.depth;
					open.addElement(next);
				}
			}
		}
		return new int[][] { { unit.gridX, unit.gridY, 0 } };
	}

	private void beginAction()
	{
		actors.removeAllElements();
		actorStates.removeAllElements();
		rangeTiles.removeAllElements();
		phase = ACTION;
	}

	/** Puts a unit in an animation state from frame 0, keeping the state it goes back to. */
	private void act(Unit unit, int state)
	{
		if (!actors.contains(unit))
		{
			actors.addElement(unit);
			actorStates.addElement(new Integer(unit.state));
		}
		unit.state = state;
		unit.frame = 0;
	}

	/** activeUnit attacks the unit at (x, y); a hero gains the enemy's expValue when it falls. */
	public void attackAt(int x, int y)
	{
		Unit target = unitAt(x, y);
		beginAction();
		act(activeUnit, 1);
		act(target, 6);
		activeUnit.attackRole(target);
		if (target.state == 7 && activeUnit.side == Unit.PLAYER_SIDE)
			activeUnit.experience += target.expValue;
	}

	/** Hurts every enemy (type 1) or helps every ally (types 0, 2, 3) in the skill's area. */
	private void castSkill()
	{
		Spell spell = Spell.table[Unit.skillIndex];
		Vector targets = new Vector();
		for (int i = 0; i < rangeTiles.size(); i++)
		{
			int[] tile = (int[]) rangeTiles.elementAt(i);
			Unit unit = unitAt(tile[0], tile[1]);
			if (unit != null && (spell.type == 1) == (unit.side != activeUnit.side))
				targets.addElement(unit);
		}
		if (targets.size() == 0)
			return;
		beginAction();
		act(activeUnit, 2);
		activeUnit.mp -= spell.cost;
		Unit.skillActive = false;
		for (int i = 0; i < targets.size(); i++)
		{
			Unit target = (Unit) targets.elementAt(i);
			if (target == activeUnit)
				Unit.skillActive = true;
			else
				act(target, spell.type == 1 ? 9 : 8);
			activeUnit.useSkill(target);
			if (target.state == 10 && activeUnit.side == Unit.PLAYER_SIDE)
				activeUnit.experience += target.expValue;
		}
	}

	/**
	 * After an action's animation: the fallen leave, the battle may end, the hero may level up,
	 * else the actor waits (state 3) and the turn goes on.
	 */
	private void finishAction()
	{
		for (int i = 0; i < actors.size(); i++)
		{
			Unit unit = (Unit) actors.elementAt(i);
			if (unit.state == 7 || unit.state == 10)
				units.removeElement(unit);
			else if (unit != activeUnit)
				unit.state = ((Integer) actorStates.elementAt(i)).intValue();
		}
		actors.removeAllElements();
		actorStates.removeAllElements();
		if (count(Unit.ENEMY_SIDE) == 0)
		{
			victory();
		}
		else if (count(Unit.PLAYER_SIDE) == 0)
		{
			defeat();
		}
		else if (activeUnit.side == Unit.PLAYER_SIDE && units.contains(activeUnit) && activeUnit.experience >= activeUnit.level * 58 + 150)
		{
			activeUnit.levelUp();
			beginAction();
			act(activeUnit, 11);
		}
		else
		{
			activeUnit.state = 3;
			if (activeUnit.side == Unit.ENEMY_SIDE)
			{
				phase = ENEMY;
			}
			else
			{
				phase = SELECT;
				for (int i = 0; i < units.size(); i++)
				{
					Unit unit = (Unit) units.elementAt(i);
					if (unit.side == Unit.PLAYER_SIDE && unit.state == 5)
						return;
				}
				enemyQueue.removeAllElements();
				for (int i = 0; i < units.size(); i++)
				{
					if (((Unit) units.elementAt(i)).side == Unit.ENEMY_SIDE)
						enemyQueue.addElement(units.elementAt(i));
				}
				phase = ENEMY;
			}
		}
	}

	/**
	 * Moves the next enemy: with a hero in reach it attacks, else it walks to the free tile of its
	 * range nearest the nearest hero, and Unit.render attacks on arrival or waits.
	 */
	private void enemyStep()
	{
		if (activeUnit.side == Unit.ENEMY_SIDE && activeUnit.state == 4)
			return;
		if (enemyQueue.size() == 0)
		{
			turnNumber++;
			for (int i = 0; i < units.size(); i++)
			{
				((Unit) units.elementAt(i)).state = 5;
			}
			for (int i = 0; i < heroUnits.length; i++)
			{
				if (units.contains(heroUnits[i]))
				{
					activeUnit = heroUnits[i];
					break;
				}
			}
			moveCursor(activeUnit.gridX, activeUnit.gridY);
			phase = SELECT;
			return;
		}
		Unit enemy = (Unit) enemyQueue.elementAt(0);
		enemyQueue.removeElementAt(0);
		activeUnit = enemy;
		moveCursor(enemy.gridX, enemy.gridY);
		enemy.computeMoveRange();
		int[] target = enemy.findBestTarget(units);
		if (target[2] > 0)
		{
			attackAt(target[0], target[1]);
			return;
		}
		Unit hero = null;
		for (int i = 0; i < units.size(); i++)
		{
			Unit unit = (Unit) units.elementAt(i);
			if (unit.side == Unit.PLAYER_SIDE && (hero == null || distance(enemy, unit.gridX, unit.gridY) < distance(enemy, hero.gridX, hero.gridY)))
				hero = unit;
		}
		int[] best = null;
		int bestDistance = distance(hero, enemy.gridX, enemy.gridY);
		for (int i = 0; i < Unit.reachTiles.size(); i++)
		{
			int[] tile = (int[]) Unit.reachTiles.elementAt(i);
			if (unitAt(tile[0], tile[1]) == null && distance(hero, tile[0], tile[1]) < bestDistance)
			{
				best = tile;
				bestDistance = distance(hero, tile[0], tile[1]);
			}
		}
		if (best == null)
			enemy.state = 3;
		else
			enemy.setPath(findPath(enemy, best[0], best[1]));
	}

	private static int distance(Unit unit, int x, int y)
	{
		return Math.abs(unit.gridX - x) + Math.abs(unit.gridY - y);
	}

	private int count(byte side)
	{
		int n = 0;
		for (int i = 0; i < units.size(); i++)
		{
			if (((Unit) units.elementAt(i)).side == side)
				n++;
		}
		return n;
	}

	private int heroIndex(Unit unit)
	{
		for (int i = 0; i < heroUnits.length; i++)
		{
			if (heroUnits[i] == unit)
				return i;
		}
		return 0;
	}

	/**
	 * The stage's rewards (the fewer turns against rewardTurnLimits, the better the list), the
	 * heroes' gains back into their records, and the next stage's story.
	 */
	private void victory()
	{
		int list = turnNumber <= GameData.rewardTurnLimits[stageIndex][0] ? 2 : turnNumber <= GameData.rewardTurnLimits[stageIndex][1] ? 1 : 0;
		for (int i = 0; i < GameData.rewardItems[stageIndex][list].length; i++)
		{
			for (int n = 0; n < GameData.rewardCounts[stageIndex][list][i]; n++)
			{
				StoryScreen.addItem(GameData.rewardItems[stageIndex][list][i]);
			}
		}
		for (int i = 0; i < heroUnits.length; i++)
		{
			Hero hero = (Hero) StoryScreen.heroes.elementAt(i);
			Unit unit = heroUnits[i];
			hero.level = unit.level;
			hero.experience = unit.experience;
			hero.maxHp = unit.maxHp;
			hero.maxMp = unit.maxMp;
			hero.physicalAttack = unit.attack;
			hero.physicalDefense = unit.defense;
			hero.magicAttack = unit.magic;
			hero.magicDefense = unit.magicDefense;
			hero.criticalRate = unit.criticalRate;
			hero.moveRange = unit.moveRange;
		}
		phase = OVER;
		stageIndex++;
		StoryScreen.startScript(stageIndex);
		canvas.loadingScene.startTransitionWithMode(this, canvas.storyScreen, (byte) 0);
	}

	/** Back to the title, as the camp's "back to title" goes. */
	private void defeat()
	{
		phase = OVER;
		StoryScreen.resetState();
		StoryScreen.clearInventory();
		StoryScreen.menuCursor = 0;
		canvas.loadingScene.startTransitionWithMode(this, canvas.titleScreen, (byte) 3);
	}

	public void loadMap(DataInputStream in) throws IOException
	{
		mapWidth = in.readUnsignedByte();
		mapHeight = in.readUnsignedByte();
		ground = new byte[mapWidth][mapHeight];
		blocked = new byte[mapWidth][mapHeight];
		for (int y = 0; y < mapHeight; y++)
		{
			for (int x = 0; x < mapWidth; x++)
			{
				ground[x][y] = in.readByte();
			}
		}
		for (int y = 0; y < mapHeight; y++)
		{
			for (int x = 0; x < mapWidth; x++)
			{
				blocked[x][y] = in.readByte();
			}
		}
		mapTiles = new Vector();
		for (int n = in.readUnsignedByte(); n > 0; n--)
		{
			mapTiles.addElement(new MapTile(in.readUnsignedByte(), in.readUnsignedByte(), (short) in.readUnsignedByte()));
		}
		enemySpawns = new int[in.readUnsignedByte()][4];
		for (int i = 0; i < enemySpawns.length; i++)
		{
			for (int k = 0; k < 4; k++)
			{
				enemySpawns[i][k] = in.readUnsignedByte();
			}
		}
		heroStarts = new int[6][2];
		for (int i = 0; i < 6; i++)
		{
			heroStarts[i][0] = in.readUnsignedByte();
			heroStarts[i][1] = in.readUnsignedByte();
		}
	}

	/** 1 for a blocked cell or a cell off the map, else 0. */
	public int terrainCostAt(int x, int y)
	{
		if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight)
			return 1;
		return blocked[x][y];
	}

	public Unit unitAt(int x, int y)
	{
		for (int i = 0; units != null && i < units.size(); i++)
		{
			Unit unit = (Unit) units.elementAt(i);
			if (unit.gridX == x && unit.gridY == y)
				return unit;
		}
		return null;
	}
}
