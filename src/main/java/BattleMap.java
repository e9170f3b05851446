import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The battle map screen (stage 4): the stage's tiles, map objects and units.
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

	public Vector playerUnits;
	public int turnNumber;
	public Role2 activeUnit;
	public byte[][] blocked;

	public BattleMap()
	{
		stage = 4;
		instance = this;
		effects = new Vector();
	}

	public void init(GameCanvas gameCanvas)
	{
	}

	public void update()
	{
	}

	public void paint()
	{
	}

	public void handleKey(int key)
	{
	}

	public void handlePointer(int x, int y)
	{
	}

	public void loadMap(DataInputStream in) throws IOException
	{
		mapWidth = in.readUnsignedByte();
		mapHeight = in.readUnsignedByte();
		blocked = new byte[mapWidth][mapHeight];
	}

	/** 1 for a blocked cell or a cell off the map, else 0. */
	public int terrainCostAt(int x, int y)
	{
		if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight)
			return 1;
		return blocked[x][y];
	}

	public Role2 unitAt(int x, int y)
	{
		for (int i = 0; playerUnits != null && i < playerUnits.size(); i++)
		{
			Role2 unit = (Role2) playerUnits.elementAt(i);
			if (unit.gridX == x && unit.gridY == y)
				return unit;
		}
		return null;
	}

	public void attackAt(int x, int y)
	{
	}
}
