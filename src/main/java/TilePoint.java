/**
 * Holds a tile's x and y, a cost, a depth and a parent link; sameTile compares only the
 * coordinates, ignoring cost, depth and parent.
 */
public final class TilePoint
{
	
	public int tileX;  // 地块x
	public int tileY;  // 地块y
	public int cost; // 代价
	public int depth;
	public TilePoint parent;
	
	public TilePoint()
	{
		this.cost = 0;
		this.depth = 0;
	}
	
	public final boolean sameTile(final TilePoint tile)
	{
		return tile.tileX == tileX && tile.tileY == tileY;
	}
	
	public TilePoint(final int x, final int y)
	{
		cost = 0;
		depth = 0;
		tileX = x;
		tileY = y;
	}
	
}
