/**
 * Static spell data indexed 0..37; table, requirements and combineResults share that index.
 */
public final class Spell {

	public byte index;
	/**
	 * In table, 0 for spells 0 to 11, 1 for 12 to 31, 2 for 32 to 35 and 3 for 36 and 37.
	 */
	public byte type;
	public byte iconIndex;
	public byte tier;
	public byte elementType;
	public byte areaShape;
	public byte level;
	/**
	 * A short because costs reach 160 at spells 34 and 35, above the byte maximum of 127.
	 */
	public short cost;
	public byte power;
	public byte category;

	/**
	 * Every slot is null until initTable runs, so call it before reading; its 38 slots line up
	 * with requirements and combineResults.
	 */
	public static Spell[] table = new Spell[38];

	/**
	 * Int arguments are cast down to byte or short, so an out-of-range value would wrap silently;
	 * every value passed by initTable fits.
	 */
	private Spell(int index, byte type, int iconIndex, int tier, byte element, byte areaShape, int level,
			int cost, int power, int castPoint, int category) {
		this.index = (byte) index;
		this.type = type;
		this.iconIndex = (byte) iconIndex;
		this.tier = (byte) tier;
		this.elementType = element;
		this.areaShape = areaShape;
		this.level = (byte) level;
		this.cost = (short) cost;
		this.power = (byte) power;
		this.category = (byte) category;

	}

