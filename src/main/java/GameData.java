/*
 * Builds a fixed set of lookup tables once, during class initialisation: interface text, list
 * layout numbers measured from the small system font, item and skill text, number grids, per-stage
 * tables and image offset tables. The static field initialisers and the static block run in source
 * order. So the font is measured before the list metrics that use it, and the block then assigns
 * every field declared without a value. Most per-stage tables share a row count of 22, so one
 * stage index reaches each of them, while three of the menu text lists share a count of six. No
 * methods exist, and every value comes from these initialisers.
 */
import javax.microedition.lcdui.Font;

/**
 * Static game data holder. Contains the lookup tables, strings and
 * templates used throughout the game.
 */
public final class GameData {

    /** Credit names. */
    public static final String[] studioNames = {"\u661f\u6cb3\u904a\u6232\u5de5\u4f5c\u5ba4", "d.cn\u7834\u89e3\u5206\u4eab"};

    /** Intro and controls text lines. */
    public static final String[] introLines = {"d.cn\u7834\u89e3\uff1a", "\u672c\u4f5c\u64c1\u6709\u8c50\u5bcc\u5e7b\u60f3\u8272\u5f69", "\u61f8\u7591\u7684\u5287\u60c5\u548c\u7cbe\u7f8e\u7684\u756b\u9762", "\u52a0\u4e0a\u6280\u80fd\u5347\u7d1a\u548c\u88dd\u5099\u529f\u80fd", "\u8b93\u559c\u6b61RPG+SLG\u7684\u670b\u53cb", "\u7d55\u5c0d\u7684\u611b\u4e0d\u91cb\u624b\uff01\uff01", "\u5c6c\u6027\u76f8\u524b\uff1a", "\u6c34\u524b\u706b\uff0c\u706b\u524b\u571f\uff0c\u571f\u524b\u6c34", "\u64cd\u4f5c\u8aaa\u660e\uff1a", "\u78ba\u5b9a\u9375/*\u9375/5:\u78ba\u5b9a", "\u65b9\u5411\u9375/2/8/4/6:\u9078\u64c7", "\u8fd4\u56de\u9375/#\u9375:\u8fd4\u56de"};

    // Grid layout metrics derived from the font's CJK character width

    public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Measured once, while the class initialises, from the font created just above. Because
     * textFont is not final, assigning a different font later changes neither this width nor
     * listRowCount and listMargin, which were computed from it. The byte cast keeps only the low
     * eight bits of the int that charWidth returns. Widths up to 127 pass unchanged, but a width
     * from 128 to 255 would come out negative and flow into both list formulas below.
     */
    public static final byte cjkCharWidth = (byte) textFont.charWidth('\u6b63');
    /**
     * Number of 16-pixel list rows that fit in a 320-pixel span after reserving two character
     * widths plus 88 pixels. Integer division drops any partial row: with a width of 13,
     * (320 - (26 + 88)) / 16 = 206 / 16 = 12. The span stays non-negative only while the width is
     * at most 116.
     */
    public static final byte listRowCount = (byte) ((320 - ((cjkCharWidth * 2) + 88)) / 16);
    /**
     * Half of the pixels left over after placing the rows, which centres them in the span. With
     * a width of 13 the leftover is 206 - 12 * 16 = 14, giving an offset of 7. With a width of 12
     * the span is 208, thirteen rows fill it exactly, and the offset is 0. It reads
     * listRowCount, so it must stay below that line.
     */
    public static final byte listMargin = (byte) ((320 - ((cjkCharWidth * 2) + 88) - (listRowCount * 16)) / 2);

    /**
     * Values run from 0 to 5. The 22 entries match the row counts of chapterTitles,
     * rewardTurnLimits, rewardItems, rewardCounts, stageRoles and stageEnemyFaces. Keeping these
     * counts equal keeps an index that is valid in one of them valid in all of them.
     */
    public static byte[] stageTilesets = {0, 2, 4, 4, 0, 3, 3, 2, 0, 4, 4, 5, 5, 1, 3, 3, 3, 2, 1, 0, 0, 1}; // 22 entries

    /**
     * Tiles in each of the six map tilesets, the length of the matching tileImageOffsets row;
     * LoadingScene gives the stage's entry to MapTile.tileCount.
     */
    public static byte[] tilesetTileCounts = {10, 6, 63, 9, 40, 10};

    // 23 entries
    public static byte[][] stageDialogFaces;

    /**
     * The final modifier here, and on the other final array fields, pins only the reference. The
     * static block must assign it exactly once, which the compiler enforces, but the elements of
     * the array stay writable by any code that can reach this public field.
     */
    public static final String[] mainMenuHints;

    public static final String[] heroStatusLines;

    public static final String[] heroEquipLines;

    public static final String[] systemMenuHints;

    /**
     * Unlike the tables around it this field is not final, so the reference can be replaced by a
     * later assignment; the static block sets it to null.
     */
    public static EquipmentItem[] itemList;

    /**
     * Indexed by item number; the static block stores 151 names, so valid indexes run from 0 to
     * 150.
     */
    public static final String[] itemNames;

    /**
     * Stores 113 strings, so its valid indexes are 0 to 112, a shorter range than the one
     * itemNames allows.
     */
    public static final String[] itemDescriptions;

    /**
     * Five strings, so valid indexes are 0 to 4.
     */
    public static final String[] skillNames;

    /**
     * Six rows of seven byte values, read as levelUpGains[row][column]; every row has the same
     * length, so any column from 0 to 6 works for any row.
     */
    public static final byte[][] levelUpGains;

    /**
     * A four-by-four grid of byte values; both indexes must lie from 0 to 3.
     */
    public static final byte[][] elementFactors;

    /**
     * Twenty-two rows of exactly two byte values, one row for each index of the 22-row stage
     * tables.
     */
    public static final byte[][] rewardTurnLimits;

    /**
     * Read as [row][list][position]: 22 rows, three lists per row and one to four positions per
     * list, so the bound on the position has to come from the length of that particular list.
     */
    public static final short[][][] rewardItems;

    /**
     * Read with the same three indexes as rewardItems; the value at a given [row][list][position]
     * here belongs with the value at that same position there.
     */
    public static final byte[][][] rewardCounts;

    /**
     * Each of the 22 rows holds exactly two strings, so the second index may only be 0 or 1.
     */
    public static final String[][] chapterTitles;

    /**
     * Twenty-two rows whose lengths run from zero to three; row 0 is empty, so no fixed inner
     * length can be assumed.
     */
    public static final byte[][] stageRoles;

    /**
     * Twenty-two rows, each holding between one and three byte values.
     */
    public static final byte[][] stageEnemyFaces;

    /**
     * Eleven rows of exactly two byte values.
     */
    public static final byte[][] monsterLinks;

    /**
     * Not final, so the reference can be replaced. Each row holds short values, and the largest
     * entry, 28172 in row 2, stays below the short limit of 32767.
     */
    public static short[][] tileImageOffsets;

    /**
     * Fifty short values. The largest, 25272, stays below 32767, and a literal above that limit
     * placed in this initialiser would not compile without a cast.
     */
    public static short[] uiImageOffsets;

