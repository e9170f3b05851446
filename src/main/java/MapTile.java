/*
 * Draws one map object anchored at tile column x and row y. Most types look up a grid of tile
 * indexes in layouts for the current stage and type, then draw each non-negative cell that falls
 * inside the camera's view. The grid is placed so that its last row sits on row y and earlier rows
 * stack above it. Type 1 on tileset 3 instead draws an animated strip driven by
 * GameCanvas.frameCount. Each cell is clipped to one tile, and that clip is still set when draw
 * returns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapTile
{

	/**
	 * x and y are in tiles, not pixels; draw multiplies them by BattleMap.tileWidth and
	 * tileHeight.
	 */
	public MapTile(int x, int y, short type)
	{
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public final void draw(Graphics g)
	{
		// Type 1 in mapTileset 3 is an animated strip that shifts one tile further left every 4
		// frames and cycles through 4 steps. For example, frameCount 13 gives 13/4=3 and 3%4=3, so
		// the strip sits 3 tiles left inside its 24x48 clip.
		if (GameScreen.mapTileset == 3 && type == 1)
		{
			g.setClip(x * BattleMap.tileWidth, y * BattleMap.tileHeight, 24,
					48);
			g.drawImage(tileImages[7], (x - GameCanvas.frameCount / 4 % 4)
					* BattleMap.tileWidth, y * BattleMap.tileHeight, 0);// 最后一位表示图像的锚点
		}
		else
		{
			// rows sets the vertical offset: row ry lands on y + ry + 1 - rows, so with 3 rows,
			// row 0 is drawn at y - 2 and row 2 at y.
			int rows = layouts[BattleMap.stageIndex][type].length;
			// Rows can differ in length, so each row's own length bounds the inner loop.
			for (int ry = 0; ry < rows; ry++)
				for (int rx = 0;
						rx < layouts[BattleMap.stageIndex][type][ry].length;
						rx++)
					if (layouts[BattleMap.stageIndex][type][ry][rx] >= 0
							&& x + rx >= BattleMap.cameraTileX
							&& x + rx < BattleMap.cameraTileX
									+ 240
									/ BattleMap.tileWidth + 2
							&& y + ry + 1 - rows >= BattleMap.cameraTileY
							&& y + ry + 1 - rows < BattleMap.cameraTileY
									+ 320
									/ BattleMap.tileWidth + 2)
					{
						// Clipping to one cell limits each drawImage to that tile's rectangle.
						g.setClip((x + rx) * BattleMap.tileWidth,
								(y + ry + 1 - rows) * BattleMap.tileHeight,
								BattleMap.tileWidth,
								BattleMap.tileHeight);
						g.drawImage(
								tileImages[layouts[BattleMap.stageIndex][type][ry][rx]],
								(x + rx) * BattleMap.tileWidth,
								(y + ry + 1 - rows) * BattleMap.tileHeight, 0);
					}
		}
	}

	public int x;
	public int y;
	/**
	 * Selects the second level of layouts for the current stage; the value 1 also picks the
	 * animated case when mapTileset is 3.
	 */
	private short type;
	public static short tileCount;
	/**
	 * Indexed by the values stored in layouts; index 7 also supplies the animated strip.
	 */
	public static Image tileImages[];

	/**
	 * Indexed as [BattleMap.stageIndex][type][row][column], each value a tileImages index or -1
	 * for an empty cell. Stages list different numbers of types, so a type that is valid on one
	 * stage can be out of range on another.
	 */
	public static byte[][][][] layouts = {
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 27, 28, 29, 30 }, { 36, 37, 38, 39 }, { 45, 46, 47, 48 },
				{ 54, 55, 56, 57 }, { 58, 59, 60 }
			},
			{
				{ 4, 28, 29 }, { 13, 37, 38 }, { 22, 46, 47 }
			},
			{
				{ 23 }
			}, {
				{ 24 }
			}, {
				{ 25 }
			}, {
				{ 26 }
			}, {
				{ 40 }, { 49 }
			}, {
				{ 41, 42 }, { 50, 51 }
			}, {
				{ 43, 44 }
			}
		},
		{
			{
				{ 1, 2, 2, 3, 1, 2, 3 }, { 11, 12, 12, 13, 11, 12, 13, 14 }
			},
			{
				{ 4, 5 }
			},
			{
				{ -1, 1 }, { 10, 11 }
			}
		},
		{
			{
				{ 4 }
			}, {
				{ 4, 5 }
			}, {
				{ -1, 1, 2, 3 }, { 10, 11, 12, 13, 14 }
			}, {
				{ -1, 6, 7, 8 }, { 15, 16, 17, 18 }
			}, {
				{ -1, -1, 22, 23, 24 }, { 30, 31, 32, 33, 34, 35, 36 }
			}, {
				{ -1, 6, 7, 8 }, { 15, 16, 17, 18, 19 }
			}, {
				{ -1, 6, 7 }, { 15, 16, 17 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 0, 1, 2, 3, 4, 5 }
			}, {
				{ 6 }, { 7 }
			}, {
				{ 8 }
			}
		},
		{
			{
				{ 0, 1, 2, 3, 4, 5 }
			}, {
				{ 6 }, { 7 }
			}, {
				{ 8 }
			}
		},
		{
			{
				{ 27, 28, 29, 30 }, { 36, 37, 38, 39 }, { 45, 46, 47, 48 },
				{ 54, 55, 56, 57 }, { 58, 59, 60 }
			},
			{
				{ 4, 28, 29 }, { 13, 37, 38 }, { 22, 46, 47 }
			},
			{
				{ 23 }
			}, {
				{ 24 }
			}, {
				{ 25 }
			}, {
				{ 26 }
			},
			{
				{ 40 }, { 49 }
			}, {
				{ 41, 42 }, { 50, 51 }
			}, {
				{ 43, 44 }
			},
			{
				{ 27, 28, 29, 30 }, { 36, 37, 38, 39 }, { 5, 6, 7, 8 },
				{ 14, 15, 16, 17 }, { 5, 6, 7, 8 }, { 14, 15, 16, 17 },
				{ 5, 6, 7, 8 },
				{ 14, 15, 16, 17 }, { 5, 6, 7, 8 }, { 14, 15, 16, 17 }
			},
			{
				{ 0, 1, 2, 3 }, { 9, 10, 11, 12 }, { 18, 19, 20, 21 },
				{ 54, 55, 56, 57 }, { 58, 59, 60 }
			}, {
				{ 47, 22, 46, 47, 22, 46, 47, 48 }, { 56, 31, 55, 56, 31, 55, 56, 57 },
				{ 60, 58, 59, 60, 58, 59, 60 }
			}, {
				{ 27, 28, 29 }, { 36, 37, 38 }, { 45, 46, 47 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 4 }
			}, {
				{ 4, 5 }
			}, {
				{ -1, -1, 22, 23, 24 }, { 30, 31, 32, 33, 34, 35, 36 }
			}, {
				{ -1, 6, 7, 8 }, { 15, 16, 17, 18, 19 }
			}
		},
		{
			{
				{ 4, 5 }
			}, {
				{ -1, 1, 2, 3 }, { 10, 11, 12, 13, 14 }
			}, {
				{ -1, 6, 7, 8 }, { 15, 16, 17, 18, 19 }
			}, {
				{ -1, -1, 22, 23, 24 }, { 30, 31, 32, 33, 34, 35, 36 }
			}, {
				{ 7, 8 }, { 17, 18, 19 }
			}, {
				{ -1, 6, 7, 8 }, { 15, 16, 17, 18 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 0 }, { 1 }, { 2 }
			}, {
				{ 3 }
			}, {
				{ 4 }
			}, {
				{ 5 }
			}
		},
		{
			{
				{ 0, 1, 2, 3, 4, 5 }
			}, {
				{ 6 }, { 7 }
			}, {
				{ 8 }
			}
		},
		{
			{
				{ 0, 1, 2, 3, 4, 5 }
			}, {
				{ 6 }, { 7 }
			}, {
				{ 8 }
			}
		},
		{
			{
				{ 0, 1, 2, 3, 4, 5 }
			}, {
				{ 6 }, { 7 }
			}, {
				{ 8 }
			}
		},
		{
			{
				{ 27, 28, 29, 30 }, { 36, 37, 38, 39 }, { 45, 46, 47, 48 },
				{ 54, 55, 56, 57 }, { 58, 59, 60 }
			},
			{
				{ 4, 28, 29 }, { 13, 37, 38 }, { 22, 46, 47 }
			},
			{
				{ 23 }
			}, {
				{ 24 }
			}, {
				{ 25 }
			}, {
				{ 26 }
			}, {
				{ 40 }, { 49 }
			}, {
				{ 41, 42 }, { 50, 51 }
			}, {
				{ 43, 44 }
			}, {
				{ 0, 1, 2, 3 }, { 9, 10, 11, 12 }, { 18, 19, 20, 21 },
				{ 54, 55, 56, 57 }, { 58, 59, 60 }
			},
			{
				{ 47, 22, 46, 47, 22, 46, 47, 48 }, { 56, 31, 55, 56, 31, 55, 56, 57 },
				{ 60, 58, 59, 60, 58, 59, 60 }
			}, {
				{ 27, 28, 29 }, { 36, 37, 38 }, { 45, 46, 47 }
			}
		},
		{
			{
				{ 0 }, { 1 }, { 2 }
			}, {
				{ 3 }
			}, {
				{ 4 }
			}, {
				{ 5 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 0, 1, 2 }
			}, {
				{ 3, 4 }
			}, {
				{ 5, 6 }
			}, {
				{ 7, 8 }
			}, {
				{ 9 }
			}
		},
		{
			{
				{ 0 }, { 1 }, { 2 }
			}, {
				{ 3 }
			}, {
				{ 4 }
			}, {
				{ 5 }
			}
		}
	};
}