	/**
	 * Builds a new Spell for every slot, so a second call replaces all 38 entries and references
	 * kept from the first call no longer match table.
	 */
	public static void initTable() {
		// Through index 31 spells come in pairs sharing iconIndex, tier and element, and the odd
		// entry has level 2 and a higher cost.
		Spell.table[0] = new Spell(0, (byte) 0, 12, 1, (byte) 1, (byte) 0,
				1, 20, 04, 04, 0);
		// A leading zero makes 04 an octal literal; each such value here is below 8, so it equals
		// its decimal reading, and 8 and 9 are written without the zero because 08 would not
		// compile.
		Spell.table[1] = new Spell(1, (byte) 0, 12, 1, (byte) 1, (byte) 0,
				2, 30, 05, 04, 0);

		Spell.table[2] = new Spell(2, (byte) 0, 12, 2, (byte) 2, (byte) 0,
				1, 25, 04, 04, 0);
		Spell.table[3] = new Spell(3, (byte) 0, 12, 2, (byte) 2, (byte) 0,
				2, 35, 05, 04, 0);

		Spell.table[4] = new Spell(4, (byte) 0, 12, 3, (byte) 3, (byte) 0,
				1, 30, 04, 04, 0);
		Spell.table[5] = new Spell(5, (byte) 0, 12, 3, (byte) 3, (byte) 0,
				2, 40, 05, 04, 0);

		Spell.table[6] = new Spell(6, (byte) 0, 12, 4, (byte) 4, (byte) 0,
				1, 35, 04, 04, 0);
		Spell.table[7] = new Spell(7, (byte) 0, 12, 4, (byte) 4, (byte) 0,
				2, 50, 05, 04, 0);

		// Spells 8 to 11 repeat the elements of 4 to 7 with areaShape 1 and costlier level 2
		// entries, such as 60 rising to 90.
		Spell.table[8] = new Spell(8, (byte) 0, 12, 5, (byte) 3, (byte) 1,
				1, 60, 04, 05, 0);
		Spell.table[9] = new Spell(9, (byte) 0, 12, 5, (byte) 3, (byte) 1,
				2, 90, 05, 05, 0);

		Spell.table[10] = new Spell(10, (byte) 0, 12, 6, (byte) 4, (byte) 1,
				1, 70, 04, 05, 0);
		Spell.table[11] = new Spell(11, (byte) 0, 12, 6, (byte) 4, (byte) 1,
				2, 99, 05, 05, 0);

		Spell.table[12] = new Spell(12, (byte) 1, 13, 1, (byte) 1, (byte) 0,
				1, 15, 02, 06, 1);
		Spell.table[13] = new Spell(13, (byte) 1, 13, 1, (byte) 1, (byte) 0,
				2, 25, 03, 06, 1);

		Spell.table[14] = new Spell(14, (byte) 1, 13, 2, (byte) 5, (byte) 0,
				1, 20, 02, 06, 1);
		Spell.table[15] = new Spell(15, (byte) 1, 13, 2, (byte) 5, (byte) 0,
				2, 30, 03, 06, 1);

		Spell.table[16] = new Spell(16, (byte) 1, 13, 3, (byte) 6, (byte) 2,
				1, 30, 02, 07, 1);
		Spell.table[17] = new Spell(17, (byte) 1, 13, 3, (byte) 6, (byte) 2,
				2, 50, 03, 07, 1);

		Spell.table[18] = new Spell(18, (byte) 1, 13, 4, (byte) 7, (byte) 3,
				1, 40, 02, 07, 1);
		Spell.table[19] = new Spell(19, (byte) 1, 13, 4, (byte) 7, (byte) 3,
				2, 60, 03, 07, 1);

		Spell.table[20] = new Spell(20, (byte) 1, 13, 5, (byte) 1, (byte) 4,
				1, 60, 02, 8, 1);
		Spell.table[21] = new Spell(21, (byte) 1, 13, 5, (byte) 1, (byte) 4,
				2, 99, 03, 8, 1);

		Spell.table[22] = new Spell(22, (byte) 1, 13, 6, (byte) 5, (byte) 5,
				1, 99, 02, 8, 1);
		Spell.table[23] = new Spell(23, (byte) 1, 13, 6, (byte) 5, (byte) 5,
				2, 150, 03, 8, 1);

		// Spells 24 to 31 copy tier, element and areaShape from 4 to 11 under type 1 and category
		// 2.
		Spell.table[24] = new Spell(24, (byte) 1, 13, 3, (byte) 3, (byte) 0,
				1, 25, 01, 9, 2);
		Spell.table[25] = new Spell(25, (byte) 1, 13, 3, (byte) 3, (byte) 0,
				2, 40, 02, 9, 2);

		Spell.table[26] = new Spell(26, (byte) 1, 13, 4, (byte) 4, (byte) 0,
				1, 30, 01, 9, 2);
		Spell.table[27] = new Spell(27, (byte) 1, 13, 4, (byte) 4, (byte) 0,
				2, 50, 02, 9, 2);

		Spell.table[28] = new Spell(28, (byte) 1, 13, 5, (byte) 3, (byte) 1,
				1, 70, 01, 9, 2);
		Spell.table[29] = new Spell(29, (byte) 1, 13, 5, (byte) 3, (byte) 1,
				2, 90, 02, 9, 2);

		Spell.table[30] = new Spell(30, (byte) 1, 13, 6, (byte) 4, (byte) 1,
				1, 80, 01, 9, 2);
		Spell.table[31] = new Spell(31, (byte) 1, 13, 6, (byte) 4, (byte) 1,
				2, 99, 02, 9, 2);

		// Level pairs end here: 32 and 34 share element 1, 33 and 35 share element 2, and level 2
		// doubles the cost from 80 to 160.
		Spell.table[32] = new Spell(32, (byte) 2, 14, 3, (byte) 1, (byte) 0,
				1, 80, 8, 10, 3);
		Spell.table[33] = new Spell(33, (byte) 2, 14, 5, (byte) 2, (byte) 0,
				1, 80, 8, 10, 3);

		Spell.table[34] = new Spell(34, (byte) 2, 14, 4, (byte) 1, (byte) 0,
				2, 160, 9, 10, 3);
		Spell.table[35] = new Spell(35, (byte) 2, 14, 6, (byte) 2, (byte) 0,
				2, 160, 9, 10, 3);

		Spell.table[36] = new Spell(36, (byte) 3, 14, 2, (byte) 6, (byte) 6,
				1, 70, 10, 11, 4);
		Spell.table[37] = new Spell(37, (byte) 3, 14, 4, (byte) 6, (byte) 6,
				2, 100, 11, 11, 4);
	}