    /**
     * Six short values topped by 9019, well inside the short range.
     */
    public static short[] stringImageOffsets;

    static {
        // Built but never stored
        byte[] groupLeaders = {100, 101, 102, 103, 104, 105, 106, 0, 0, 0, 0, 11, 11, 11, 11, 11, 16, 16, 16, 19, 19, 19, 22, 22, 22, 25, 25, 27, 27};

        // Has 23 rows, one more than the 22-row stage tables, so index 22 is valid here and in
        // none of them. Ten rows are empty, and the other thirteen hold one to three values
        // between 7 and 14. Rows 20 and 22 hold the same three values in the same order.
        stageDialogFaces = new byte[][]{
                {}, {}, {}, {}, {}, {7}, {}, {10},
                {}, {11}, {11}, {}, {}, {12}, {12, 10}, {13}, {8}, {}, {11}, {10},
                {12, 9, 14}, {14}, {12, 9, 14},
        };

        // Six entries, as in heroStatusLines and heroEquipLines. An index that is valid here is
        // valid in all three.
        mainMenuHints = new String[]{"\u666e\u5229\u65af\uff0c\u6e96\u5099\u597d\u6230\u9b25\u4e86\u55ce\uff1f",
                "\u8389\u8389\u7d72\u628a\u968a\u53cb\u7684\u512a\u9ede\u548c\u5176\u4ed6\u8cc7\u8a0a\u8a18\u9304\u4e0b\u4f86\u5566\u3002",
                "\u9700\u8981\u66f4\u63db\u88dd\u5099\u55ce\uff1f", "\u9019\u662f\u6211\u5011\u7684\u5009\u5eab\u3002",
                "\u53ef\u4ee5\u63d0\u5347\u6280\u80fd\u7684\u5a01\u529b\u3001\u8ddd\u96e2\u548c\u7bc4\u570d\u54e6\uff01",
                "\u67e5\u770b\u904a\u6232\u5b58\u53d6\u548c\u8a2d\u7f6e\u65b9\u9762\u3002"};
        // Its six entries match the six rows of levelUpGains in count, so any index from 0 to 5 is
        // in range for both.
        heroStatusLines = new String[]{"\u8b93\u8c9d\u9b6f\u7684\u6012\u706b\u71d2\u76e1\u90aa\u60e1\u5427\uff01",
                "\u5fa9\u6d3b\u9ece\u660e\u5973\u795e\u662f\u6211\u7684\u4f7f\u547d\uff01",
                "\u6709\u4eba\u53d7\u50b7\u8acb\u627e\u6211\u554a\u3002",
                "\u9b6f\u59c6\u5361\u8981\u6c38\u9060\u4fdd\u8b77\u4f0a\u9732\u5c0f\u59d0\u3002",
                "\u50ad\u5175\u904a\u4fe0\u7433\u59ae\u5831\u5230\uff0c\u6709\u4ec0\u9ebc\u5429\u5490\u55ce\uff1f",
                "\u6211\u7684\u65cf\u4eba\u4e0d\u592a\u559c\u6b61\u541f\u904a\u8005\u9019\u500b\u8077\u696d\uff0c\u5509\uff01"};
        heroEquipLines = new String[]{"\u95d6\u8569\u4e16\u754c\u6c92\u6709\u4e00\u8eab\u50cf\u6a23\u7684\u884c\u982d\u662f\u4e0d\u884c\u7684\uff01",
                "\u5049\u5927\u7684\u9ece\u660e\u5973\u795e\uff0c\u8cdc\u4e88\u6211\u5149\u8000\u842c\u570b\u7684\u529b\u91cf\uff01",
                "\u6211\u6bd4\u8f03\u559c\u6b61\u7528\u6cd5\u6756\u3002", "\u8ab0\u6562\u8ddf\u6211\u8089\u640f\uff1f",
                "\u6211\u7684\u7bad\u8853\u767e\u767c\u767e\u4e2d\uff01",
                "\u7434\u548c\u7b1b\u662f\u6211\u7684\u826f\u5e2b\u76ca\u53cb\uff0c\u4e5f\u662f\u6211\u9632\u8eab\u7684\u6b66\u5668\u3002 "};
        // Four entries, indexes 0 to 3. An index of 4 or 5 that is valid in the six-entry menu
        // arrays above would be out of range here and throw ArrayIndexOutOfBoundsException.
        systemMenuHints = new String[]{"\u8389\u8389\u7d72\u60f3\u807d\u97f3\u6a02\u4e86\u3002",
                "\u9700\u8981\u8f09\u5165\u5b58\u6a94\u55ce\uff1f",
                "\u6230\u9b25\u4e4b\u524d\u8a18\u5f97\u5b58\u6a94\u54e6\uff01",
                "\u78ba\u5b9a\u6c92\u9ede\u932f\u55ce\uff1f"};

        // Built but never stored
        String[] questHints = {"\u53bb\u675c\u5e9c\u898b\u662d\u5152", "\u53bb\u590f\u4faf\u5e9c",
                "\u7375\u5834\u5728\u57ce\u5357", "\u9032\u8ced\u574a\u73a9\u5e7e\u628a",
                "\u627e\u590f\u4faf\u60c7\u5546\u91cf", "\u901f\u901f\u8d95\u5f80\u7e23\u8859",
                "\u5f35\u8b93\u5b85\u5728\u57ce\u5317", "\u53bb\u675c\u5e9c\u898b\u662d\u5152",
                "\u8d95\u5f80\u57ce\u897f\u5b98\u9053", "\u5317\u90e8\u8859\u5728\u897f\u908a",
                "\u6392\u67e5\u9644\u8fd1\u6c11\u5c45", "\u8d95\u5f80\u57ce\u5357\u5c71\u8c37",
                "\u56de\u5317\u90e8\u5c09\u8859\u9580", "\u524d\u5f80\u57ce\u6771\u5c71\u8173",
                "\u9032\u4e03\u83ef\u5c71\u527f\u532a", "\u518d\u6b21\u9032\u5c71\u527f\u532a",
                "\u4e09\u9032\u4e03\u83ef\u5c71", "\u9032\u653b\u4e03\u83ef\u5c71\u9802",
                "\u8fce\u6230\u6ce2\u624d\u8ecd", "\u5357\u4e0b\u6d88\u6ec5\u4f55\u5100",
                "\u897f\u9032\u5a01\u6b66\u5c71", "\u5357\u53d6\u6f41\u5ddd\u5e73\u539f",
                "\u56de\u9577\u793e\u8ecd\u5e9c", "\u5411\u6771\u8d95\u5f80\u6fdf\u5357",
                "\u81e8\u9091\u57ce\u5728\u5317\u65b9", "\u9032\u8ecd\u57ce\u897f\u68ee\u6797",
                "\u9032\u8ecd\u6cf0\u5c71\u5c71\u9053", "\u7e7c\u7e8c\u524d\u9032", "\u9032\u5165\u9f8d\u6cc9\u7a9f",
                "\u760b\u72c2\u7684\u5546\u6840"};
        long[] textOffsets = {0L, 341L, 587L, 741L, 1063L, 1208L, 1643L, 3776L, 3942L, 4178L, 4411L, 4605L, 4834L,
                7700L, 7852L, 8105L, 8297L, 8479L, 8720L, 8964L, 9130L, 9288L, 9657L, 9813L, 12790L};
        byte[] reversedOrder = {9, 8, 7, 6, 5, 4, 3, 24, 23, 22, 21, 20, 2, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 1, 0};

        // Explicitly stores null in the non-final field. Any element access through it before
        // another assignment stores an array throws NullPointerException.
        itemList = null;

        // Holds 151 names at indexes 0 to 150. Every item number in rewardItems lies from 1 to
        // 150, so each has a name here, and index 0 never appears as a reward. Several
        // neighbouring entries are identical strings, so one text can belong to two different
        // indexes, and a lookup by name cannot recover a unique index.
        itemNames = new String[]{"\u77ed\u528d", "\u91cd\u528d", "\u9a0e\u58eb\u528d", "\u96d9\u624b\u528d",
                "\u5bec\u5203\u528d", "\u96f7\u5fb7\u9b54\u528d", "\u9818\u4e3b\u528d", "\u5927\u9818\u4e3b\u528d",
                "\u9060\u53e4\u4e4b\u528d", "\u9ed1\u9a0e\u58eb\u528d", "\u7d2b\u9f8d\u528d", "\u7687\u9f8d\u528d",
                "\u795e\u5b98\u4e4b\u66f8", "\u795e\u5b98\u6cd5\u5178", "\u795e\u5b98\u5bf6\u5178",
                "\u5e7d\u9748\u4e4b\u66f8", "\u5e7d\u9748\u6cd5\u5178", "\u5e7d\u9748\u5bf6\u5178",
                "\u6697\u5f71\u4e4b\u66f8", "\u6697\u5f71\u6cd5\u5178", "\u6697\u5f71\u5bf6\u5178",
                "\u9ece\u660e\u6cd5\u5178", "\u9ece\u660e\u5bf6\u5178", "\u7981\u5fcc\u6cd5\u5178",
                "\u7cbe\u9748\u6728\u6756", "\u9ed1\u65d7\u6cd5\u6756", "\u9ed1\u65d7\u9b54\u6756",
                "\u9818\u4e3b\u4e4b\u6756", "\u9818\u4e3b\u6cd5\u6756", "\u9818\u4e3b\u6b0a\u6756",
                "\u7194\u5dd6\u4e4b\u6756", "\u6df7\u4e82\u6cd5\u6756", "\u5730\u7344\u9b54\u6756", "\u6230\u65a7",
                "\u96d9\u624b\u6230\u65a7", "\u5de8\u65a7", "\u77ee\u4eba\u65a7", "\u98df\u4eba\u65a7",
                "\u8840\u862d\u65a7", "\u7194\u5dd6\u4e4b\u65a7", "\u6df7\u4e82\u6230\u65a7",
                "\u5730\u7344\u6230\u65a7", "\u7433\u59ae\u4e4b\u5f13", "\u5996\u7cbe\u5f13",
                "\u5996\u7cbe\u9577\u5f13", "\u55ae\u624b\u5f29", "\u91cd\u5f29", "\u96d9\u624b\u5f29",
                "\u53e2\u6797\u4e4b\u5f13", "\u81ea\u7136\u4e4b\u5f13", "\u7cbe\u9748\u4e4b\u5f13",
                "\u9435\u7210\u4e4b\u7b1b", "\u9280\u7b1b", "\u96f7\u5fb7\u9b54\u7b1b", "\u8c4e\u7434",
                "\u5927\u578b\u8c4e\u7434", "\u9b54\u529b\u8c4e\u7434", "\u541f\u904a\u4e4b\u7434", "\u8a60\u7434",
                "\u8a60\u5531\u4e4b\u6728", "\u9435\u7532", "\u91cd\u7532", "\u9a0e\u58eb\u7532", "\u9818\u4e3b\u93a7",
                "\u7d2b\u9f8d\u93a7\u7532", "\u7687\u9f8d\u8056\u93a7", "\u6cd5\u5e2b\u888d",
                "\u9ad8\u7d1a\u6cd5\u888d", "\u5730\u7344\u62ab\u98a8", "\u5149\u660e\u6cd5\u888d",
                "\u7d2b\u9f8d\u8056\u888d", "\u7687\u9f8d\u8056\u888d", "\u751f\u547d\u4e4b\u76fe",
                "\u751f\u547d\u6cd5\u76fe", "\u69ae\u8b7d\u5fbd\u7ae0", "\u9b54\u529b\u5fbd\u7ae0",
                "\u751f\u547d\u5fbd\u7ae0", "\u9b54\u529b\u982d\u76d4", "\u84bc\u9f8d\u982d\u76d4",
                "\u7d2b\u9f8d\u982d\u76d4", "\u7687\u9f8d\u8056\u76d4", "\u9b54\u6cd5\u8b77\u7b26",
                "\u9b54\u6cd5\u65b0\u7d04", "\u9ab7\u9acf\u982d", "\u7f8a\u76ae\u624b\u5377",
                "\u6c34\u6676\u9ab7\u9acf", "\u9748\u9b42\u4e4b\u5203", "\u9748\u9b42\u8b77\u7b26",
                "\u9748\u9b42\u5951\u7d04", "\u7194\u5dd6\u77f3", "\u8840\u6676", "\u72c2\u66b4\u8840\u6676",
                "\u706b\u7cbe\u9748\u77f3", "\u901f\u884c\u9774", "\u571f\u7cbe\u9748\u77f3",
                "\u9f8d\u4e4b\u6c23\u606f", "\u7d2b\u9f8d\u4e4b\u9c57", "\u7d2b\u9f8d\u4e4b\u9808",
                "\u7d2b\u9f8d\u4e4b\u89d2", "\u7687\u9f8d\u4e4b\u9c57", "\u7687\u9f8d\u4e4b\u9808",
                "\u6c34\u7cbe\u9748\u77f3", "\u9ad4\u529b\u85e5\u5291", "\u751f\u547d\u85e5\u5291",
                "\u5f37\u6548\u85e5\u6c34", "\u9b54\u529b\u7c89", "\u6cbc\u6fa4\u9b54\u7c89",
                "\u5f37\u6548\u9b54\u7c89", "\u7cbe\u9748\u6c34", "\u7cbe\u9748\u8056\u6c34",
                "\u521d\u7d1a\u795e\u6069", "\u521d\u7d1a\u795e\u6069", "\u9032\u968e\u795e\u6069",
                "\u9032\u968e\u795e\u6069", "\u4e2d\u7d1a\u795e\u6069", "\u4e2d\u7d1a\u795e\u6069",
                "\u9ad8\u7d1a\u795e\u6069", "\u9ad8\u7d1a\u795e\u6069", "\u7981\u5fcc\u795e\u6069",
                "\u7981\u5fcc\u795e\u6069", "\u795e\u4e4b\u6069\u5178", "\u795e\u4e4b\u6069\u5178",
                "\u706b\u7130\u65ac", "\u706b\u7130\u65ac", "\u91d1\u5c6c\u4e4b\u706b", "\u91d1\u5c6c\u4e4b\u706b",
                "\u70c8\u7130\u7a81\u8972", "\u70c8\u7130\u7a81\u8972", "\u706b\u9f8d\u7a81\u8972",
                "\u706b\u9f8d\u7a81\u8972", "\u706b\u7130\u7011\u5e03", "\u706b\u7130\u7011\u5e03",
                "\u711a\u71d2\u5927\u5730", "\u711a\u71d2\u5927\u5730", "\u521d\u7d1a\u7206\u5f48",
                "\u521d\u7d1a\u7206\u5f48", "\u9032\u968e\u7206\u5f48", "\u9032\u968e\u7206\u5f48",
                "\u4e2d\u7d1a\u7206\u5f48", "\u4e2d\u7d1a\u7206\u5f48", "\u9ad8\u7d1a\u7206\u5f48",
                "\u9ad8\u7d1a\u7206\u5f48", "\u521d\u7d1a\u6cd5\u6cc9", "\u9032\u968e\u6cd5\u6cc9",
                "\u4e2d\u7d1a\u6cd5\u6cc9", "\u9ad8\u7d1a\u6cd5\u6cc9", "\u8840\u796d", "\u9ad8\u7d1a\u8840\u796d",
                "\u706b\u4e4b\u746a\u7459", "\u6c34\u4e4b\u7425\u73c0", "\u5927\u5730\u7fe1\u7fe0"};

        // Each of the 113 entries is a single string with no line-break characters. The array ends
        // 38 entries short of itemNames, so the two arrays line up only for indexes 0 to 112.
        itemDescriptions = new String[]{"\u7269\u653b10\uff0c\u9748\u529b6\uff0c\u4e0d\u8db3\u4e00\u5c3a\u7a0d\u6709\u92b9\u8755\u7684\u528d",
                "\u7269\u653b14\uff0c\u9b54\u653b8\uff0c\u528d\u8eab\u8f03\u539a\u6709\u8f03\u6c89\u7684\u611f\u89ba",
                "\u7269\u653b16\uff0c\u9b54\u653b15\uff0c\u9a0e\u58eb\u4e4b\u528d\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b22\uff0c\u9b54\u653b12\uff0c\u9700\u96d9\u624b\u6301\u63e1\u7684\u5927\u528d",
                "\u7269\u653b26\uff0c\u9b54\u653b16\uff0c\u528d\u8eab\u8f03\u5bec\u653b\u9632\u517c\u5099",
                "\u7269\u653b1\uff0c\u9b54\u653b40\uff0c\u5148\u8ce2\u96f7\u5fb7\u4e4b\u528d\u9644\u52a0MP99",
                "\u7269\u653b32\uff0c\u9b54\u653b25\uff0c\u4f86\u81ea\u4e00\u4f4d\u4eba\u985e\u9818\u4e3b",
                "\u7269\u653b36\uff0c\u9b54\u653b28\uff0c\u7531\u8cb4\u65cf\u4f69\u6234\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b40\uff0c\u9b54\u653b32\uff0c\u4e0d\u77e5\u4f86\u6b77\u7684\u528d\u9644\u52a0MP50",
                "\u7269\u653b45\uff0c\u9b54\u653b36\uff0c\u83ab\u6d1b\u591a\u7684\u4f69\u528d\u9644\u52a0MP80",
                "\u7269\u653b50\uff0c\u9b54\u653b40\uff0c\u7d2b\u9f8d\u7259\u78e8\u5236\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b60\uff0c\u9b54\u653b60\uff0c\u9644\u52a0MP99\u66b4\u64ca20\uff0c\u795e\u5668",
                "\u7269\u653b2\uff0c\u9b54\u653b10\uff0c\u5e15\u8482\u8299\u6240\u6709\u7684\u9b54\u529b\u66f8\u7c4d",
                "\u7269\u653b3\uff0c\u9b54\u653b15\uff0c\u9ad8\u7d1a\u795e\u5b98\u7279\u6709\u9644\u52a0MP30",
                "\u7269\u653b4\uff0c\u9b54\u653b20\uff0c\u9ad8\u7d1a\u795e\u5b98\u7279\u6709\u9644\u52a0MP60",
                "\u7269\u653b6\uff0c\u9b54\u653b25\uff0c\u4f86\u81ea\u5893\u7a74\u5e7d\u9748\u9644\u52a0MP40",
                "\u7269\u653b6\uff0c\u9b54\u653b28\uff0c\u4f86\u81ea\u5893\u7a74\u5e7d\u9748\u9644\u52a0MP60",
                "\u7269\u653b8\uff0c\u9b54\u653b30\uff0c\u4f86\u81ea\u5893\u7a74\u5e7d\u9748\u9644\u52a0MP80",
                "\u7269\u653b8\uff0c\u9b54\u653b38\uff0c\u8a18\u8f09\u6697\u5f71\u7375\u8853\u9644\u52a0\u66b4\u64ca8",
                "\u7269\u653b8\uff0c\u9b54\u653b43\uff0c\u8a18\u8f09\u6697\u5f71\u7375\u8853\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b8\uff0c\u9b54\u653b45\uff0c\u8a18\u8f09\u6697\u5f71\u7375\u8853\u9644\u52a0\u66b4\u64ca15",
                "\u7269\u653b8\uff0c\u9b54\u653b48\uff0c\u9ece\u660e\u795e\u5edf\u5178\u85cf\u9644\u52a0MP80",
                "\u7269\u653b10\uff0c\u9b54\u653b55\uff0c\u9ece\u660e\u795e\u5edf\u5178\u85cf\u9644\u52a0MP99",
                "\u7269\u653b10\uff0c\u9b54\u653b60\uff0c\u9644\u52a0MP120\u66b4\u64ca25\uff0c\u795e\u5668",
                "\u7269\u653b12\uff0c\u9b54\u653b25\uff0c\u4f0a\u9732\u4f7f\u7528\u7684\u6728\u6756",
                "\u7269\u653b14\uff0c\u9b54\u653b28\uff0c\u9ed1\u65d7\u6cd5\u5e2b\u4f7f\u7528\u9644\u52a0MP30",
                "\u7269\u653b16\uff0c\u9b54\u653b30\uff0c\u9ed1\u65d7\u6cd5\u5e2b\u4f7f\u7528\u9644\u52a0MP50",
                "\u7269\u653b19\uff0c\u9b54\u653b38\uff0c\u9644\u52a0MP50\u66b4\u64ca5\u7684\u6b0a\u6756",
                "\u7269\u653b22\uff0c\u9b54\u653b43\uff0c\u9644\u52a0MP60\u66b4\u64ca5\u7684\u6b0a\u6756",
                "\u7269\u653b25\uff0c\u9b54\u653b45\uff0c\u9644\u52a0MP70\u66b4\u64ca10\u7684\u6b0a\u6756",
                "\u7269\u653b28\uff0c\u9b54\u653b50\uff0c\u7528\u5dd6\u6f3f\u6f86\u9444\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b35\uff0c\u9b54\u653b55\uff0c\u4ee3\u8868\u7121\u5e8f\u548c\u6df7\u4e82\u9644\u52a0MP99",
                "\u7269\u653b40\uff0c\u9b54\u653b55\uff0c\u9644\u52a0MP120\u66b4\u64ca15\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u7269\u653b20\uff0c\u9b54\u653b12\uff0c\u6230\u58eb\u6240\u7528\u9644\u52a0\u66b4\u64ca5",
                "\u7269\u653b25\uff0c\u9b54\u653b14\uff0c\u9700\u8981\u96d9\u624b\u6301\u63e1\u9644\u52a0\u66b4\u64ca5",
                "\u7269\u653b30\uff0c\u9b54\u653b16\uff0c\u6c89\u91cd\u7684\u5de8\u65a7\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b35\uff0c\u9b54\u653b19\uff0c\u77ee\u4eba\u5de5\u5320\u6253\u9020\u9644\u52a0\u66b4\u64ca5",
                "\u7269\u653b40\uff0c\u9b54\u653b22\uff0c\u7d93\u98df\u4eba\u82b1\u541e\u5410\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b45\uff0c\u9b54\u653b25\uff0c\u65a7\u8eab\u5982\u8840\u9644\u52a0MP80\u66b4\u64ca15",
                "\u7269\u653b52\uff0c\u9b54\u653b28\uff0c\u7528\u5dd6\u6f3f\u6f86\u9444\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b60\uff0c\u9b54\u653b35\uff0c\u4ee3\u8868\u66b4\u529b\u6df7\u4e82\u9644\u52a0\u66b4\u64ca20",
                "\u7269\u653b60\uff0c\u9b54\u653b40\uff0c\u9644\u52a0MP80\u66b4\u64ca20\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u7269\u653b18\uff0c\u9b54\u653b10\uff0c\u50ad\u5175\u904a\u4fe0\u7433\u59ae\u7684\u6b66\u5668",
                "\u7269\u653b20\uff0c\u9b54\u653b14\uff0c\u8349\u539f\u5996\u7cbe\u7684\u5f13\u7bad\u9644\u52a0MP30",
                "\u7269\u653b24\uff0c\u9b54\u653b16\uff0c\u5996\u7cbe\u6240\u5236\u9644\u52a0MP30\u66b4\u64ca10",
                "\u7269\u653b30\uff0c\u9b54\u653b18\uff0c\u64cd\u4f5c\u65b9\u4fbf\u53ef\u55ae\u624b\u767c\u5c04\u5f29\u77e2",
                "\u7269\u653b33\uff0c\u9b54\u653b22\uff0c\u6bd4\u55ae\u624b\u5f29\u5a01\u529b\u5927\u9644\u52a0\u66b4\u64ca5",
                "\u7269\u653b35\uff0c\u9b54\u653b24\uff0c\u5f37\u5316\u5a01\u529b\u5c04\u7a0b\u9644\u52a0\u66b4\u64ca10",
                "\u7269\u653b45\uff0c\u9b54\u653b27\uff0c\u53ef\u9644\u52a0MP50\u66b4\u64ca10",
                "\u7269\u653b50\uff0c\u9b54\u653b30\uff0c\u64c1\u6709\u81ea\u7136\u7684\u529b\u91cf\u9644\u52a0MP120",
                "\u7269\u653b52\uff0c\u9b54\u653b48\uff0c\u9644\u52a0MP120\u66b4\u64ca15\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u7269\u653b13\uff0c\u9b54\u653b22\uff0c\u53ef\u5439\u594f\u6a02\u66f2\u4e5f\u80fd\u6bba\u50b7\u6575\u4eba",
                "\u7269\u653b14\uff0c\u9b54\u653b26\uff0c\u9280\u8cea\u9577\u7b1b\u9644\u5e36\u66b4\u64ca10",
                "\u7269\u653b1\uff0c\u9b54\u653b36\uff0c\u5148\u8ce2\u96f7\u5fb7\u7684\u9b54\u7b1b\u9644\u52a0MP60",
                "\u7269\u653b18\uff0c\u9b54\u653b34\uff0c\u5f48\u594f\u6a02\u66f2\u7684\u6548\u679c\u975e\u5e38\u4e0d\u932f",
                "\u7269\u653b22\uff0c\u9b54\u653b40\uff0c\u97f3\u91cf\u6bd4\u8f03\u5927\u9644\u52a0\u66b4\u64ca15",
                "\u7269\u653b26\uff0c\u9b54\u653b42\uff0c\u6563\u767c\u8457\u9b54\u6cd5\u6c23\u5473\u9644\u52a0MP80",
                "\u7269\u653b30\uff0c\u9b54\u653b48\uff0c\u9069\u5408\u541f\u6e38\u5192\u96aa\u9644\u52a0MP40",
                "\u7269\u653b35\uff0c\u9b54\u653b55\uff0c\u8a60\u5531\u8005\u7684\u798f\u97f3\u9644\u52a0MP70",
                "\u7269\u653b35\uff0c\u9b54\u653b55\uff0c\u9644\u52a0MP99\u66b4\u64ca15\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u7269\u963210\uff0c\u9b54\u96323\uff0c\u7a7f\u5728\u8eab\u4e0a\u6709\u6548\u6e1b\u5c11\u76ae\u8089\u50b7",
                "\u7269\u963220\uff0c\u9b54\u963210\uff0c\u7b28\u91cd\u8207\u5b89\u5168\u4f60\u9078\u64c7\u54ea\u7a2e",
                "\u7269\u963230\uff0c\u9b54\u963215\uff0c\u5c07\u9a0e\u58eb\u5305\u88f9\u5f97\u56b4\u56b4\u5be6\u5be6",
                "\u7269\u963240\uff0c\u9b54\u963220\uff0c\u4e0a\u7b49\u6750\u6599\u6253\u9020\u7531\u8cb4\u65cf\u5b9a\u505a",
                "\u7269\u963250\uff0c\u9b54\u963228\uff0c\u7528\u7d2b\u9f8d\u7684\u9c57\u7247\u7de8\u7e54\u800c\u6210",
                "\u7269\u963260\uff0c\u9b54\u963240\uff0c\u795e\u5668",
                "\u7269\u96323\uff0c\u9b54\u963210\uff0c\u5c07\u6cd5\u5e2b\u8207\u666e\u901a\u6c11\u773e\u5340\u5206\u958b",
                "\u7269\u96328\uff0c\u9b54\u963220\uff0c\u6bd4\u6cd5\u5e2b\u888d\u66f4\u83ef\u9e97\u548c\u5bec\u5927",
                "\u7269\u963212\uff0c\u9b54\u963230\uff0c\u5730\u7344\u8ecd\u5718\u7684\u53f8\u796d\u6240\u7528",
                "\u7269\u963218\uff0c\u9b54\u963240\uff0c\u5927\u795e\u5b98\u6216\u8005\u5927\u53f8\u796d\u7684\u6cd5\u888d",
                "\u7269\u963222\uff0c\u9b54\u963250\uff0c\u7528\u7d2b\u9f8d\u7684\u76ae\u7de8\u7e54\u800c\u6210",
                "\u7269\u963230\uff0c\u9b54\u963260\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u52a0HP50\uff0c\u76fe\u4e0a\u523b\u8457\u751f\u547d\u4e4b\u795e\u7684\u982d\u50cf",
                "\u52a0HP50\uff0cMP50\uff0c\u88ab\u795e\u5b98\u795d\u798f\u904e\u7684\u751f\u547d\u4e4b\u76fe",
                "\u52a0HP120\uff0c\u7372\u5f97\u4e00\u5b9a\u6230\u529f\u7684\u4eba\u624d\u6709\u8cc7\u683c\u4f69\u6234",
                "\u52a0HP80\uff0cMP50\uff0c\u7528\u5438\u9b54\u6750\u6599\u88fd\u6210\uff0c\u4e09\u89d2\u5f62",
                "\u52a0HP220\uff0c\u5145\u6eff\u529b\u91cf\u548c\u751f\u547d\uff0c\u7d14\u91d1\u9444\u6210",
                "\u52a0HP180\uff0cMP80\uff0c\u982d\u76d4\u4e0a\u4e00\u500b\u516d\u8292\u661f",
                "\u52a0HP300\uff0c\u7528\u5c0f\u84bc\u9f8d\u7684\u982d\u9aa8\u88fd\u6210",
                "\u52a0HP300\uff0cMP99\uff0c\u7528\u5c0f\u7d2b\u9f8d\u7684\u982d\u9aa8\u88fd\u6210",
                "\u52a0HP300\uff0cMP180\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u52a0MP50\uff0c\u5728\u9b54\u529b\u6c60\u4e2d\u6d78\u6ce1\u904e\u4e09\u500b\u6708\u7684\u8b77\u7b26",
                "\u52a0MP100\uff0c\u65b0\u7d04\u4e2d\u8a18\u8f09\u9b54\u6cd5\u4ee5\u4f9b\u5099\u5fd8",
                "\u52a0HP50\uff0cMP100\uff0c\u7368\u773c\u5996\u7cbe\u7684\u9ab7\u9acf\u982d",
                "\u52a0MP150\uff0c\u5728\u96f7\u5fb7\u5148\u8ce2\u7684\u5893\u4e2d\u767c\u73fe\u7684\u624b\u5377",
                "\u52a0HP80\uff0cMP150\uff0c\u7531\u6c34\u6676\u96d5\u7422\u7684\u5c0f\u98fe\u54c1",
                "\u52a0MP200\uff0c\u66fe\u65ac\u6bba\u904e\u90aa\u9b54\u7684\u5229\u5203\uff0c\u5145\u6eff\u715e\u6c23",
                "\u52a0HP80\uff0cMP200\uff0c\u78ba\u4fdd\u9748\u9b42\u4e0d\u53d7\u90aa\u9748\u8a98\u60d1",
                "\u52a0HP150\uff0cMP200\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u52a0\u66b4\u64ca10\uff0c\u5730\u7344\u7684\u5dd6\u6f3f\u5674\u767c\u5f8c\u51dd\u7d50\u6210\u77f3",
                "\u52a0\u66b4\u64ca20\uff0c\u7528\u5404\u7a2e\u72c2\u66b4\u8005\u7684\u9bae\u8840\u51dd\u7df4\u800c\u6210",
                "\u52a0\u66b4\u64ca30\uff0c\u7528\u5404\u7a2e\u72c2\u66b4\u8005\u7684\u9bae\u8840\u51dd\u7df4\u800c\u6210",
                "\u52a0\u66b4\u64ca40\uff0c\u4f86\u81ea\u7cbe\u9748\u754c\u7684\u706b\u5143\u7d20\u77f3",
                "\u52a0\u884c\u52d51\uff0c\u7a7f\u4e0a\u5f8c\u8eab\u9ad4\u8b8a\u5f97\u8f15\u98c4",
                "\u52a0\u884c\u52d52\uff0c\u7372\u5f97\u5927\u5730\u4e4b\u529b\u53ef\u8ffd\u9010\u98a8\u548c\u8072\u97f3",
                "\u52a0\u66b4\u64ca10\uff0c\u884c\u52d51\uff0c\u9f8d\u65cf\u525b\u8607\u9192\u6642\u547c\u51fa",
                "\u52a0\u66b4\u64ca20\uff0c\u884c\u52d51\uff0c\u4eba\u5011\u7d93\u5e38\u4f5c\u70ba\u98fe\u54c1\u4f69\u6234",
                "\u52a0\u66b4\u64ca30\uff0c\u884c\u52d51\uff0c\u7d2b\u9f8d\u7684\u9f8d\u9b1a\u5341\u5206\u7a00\u6709",
                "\u52a0\u66b4\u64ca40\uff0c\u884c\u52d51\uff0c\u7d2b\u9f8d\u7684\u9f8d\u89d2\u96d5\u523b\u800c\u6210",
                "\u52a0\u66b4\u64ca10\uff0c\u884c\u52d52\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u52a0\u66b4\u64ca20\uff0c\u884c\u52d52\uff0c\u8fd1\u4e4e\u795e\u5668",
                "\u52a0\u66b4\u64ca30\uff0c\u884c\u52d52\uff0c\u9ece\u660e\u5973\u795e\u7684\u7cbe\u795e\u529b",
                "HP+60\uff0c\u666e\u901a\u85e5\u5291\u5e2b\u8abf\u5236\u7684\u85e5\u6c34",
                "HP+200\uff0c\u7531\u85e5\u5291\u5927\u5e2b\u7cbe\u5fc3\u6ce1\u5236\u800c\u6210",
                "HP+600\uff0c\u5305\u542b\u591a\u7a2e\u540d\u8cb4\u6750\u6599\u53ef\u6551\u7015\u6b7b\u8005",
                "MP+60\uff0c\u666e\u901a\u7684\u9b54\u529b\u7c89\u6062\u5fa9\u5c11\u91cf\u9b54\u6cd5\u503c",
                "MP+150\uff0c\u5f9e\u6cbc\u6fa4\u4e2d\u63a1\u96c6\u7279\u6b8a\u690d\u7269\u88fd\u6210",
                "MP+300\uff0c\u5927\u6cd5\u5e2b\u7684\u798f\u97f3\uff0c\u5236\u65b9\u4fdd\u5bc6",
                "HP+60\uff0cMP+60\uff0c\u5728\u7cbe\u9748\u754c\u63a1\u96c6\u7684\u9732\u6c34",
                "HP+200\uff0cMP+200\uff0c\u7cbe\u9748\u738b\u7684\u795d\u798f\u4e4b\u9732",
                "\u6563\u767c\u8457\u706b\u7130\u4e4b\u529b\uff0c\u7528\u65bc\u5f37\u5316\u4e00\u6b21\u6280\u80fd\u5a01\u529b",
                "\u5438\u53d6\u4e86\u6d77\u6d0b\u4e4b\u529b\uff0c\u7528\u65bc\u589e\u52a0\u6280\u80fd\u4f7f\u7528\u8ddd\u96e2",
                "\u860a\u542b\u8457\u5927\u5730\u4e4b\u529b\uff0c\u7528\u65bc\u64f4\u5c55\u6280\u80fd\u6bba\u50b7\u7bc4\u570d"};

        // Five names, indexes 0 to 4. No other array in this class has five entries, so nothing
        // here pairs these indexes with another table.
        skillNames = new String[]{"\u6cbb\u7652\u540c\u4f34", "\u6bba\u50b7\u6575\u4eba", "\u7206\u70b8\u653b\u64ca",
                "\u8f38MP\u7d66\u540c\u4f34", "\u8f49\u5316HP\u70baMP"};

        // Six rows of seven values from 4 to 18, none zero or negative. Reading down column 0
        // gives 16, 14, 10, 18, 12, 12, so row 3 holds the largest value in that column and row 2
        // the smallest. In every row columns 2 and 3 are equal, for example 10 and 10 in row 0 and
        // 5 and 5 in row 1. Column 6 is always either 6 or 10.
        levelUpGains = new byte[][]{
                {16, 6, 10, 10, 10, 10, 10},
                {14, 7, 5, 5, 10, 10, 6},
                {10, 10, 5, 5, 10, 10, 6},
                {18, 4, 10, 10, 7, 5, 10},
                {12, 5, 5, 5, 7, 5, 10},
                {12, 6, 5, 5, 10, 10, 6},
        };

        // Row 0 and column 0 are all 10, so pairing index 0 with any index, in either position,
        // gives 10. Rows 1 to 3 each hold one 10, one 8 and one 14 across columns 1 to 3, with the
        // 10 on the diagonal. Swapping the two indexes turns a 14 into an 8: [1][3] is 14 while
        // [3][1] is 8, [2][1] is 14 while [1][2] is 8, and [3][2] is 14 while [2][3] is 8. The 14s
        // therefore run in a cycle through rows 1, 2 and 3.
        elementFactors = new byte[][]{
                {10, 10, 10, 10},
                {10, 10, 8, 14},
                {10, 14, 10, 8},
                {10, 8, 14, 10},
        };

        // Every row holds two values, and the first is never larger than the second. Row 0 is {6,
        // 10} and row 3 is {14, 20}. The last row is {99, 99}, the only row where the two values
        // are equal and the only one with a value above 25. Its 22 rows line up by index with
        // rewardItems and the other 22-row stage tables.
        rewardTurnLimits = new byte[][]{
                {6, 10}, {9, 12}, {9, 12}, {14, 20}, {10, 15},
                {12, 16}, {16, 20}, {16, 20}, {12, 18}, {12, 18},
                {18, 25}, {14, 20}, {14, 20}, {18, 25}, {12, 18},
                {18, 25}, {14, 20}, {16, 20}, {15, 20}, {18, 25},
                {18, 25}, {99, 99},
        };

        // Each of the 22 rows holds three lists of one to four values, ranging from 1 to 150.
        // rewardCounts below has exactly the same shape list by list, so an index pair that is
        // valid here is valid there, and both must change together. Row 20 repeats {148, 149, 150}
        // in all three lists, and row 21 holds only 150.
        rewardItems = new short[][][]{
                {{102, 105, 110}, {   1,  13, 105, 110}, {   2,  14, 108, 110}},
                {{ 89, 102, 105, 142}, {  89,  61, 142}, {  95,  61,  67, 142}},
                {{ 73,  81, 102, 148}, {  74,  82, 148, 149}, {  75,  83, 148, 149}},
                {{ 89, 102, 105, 150}, {  61,  67,  90, 150}, {  62,  68,  91, 150}},
                {{ 61,  67,  82, 102}, {  61,  67,  83,  93}, {  62,  68,  85,  94}},
                {{  3,  34,  75,  96}, {   3,  34,  76,  97}, {   4,  35,  77,  98}},
                {{ 15,  52,  84, 102}, {   5,  16,  52,  84}, {   5,  17,  53,  84}},
                {{ 25,  93, 102, 146}, {  25,  43,  95, 146}, {  26,  44,  94, 146}},
                {{ 61,  67, 149, 150}, {  62,  68, 149, 150}, {  63,  69, 149, 150}},
                {{ 35,  90, 103, 148}, {   4,  36,  92, 148}, {   6,  37,  98, 148}},
                {{  6,  27, 148, 149}, {   7,  28, 148, 149}, {   8,  29, 148, 149}},
                {{ 18,  45, 103, 150}, {  19,  46, 134, 150}, {  20,  47, 134, 150}},
                {{ 36,  54, 103, 149}, {  37,  55, 110, 149}, {  38,  56, 110, 149}},
                {{ 74,  93, 103, 148}, {  21,  76,  95, 148}, {  22,  78,  96, 148}},
                {{ 68,  83, 149, 150}, {  69,  85, 149, 150}, {  70,  87, 149, 150}},
                {{  9,  62, 103, 148}, {   9,  63, 122, 148}, {  10,  64, 122, 148}},
                {{ 30,  39, 103, 149}, {  31,  40, 134, 149}, {  32,  41, 134, 149}},
                {{  8,  48,  57, 150}, {   9,  49,  58, 150}, {  10,  50,  59, 150}},
                {{ 69,  86, 148, 149}, {  70,  87, 148, 149}, {  71,  88, 148, 149}},
                {{ 63,  78, 109, 148}, {  64,  79,  99, 148}, {  65,  80, 100, 148}},
                {{148, 149, 150}, {148, 149, 150}, {148, 149, 150}},
                {{150}, {150}, {150}},
        };

        // Mirrors the shape of rewardItems list for list. For example, row 0 has lists of 3,
        // 4 and 4 values in both tables, and row 21 has single-value lists in both. Values here
        // run from 1 to 3.
        rewardCounts = new byte[][][]{
                {{2, 2, 2}, {1, 1, 3, 2}, {1, 1, 3, 2}},
                {{1, 3, 3, 1}, {1, 1, 1}, {1, 1, 1, 1}},
                {{1, 1, 3, 2}, {1, 1, 2, 2}, {1, 1, 3, 3}},
                {{1, 3, 3, 1}, {1, 1, 1, 1}, {1, 1, 1, 2}},
                {{1, 1, 1, 3}, {1, 1, 1, 1}, {1, 1, 1, 1}},
                {{1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 1, 1}},
                {{1, 1, 1, 3}, {1, 1, 1, 1}, {1, 1, 1, 1}},
                {{1, 1, 3, 1}, {1, 1, 1, 1}, {1, 1, 1, 1}},
                {{1, 1, 1, 1}, {1, 1, 2, 2}, {1, 1, 2, 2}},
                {{1, 1, 3, 1}, {1, 1, 1, 2}, {1, 1, 1, 3}},
                {{1, 1, 1, 1}, {1, 1, 2, 2}, {1, 1, 2, 2}},
                {{1, 1, 3, 1}, {1, 1, 1, 2}, {1, 1, 2, 2}},
                {{1, 1, 3, 2}, {1, 1, 1, 2}, {1, 1, 1, 3}},
                {{1, 1, 3, 2}, {1, 1, 1, 2}, {1, 1, 1, 3}},
                {{1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 2, 2}},
                {{1, 1, 3, 2}, {1, 1, 1, 2}, {1, 1, 2, 3}},
                {{1, 1, 3, 1}, {1, 1, 1, 1}, {1, 1, 2, 2}},
                {{1, 1, 1, 1}, {1, 1, 1, 2}, {1, 1, 1, 2}},
                {{1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 2, 2}},
                {{1, 1, 3, 1}, {1, 1, 1, 2}, {1, 1, 1, 2}},
                {{2, 2, 2}, {2, 2, 3}, {2, 3, 3}},
                {{1}, {1}, {1}},
        };

        // Chapter number and title
        chapterTitles = new String[][]{
                {"\u4e00", "\u7c97\u66b4\u7684\u5e7b\u7378"},
                {"\u4e8c", "\u9010\u5ba2\u4ee4"},
                {"\u4e09", "\u9ed1\u65d7\u8ecd"},
                {"\u56db", "\u98a8\u8eca\u93ae"},
                {"\u4e94", "\u8349\u539f\u5996\u7cbe"},
                {"\u516d", "\u5893\u9748"},
                {"\u4e03", "\u5b88\u8b77\u8005"},
                {"\u516b", "\u9ed1\u65d7\u5c07\u8ecd"},
                {"\u4e5d", "\u767c\u760b\u7684\u77ee\u4eba"},
                {"\u5341", "\u6cd5\u5409\u9a0e\u58eb\u5718"},
                {"\u5341\u4e00", "\u6cd5\u5409\u738b\u7684\u9080\u8acb"},
                {"\u5341\u4e8c", "\u8150\u721b\u7684\u6cbc\u6fa4"},
                {"\u5341\u4e09", "\u98df\u4eba\u82b1"},
                {"\u5341\u56db", "\u7121\u79ae\u7684\u795e\u5b98"},
                {"\u5341\u4e94", "\u5730\u4e0b\u76e3\u7262"},
                {"\u5341\u516d", "\u9ed1\u9a0e\u58eb"},
                {"\u5341\u4e03", "\u5730\u7344\u8ecd\u5718"},
                {"\u5341\u516b", "\u9003\u96e2\u6b7b\u4ea1\u4e4b\u5730"},
                {"\u5341\u4e5d", "\u4e45\u9055\u7684\u6230\u53cb"},
                {"\u4e8c\u5341", "\u9670\u8b00"},
                {"\u4e8c\u5341\u4e00", "\u514b\u9b6f\u9b6f\u706b\u5c71"},
                {"\u4e8c\u5341\u4e8c", "\u9b54\u738b\u7684\u4f7f\u8005"},
        };

        // Has 22 rows. Row 0 is empty, so reading stageRoles[s][0] needs a length check when s is
        // 0. The other rows hold one to three values from 6 to 24, each row in ascending order
        // with no repeats. Several rows repeat the same list, such as {21, 22} at rows 16, 17 and
        // 19, and {7, 8, 9} at rows 3 and 7.
        stageRoles = new byte[][]{
                {},
                {6},
                {7, 8},
                {7, 8, 9},
                {10},
                {11},
                {11, 12},
                {7, 8, 9},
                {13},
                {14, 15},
                {14, 15, 16},
                {17, 18},
                {17, 18},
                {19},
                {7, 8},
                {7, 8, 20},
                {21, 22},
                {21, 22},
                {18, 23},
                {21, 22},
                {7, 8, 13},
                {21, 22, 24},
        };

        // Has 22 rows, none empty, each holding one to three values from 0 to 13 in ascending
        // order. Row lengths do not match stageRoles row for row. Row 0 has one value here and
        // none there, and row 6 has one value here and two there, so each table's rows need their
        // own bounds.
        stageEnemyFaces = new byte[][]{
                {0}, {0, 1}, {2, 3}, {2, 3}, {1}, {4}, {4}, {2, 3}, {5}, {6}, {6, 7},
                {4, 8}, {4, 8}, {9}, {2, 3}, {2, 3, 10}, {11, 12}, {11, 12}, {8}, {11, 12},
                {2, 3, 5}, {11, 12, 13},
        };

        // Has 11 rows of two values from 0 to 11. Rows 0 to 6 pair each row index with itself, {i,
        // i}, but rows 7 to 10 do not follow that pattern; for example, row 8 is {10, 9}. The
        // value 7 appears in no row.
        monsterLinks = new byte[][]{
                {0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {9, 9}, {10, 9}, {8, 10}, {10, 11},
        };

        // Six rows, so each tileset number 0 to 5 held by stageTilesets has a row. Rows 0, 1, 3
        // and 5 fall strictly from their first value to 0; row 1, for example, is 1931, 1542, 997,
        // 714, 210, 0. Rows 2 and 4 start the same way, with ten values ending in 0 at index 9.
        // From index 10 they continue with a second falling run whose values sit between those of
        // the first. In row 2, index 10 is 27073, between 27615 and 21396, and in row 4, index 10
        // is 7347, between 7542 and 5358.
        tileImageOffsets = new short[][]{
            {2829, 2475, 2265, 1909, 1512, 1156, 765, 552, 335, 0},
            {1931, 1542, 997, 714, 210, 0},
            {28172, 27615, 21396, 16716, 11393, 6619, 2508, 1182, 623, 0, 27073, 26513, 25926, 25302, 24766, 24224, 23664, 23155, 22522, 21951, 20833, 20208, 19624, 19311, 18962, 18638, 18356, 18169, 17714, 17284, 16503, 16069, 15478, 14940, 14383, 13759, 13243, 12701, 12141, 11675, 11175, 10884, 10582, 10217, 9829, 9246, 8675, 8112, 7585, 7205, 6270, 5955, 5830, 5705, 5339, 4733, 4145, 3828, 3554, 3073, 1990, 1865, 1740},
            {1785, 1593, 1396, 1221, 1036, 838, 609, 354, 0},
            {7716, 7542, 5358, 3415, 903, 640, 466, 297, 125, 0, 7347, 7113, 6978, 6741, 6541, 6343, 6107, 5972, 5732, 5527, 5233, 5108, 4807, 4515, 4212, 4087, 3962, 3837, 3712, 3587, 3166, 2931, 2606, 2345, 2024, 1788, 1536, 1411, 1286, 1161},
            {2637, 2290, 2085, 1735, 1338, 1017, 731, 528, 321, 0},
        };
        // Same layout as rows 2 and 4 of tileImageOffsets. Indexes 0 to 9 descend to 0, then
        // indexes 10 to 49 form a second descending run from 23744 down to 815.
        uiImageOffsets = new short[]{
            25272, 23975, 19475, 13146, 5723, 633, 508, 305, 124, 0, 23744, 23611, 23414, 23217, 23020, 22386, 22200, 21068, 20772, 20178, 19326, 19167, 18265, 17888, 17740, 17616, 17498, 17285, 15039, 13277, 12920, 12726, 12248, 11605, 11376, 11149, 10786, 10447, 10221, 9922, 5558, 5324, 5113, 4605, 3182, 2416, 1529, 1410, 1137, 815,
        };
        // Six values descending strictly to a final 0, the same shape as row 1 of tileImageOffsets.
        stringImageOffsets = new short[]{
            9019, 7534, 5471, 4230, 3112, 0,
        };
    }
}