	/**
	 * Holds 41 names against 38 spells, so 38 to 40 match no table entry; both spells of each pair
	 * through 31 share a name.
	 */
	public static final String names[] = { "初級神恩", "初級神恩", "進階神恩", "進階神恩", "中級神恩", "中級神恩", "高級神恩", "高級神恩", "禁忌神恩",
			"禁忌神恩", "神之恩典", "神之恩典",
			"火焰斬", "火焰斬", "金屬之火", "金屬之火", "烈焰突襲", "烈焰突襲", "火龍突襲", "火龍突襲", "火焰瀑布", "火焰瀑布", "焚燒大地", "焚燒大地",
			"初級爆彈", "初級爆彈", "進階爆彈", "進階爆彈", "中級爆彈", "中級爆彈", "高級爆彈", "高級爆彈",
			"初級法泉", "進階法泉", "中級法泉", "高級法泉",
			"血祭", "高級血祭", "火之瑪瑙", "水之琥珀", "大地翡翠"
	};

	/**
	 * One row per spell holding one or two values; -1 only stands alone, in rows 0 to 3, 12 to 15
	 * and 24 to 27, and both spells of each pair through 31 share a row.
	 */
	public static final byte[][] requirements = { { -1 }, { -1 }, { -1 }, { -1 }, { 2, 5 }, { 2, 5 },
			{ 2, 5 }, { 2, 5 }, { 2 }, { 2 }, { 2 }, { 2 }, { -1 }, { -1 }, { -1 }, { -1 }, { 0, 3 }, { 0, 3 }, { 0, 3 }, { 0, 3 },
			{ 0, 3 }, { 0, 3 }, { 3 }, { 3 }, { -1 }, { -1 }, { -1 }, { -1 }, { 1, 4 }, { 1, 4 }, { 1, 4 }, { 1, 4 }, { 2 },
			{ 2 }, { 2 }, { 2 }, { 1 }, { 1 } };

	/**
	 * Three results per spell. Non-negative entries index table and negative ones do not, so check
	 * the sign before indexing.
	 */
	public static final byte[][] combineResults = { { 1, 2, 0 },
			{ -1, 3, 0 },
			{ 3, 4, 0 },
			{ -1, 5, 0 },
			{ 5, 6, 8 },
			{ -1, 7, 9 },
			{ 7, -2, 10 },
			{ -1, -2, 11},
			{ 9, 10, -3 },
			{ -1, 11, -3},
			{ 11, -2, -3},
			{ -1, -2, -3},

			{ 13, 14, 20 },
			{ -1, 15, 21},
			{ 15, -2, 22},
			{ -1, -2, 23},
			{ 17, 18, 18 },
			{ -1, 19, 19},
			{ 19, -2, -3},
			{ -1, -2, -3},
			{ 21, 22, 22 },
			{ -1, 23, 23},
			{ 23, -2, -3},
			{ -1, -2, -3},
			{ 25, 26, 28 },
			{ -1, 27, 29},
			{ 27, -2, 30},
			{ -1, -2, 31},
			{ 29, 30, -3 },
			{ -1, 31, -3},
			{ 31, -2, -3},
			{ -1, -2, -3},

			{ 34, 33, -4 },

			{ 35, -2, -4 },

			{ -1, 35, -4 },

			{ -1, -2, -4 },

			{ 37, -2, -4 },

			{ -1, -2, -4 }

	};

	/**
	 * Texts have no key but their position, so inserting or reordering one shifts what every later
	 * index yields.
	 */
	public static final String messages[] = {
			"需要3級神恩",
			"技能已強化",
			"已達極限",
			"範圍已擴展",
			"技能無法擴展",
			"請選擇寶石",
			"請選擇技能",
			"技能威力增強",
			"無法裝備",
			"重複技能",
			"升為"
	};
}
