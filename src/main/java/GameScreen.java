/*
 * Abstract base for the game's screens: it holds the canvas, Graphics, image caches, effect
 * sprites and sound players as statics shared by every screen, and leaves input, update and
 * painting to subclasses. Images come from packed resource files through loadImageAtOffset, which
 * reads a length-prefixed block at a fixed byte offset and decodes it. The drawing helpers cut
 * digits, labels and icons out of image strips by clipping to one cell and shifting the whole
 * strip so that cell lands under the clip. The static graphics field must be set and loadUiImages
 * must have run before fillTiled or drawUnitPanel draw, because both read uiImages and the shared
 * graphics field. Sound goes through at most one active looping Player, which playSound closes
 * before it starts the next.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameScreen {
    /**
     * Shared by every screen; nothing in this class assigns it.
     */
    public static GameCanvas canvas;
    /**
     * fillTiled and drawUnitPanel draw through this static field, while the number and text
     * helpers take their Graphics as a parameter.
     */
    public static Graphics graphics;
    public byte mode;
    public byte subMode;
    public int frameCounter;
    public Vector packedImages;
    /**
     * These three are copied once when the class is initialised, so later changes to
     * GameCanvas.screenWidth or screenHeight do not reach them.
     */
    public static int screenWidth = GameCanvas.screenWidth;
    public static int screenHeight = GameCanvas.screenHeight;
    public static int centerX = screenWidth / 2;
    public byte[] portraitStripX = new byte[]{48, 47, 44, 19, 44, 34};
    public byte slotCursor;
    public static boolean savedInBattle = false;
    /**
     * Stays null until loadUiImages runs; that null test is the only loaded flag.
     */
    public static Image[] uiImages = null;
    public static Image[] stringImages = null;
    /**
     * Fourteen slots, read by drawUnitPanel through an enemy's portraitIndex; nothing in this
     * class fills them.
     */
    public static Image[] portraits = new Image[14];
    public static Image loadingImage;
    public static Image dotImage;
    /**
     * Each effect pairs a Sprite, built from its .sprite resource, with an Image sheet cut from
     * the e.h pack; loadEffects sets both halves.
     */
    public static Sprite levelUpSprite;
    public static Image levelUpImage;
    public static Sprite attackSprite;
    public static Image attackImage;
    public static Sprite cureSprite;
    public static Image cureImage;
    public static Sprite deathSprite;
    public static Image deathImage;
    public static Sprite superSkillSprite;
    public static Image superSkillImage;
    public static Sprite bombSprite;
    public static Image bombImage;
    public static Sprite fireSprite;
    public static Image fireImage;
    public static Sprite healthSprite;
    public static Image healthImage;
    public static Sprite hpToMpSprite;
    public static Image hpToMpImage;
    public static Sprite supplyMpSprite;
    public static Image supplyMpImage;
    public static long playTime;
    public static byte mapTileset;
    public static boolean soundEnabled;
    public static byte currentSound = -1;
    public static byte musicTrack;
    public byte screenType;
    public byte[] bobOffsets = new byte[]{0, -2, 0, 2};
    /**
     * One {x, y} row per unit typeId, used as the top-left of the 70x94 region that drawUnitPanel
     * copies out of that unit's dialog face.
     */
    public byte[][] portraitCropOrigins = new byte[][]{new byte[]{34, 8}, new byte[]{34, 19}, new byte[]{34, 18}, new byte[]{14, 18}, new byte[]{33, 8}, new byte[]{22, 35}};
    /**
     * Sizes players, so valid sound ids run from 0 to 11.
     */
    public static int maxSounds = 12;
    public static Player[] players = new Player[maxSounds];
    /**
     * Index of the one player that playSound left running, or -1 when none is.
     */
    public static int activePlayer = -1;

    public abstract void init(GameCanvas gameCanvas);

    public abstract void update();

    /**
     * Loads once per run. Later calls keep the cached images. GameData.uiImageOffsets must hold at
     * least 50 offsets into the UI pack.
     */
    public final void loadUiImages() throws IOException {
        if (uiImages == null) {
            uiImages = new Image[50];
            for (int i = 0; i < uiImages.length; i++) {
                // A failed read stores null in that slot, yet the array is already non-null, so
                // that slot is never read again on a later call.
                uiImages[i] = loadImageAtOffset("/normalUI/n.h", GameData.uiImageOffsets[i]);
            }
        }
    }

    /**
     * The array is made once, but the images are read again on every call.
     * GameData.stringImageOffsets must hold at least 6 offsets.
     */
    public final void loadStringImages() throws IOException {
        if (stringImages == null) {
            stringImages = new Image[6];
        }
        for (int i = 0; i < stringImages.length; i++) {
            // Any slot whose read fails is set to null on that pass.
            stringImages[i] = loadImageAtOffset("/strImg/s.h", GameData.stringImageOffsets[i]);
        }
    }

    /**
     * Runs with no cache, so every call builds ten new Sprites and reads ten sheets again,
     * replacing whatever the statics held.
     */
    public final void loadEffects() throws IOException {
        levelUpSprite = new Sprite("/eventSpx/levelUp.sprite");
        attackSprite = new Sprite("/eventSpx/phyAttack.sprite");
        cureSprite = new Sprite("/eventSpx/beCure.sprite");
        deathSprite = new Sprite("/eventSpx/death.sprite");
        superSkillSprite = new Sprite("/eventSpx/superSkill.sprite");
        bombSprite = new Sprite("/eventSpx/bomb.sprite");
        fireSprite = new Sprite("/eventSpx/fireAttack.sprite");
        healthSprite = new Sprite("/eventSpx/health.sprite");
        hpToMpSprite = new Sprite("/eventSpx/hpToMp.sprite");
        supplyMpSprite = new Sprite("/eventSpx/supplyMp.sprite");
        // Each offset points at the length header of one block inside e.h, so these numbers must
        // match the pack's layout exactly; they are not listed in ascending order.
        levelUpImage = loadImageAtOffset("/eventSpx/e.h", 1323);
        attackImage = loadImageAtOffset("/eventSpx/e.h", 774);
        cureImage = loadImageAtOffset("/eventSpx/e.h", 5200);
        deathImage = loadImageAtOffset("/eventSpx/e.h", 2736);
        superSkillImage = loadImageAtOffset("/eventSpx/e.h", 360);
        bombImage = loadImageAtOffset("/eventSpx/e.h", 2868);
        fireImage = loadImageAtOffset("/eventSpx/e.h", 2224);
        healthImage = loadImageAtOffset("/eventSpx/e.h", 2040);
        hpToMpImage = loadImageAtOffset("/eventSpx/e.h", 1680);
        supplyMpImage = loadImageAtOffset("/eventSpx/e.h", 0);
    }

    public abstract void handleKey(int keyCode);

    public abstract void handlePointer(int x, int y);

    public abstract void paint();

    /**
     * Covers the rectangle with the 24x24 tile uiImages[26] and leaves the clip set to that
     * rectangle, so later drawing must set its own clip.
     */
    public static void fillTiled(int x, int y, int width, int height) {
        int col;
        graphics.setClip(x, y, width, height);
        // One extra column and row cover any remainder, and the clip trims the overhang: a width
        // of 50 gives 50/24+1 = 3 columns, which span 72 px and are cut back to 50.
        for (col = 0; col < (width / 24) + 1; col++) {
            for (int row = 0; row < (height / 24) + 1; row++) {
                graphics.drawImage(uiImages[26], ((col * 24) + x), ((row * 24) + y), 0);
            }
        }
    }

    /**
     * Fixed layout for a 240x320 screen: the player panel at the bottom left, the enemy panel at
     * the top right. A null unit or any other side draws nothing.
     */
    public final void drawUnitPanel(Unit unit) {
        int x;
        graphics.setFont(GameData.textFont);
        // Starts from a full 240x320 clip, because earlier drawing may have left a narrower clip
        // behind.
        graphics.setClip(0, 0, 240, 320);
        if (unit != null) {
            if (unit.side == Unit.PLAYER_SIDE) {
                // Three passes of 2-px strips, each row one pixel narrower than the last, give the
                // panel a slanted right edge. Each later pass starts one pixel lower and paints
                // over most of the one before, leaving a thin rim of the earlier colours.
                for (x = 0; x < 23; x++) {
                    graphics.setColor(2370612);
                    graphics.fillRect(0, 272 + (x * 2), 198 - x, 2);
                }
                for (x = 0; x < 22; x++) {
                    graphics.setColor(4947100);
                    graphics.fillRect(0, 273 + (x * 2), 196 - x, 2);
                }
                for (x = 0; x < 21; x++) {
                    graphics.setColor(3430512);
                    graphics.fillRect(0, 274 + (x * 2), 196 - x, 2);
                }
                // The portrait sits in a 70x94 box at the bottom-left corner, starting at y = 224.
                graphics.setClip(0, 224, 70, 94);
                // Transform 2 is Sprite.TRANS_MIRROR, so the player portrait is flipped.
                // portraitCropOrigins gives the source x,y per typeId and has six rows, so typeId
                // must stay below 6.
                graphics.drawRegion(StoryScreen.dialogFaces[unit.typeId], portraitCropOrigins[unit.typeId][0], portraitCropOrigins[unit.typeId][1], 70, 94, 2, 0, 224, 0);
                // uiImages[36] stacks two 8-px labels. The first clip shows its top half; the
                // second clip is at y = 307 with the image drawn at 299, so it shows rows 8 to 15.
                graphics.setClip(78, 296, 30, 8);
                graphics.drawImage(uiImages[36], 78, 296, 0);
                graphics.setClip(78, 307, 30, 8);
                graphics.drawImage(uiImages[36], 78, 299, 0);
                // The current value is right-aligned to end at x = 126. The slash glyph
                // uiImages[25] at x = 130 separates it from the maximum.
                drawNumber(unit.hp, 126, 296, 0, uiImages[12], graphics);
                // The maximum must start at 134, so its right edge is pushed out by eight pixels
                // per digit: a maxHp of 250 ends at 158.
                drawNumber(unit.maxHp, (digitCount(unit.maxHp) * 8) + 134, 296, 0, uiImages[12], graphics);
                drawNumber(unit.mp, 126, 307, 0, uiImages[12], graphics);
                drawNumber(unit.maxMp, (digitCount(unit.maxMp) * 8) + 134, 307, 0, uiImages[12], graphics);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(uiImages[25], 130, 296, 0);
                graphics.drawImage(uiImages[25], 130, 307, 0);
                graphics.setColor(16777215);
                // uiImages[2] is a column of 11-px name rows. Raising the image by typeId*11
                // brings row typeId under the clip: typeId 2 draws it at y = 257, which shows rows
                // 22 to 32.
                graphics.setClip(78, 279, 36, 11);
                graphics.drawImage(uiImages[2], 78, 279 - (unit.typeId * 11), 0);
                graphics.setClip(120, 281, 15, 8);
                graphics.drawImage(uiImages[31], 120, 281, 0);
                // Once experience reaches the threshold, the next level is shown. This test must
                // match the gauge test below, or the number and the bar disagree.
                if (unit.experience < (150 + (58 * unit.level))) {
                    drawRightNumber(unit.level, 138, 280, 0, uiImages[34], graphics);
                } else {
                    drawRightNumber(unit.level + 1, 138, 280, 0, uiImages[34], graphics);
                }
                graphics.setClip(155, 278, 13, 13);
                // uiImages[27] is a row of 13-px element icons starting with element 1. Element 3
                // draws the strip at x = 129, which shows its columns 26 to 38; element 0 would
                // shift the strip right of the clip.
                graphics.drawImage(uiImages[27], 155 - ((unit.element - 1) * 13), 278, 0);
                graphics.setClip(0, 0, 240, 320);
                if (unit.experience < (150 + (58 * unit.level))) {
                    // Gauge height in px, 0..42, scaled to the threshold 150 + 58*level. Example:
                    // level 2 gives threshold 266, so experience 133 gives 133*42/266 = 21 px.
                    x = (unit.experience * 42) / (150 + (58 * unit.level));
                } else {
                    // Past the threshold the gauge refills over a span 58 larger than the
                    // threshold, while the shown level is one higher. Example: level 2, experience
                    // 300 gives (300-266)*42/324 = 4 px.
                    x = ((unit.experience - 150 - (58 * unit.level)) * 42) / (208 + (58 * unit.level));
                }
                // The gauge frame uiImages[38] is drawn first. The fill uiImages[37] is then
                // clipped to the bottom x pixels, ending at y = 316, so the bar grows upward.
                graphics.setClip(163, 274, 32, 42);
                graphics.drawImage(uiImages[38], 163, 274, 0);
                graphics.setClip(165, 316 - x, 32, x);
                graphics.drawImage(uiImages[37], 166, 274, 0);
            } else if (unit.side == Unit.ENEMY_SIDE) {
                // Same three-pass stripes as the player panel, moved 42 to 44 px right and up to y
                // = 48 so the panel hangs from the top-right corner.
                for (x = 0; x < 23; x++) {
                    graphics.setColor(2370612);
                    graphics.fillRect(42 + x, 48 + (x * 2), 198 - x, 2);
                }
                for (x = 0; x < 22; x++) {
                    graphics.setColor(4947100);
                    graphics.fillRect(44 + x, 49 + (x * 2), 196 - x, 2);
                }
                for (x = 0; x < 21; x++) {
                    graphics.setColor(3430512);
                    graphics.fillRect(44 + x, 50 + (x * 2), 196 - x, 2);
                }
                // The enemy portrait gets a 70x94 box in the top-right corner, drawn whole with no
                // crop or mirroring.
                graphics.setClip(170, 0, 70, 94);
                // The enemy portrait is indexed by portraitIndex, so portraitIndex must stay below
                // the 14 slots of portraits.
                graphics.drawImage(portraits[unit.portraitIndex], 170, 0, 0);
                graphics.setClip(82, 72, 30, 8);
                graphics.drawImage(uiImages[36], 82, 72, 0);
                graphics.setClip(82, 83, 30, 8);
                graphics.drawImage(uiImages[36], 82, 75, 0);
                drawNumber(unit.hp, 130, 72, 0, uiImages[12], graphics);
                drawNumber(unit.maxHp, (digitCount(unit.maxHp) * 8) + 138, 72, 0, uiImages[12], graphics);
                drawNumber(unit.mp, 130, 83, 0, uiImages[12], graphics);
                drawNumber(unit.maxMp, (digitCount(unit.maxMp) * 8) + 138, 83, 0, uiImages[12], graphics);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(uiImages[25], 134, 72, 0);
                graphics.drawImage(uiImages[25], 134, 83, 0);
                graphics.setColor(16777215);
                graphics.setClip(82, 55, 48, 11);
                // Enemy names come from the 48-px-wide strip uiImages[44], one 11-px row per
                // nameIndex, chosen the same way as the player's name row.
                graphics.drawImage(uiImages[44], 82, 55 - (unit.nameIndex * 11), 0);
                graphics.setClip(135, 57, 15, 8);
                graphics.drawImage(uiImages[31], 135, 57, 0);
                // Enemies show their stored level with no experience check, and their panel has no
                // experience gauge.
                drawRightNumber(unit.level, 153, 56, 0, uiImages[34], graphics);
                graphics.setClip(62, 54, 13, 13);
                graphics.drawImage(uiImages[27], 62 - ((unit.element - 1) * 13), 54, 0);
            }
        }
    }

    /**
     * Draws num right-aligned so its last digit ends at x, stepping left by digitWidth+spacing for
     * each digit. The strip holds ten equal cells in the order 1 to 9 then 0, so digit d sits
     * (d-1) cells in and 0 sits in the last cell. Example: num 305, cells 8 px wide, x = 126
     * places 5 at 118, 0 at 110 and 3 at 102.
     */
    public static void drawNumber(int num, int x, int y, int spacing, Image image, Graphics graphics) {
        int digitWidth = image.getWidth() / 10;
        int imgHeight = image.getHeight();
        // Zero would never enter the loop below, so it gets its own glyph, with its left edge at
        // x-6 whatever the cell width is.
        if (num == 0) {
            graphics.setClip(x - 6, y, digitWidth, imgHeight);
            graphics.drawImage(image, (x - 6) - (9 * digitWidth), y, 20);
            return;
        }
        // Negative values skip both branches and draw nothing.
        while (num > 0) {
            int digit = num % 10;
            num /= 10;
            x -= digitWidth + spacing;
            graphics.setClip(x, y, digitWidth, imgHeight);
            if (digit != 0) {
                // Anchor 20 is TOP|LEFT, so the strip's top-left corner goes at the computed point
                // and the clip exposes one cell.
                graphics.drawImage(image, x - ((digit - 1) * digitWidth), y, 20);
            } else {
                graphics.drawImage(image, x - (9 * digitWidth), y, 20);
            }
        }
    }

    /**
     * Same right-aligned drawing as drawNumber, plus a leading 0 for one-digit values.
     */
    public static void drawPaddedNumber(int num, int x, int y, int spacing, Image image, Graphics graphics) {
        int digitWidth = image.getWidth() / 10;
        int imgHeight = image.getHeight();
        // True for 0 to 9. The strip is drawn ten cells left of x-6, so the clip, one cell left of
        // x-6, shows the 0 cell; 0 itself then gets a second 0 and prints as two zeros.
        if (num / 10 == 0) {
            graphics.setClip((x - 6) - digitWidth, y, digitWidth, imgHeight);
            graphics.drawImage(image, (x - 6) - (10 * digitWidth), y, 20);
        }
        if (num == 0) {
            graphics.setClip(x - 6, y, digitWidth, imgHeight);
            graphics.drawImage(image, (x - 6) - (9 * digitWidth), y, 20);
            return;
        }
        while (num > 0) {
            int digit = num % 10;
            num /= 10;
            x -= digitWidth + spacing;
            graphics.setClip(x, y, digitWidth, imgHeight);
            if (digit != 0) {
                graphics.drawImage(image, x - ((digit - 1) * digitWidth), y, 20);
            } else {
                graphics.drawImage(image, x - (9 * digitWidth), y, 20);
            }
        }
    }

    /**
     * Draws num starting at x and growing to the right, which suits labels whose left edge is
     * fixed, such as a level after "Lv". It uses the same 1-to-9-then-0 strip as drawNumber.
     */
    public static void drawRightNumber(int num, int x, int y, int spacing, Image image, Graphics graphics) {
        int digitWidth = image.getWidth() / 10;
        int imgHeight = image.getHeight();
        int digits = digitCount(num);
        if (num == 0) {
            graphics.setClip(x, y, digitWidth, imgHeight);
            // Anchor 0 is treated as TOP|LEFT by MIDP Graphics, the same as the 20 used elsewhere.
            graphics.drawImage(image, x - (digitWidth * 9), y, 0);
            return;
        }
        // Moves x to the right end of the number before the right-to-left loop. With cells 6 px
        // wide and spacing 0, level 12 at x = 138 starts at 150, draws 2 at 144 and 1 at 138.
        x += digits * digitWidth;
        while (num > 0) {
            int digit = num % 10;
            num /= 10;
            x -= digitWidth + spacing;
            graphics.setClip(x, y, digitWidth, imgHeight);
            if (digit != 0) {
                graphics.drawImage(image, x - ((digit - 1) * digitWidth), y, 20);
            } else {
                graphics.drawImage(image, x - (9 * digitWidth), y, 20);
            }
        }
    }

    /**
     * Counts decimal digits by repeated division: 305 gives 3. Zero and negative values return 1,
     * so callers that size layouts with it always reserve at least one cell.
     */
    public static int digitCount(int num) {
        int digits = 0;
        while (num > 0) {
            num /= 10;
            digits++;
        }
        if (digits == 0) {
            digits++;
        }
        return digits;
    }

    /**
     * The four one-pixel offsets draw the outline, and the centred copy drawn last covers them in
     * fillColor. The Graphics colour is left at fillColor afterwards.
     */
    public static void drawOutlinedString(String text, int outlineColor, int fillColor, int x, int y, Graphics graphics, int anchor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Only players in the STARTED state are stopped; stopped players keep their slots and are not
     * closed.
     */
    public static void stopAllSounds() {
        try {
            for (int i = 0; i < maxSounds; i++) {
                // An exception from any player ends the loop, so later players are left as they
                // are.
                if (players[i] != null && players[i].getState() == Player.STARTED) {
                    players[i].stop();
                }
            }
        } catch (Exception e) {
        }
    }

    // Each digit bounces to its own height depending on the animation frame.
    public static void drawBouncingNumber(int number, int x, int y, Image image, Graphics graphics, int frameCount) {
        // Each pose lasts two calls, so a full run covers frameCount 0 to 21. Any later frame
        // draws nothing.
        int frame = frameCount / 2;
        // This strip is ordered 0 to 9, unlike the strips used by drawNumber. Drawing it (2d+1)
        // half-cells left of x puts digit d's cell under a one-cell clip centred on x: a 100-px
        // strip and digit 7 give an offset of 15*100/20 = 75, so the clip shows columns 70 to 79.
        if (digitCount(number) == 1) {
            if (frame == 0) {
                graphics.setClip(x - (image.getWidth() / 20), y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 26, 0);
            } else if (frame == 1) {
                graphics.setClip(x - (image.getWidth() / 20), y - 32, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 32, 0);
            } else if (frame == 2) {
                graphics.setClip(x - (image.getWidth() / 20), y - 38, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 38, 0);
            } else if (frame == 3) {
                graphics.setClip(x - (image.getWidth() / 20), y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 26, 0);
            } else if (frame == 4) {
                graphics.setClip(x - (image.getWidth() / 20), y - 22, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 22, 0);
            } else if (frame == 5) {
                graphics.setClip(x - (image.getWidth() / 20), y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 26, 0);
            } else if (frame == 6) {
                graphics.setClip(x - (image.getWidth() / 20), y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 26, 0);
            } else if (frame == 7 || frame == 8 || frame == 9 || frame == 10) {
                graphics.setClip(x - (image.getWidth() / 20), y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20, y - 26, 0);
            }
        } else if (digitCount(number) == 2) {
            // With two digits, the whole number moves half a cell right so the pair stays centred
            // on x. The tens digit sits one cell left of the units, and only appears from frame 1.
            int shift = image.getWidth() / 20;
            if (frame == 0) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
            } else if (frame == 1) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 32, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 32, 0);
                // The tens digit runs its bounce one frame behind the units digit, peaking at y-36
                // in frame 3 where the units digit peaks at y-38 in frame 2, so the bounce travels
                // as a wave from right to left.
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 20, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 20, 0);
            } else if (frame == 2) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 38, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 38, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 30, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 30, 0);
            } else if (frame == 3) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 36, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 36, 0);
            } else if (frame == 4) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 22, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 22, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 30, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 30, 0);
            } else if (frame == 5) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 20, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 20, 0);
            } else if (frame == 6) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 32, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 32, 0);
            } else if (frame == 7 || frame == 8 || frame == 9 || frame == 10) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 26, 0);
            }
        } else if (digitCount(number) == 3) {
            // With three digits, the shift is a full cell, which centres the middle digit on x.
            // The hundreds digit sits two cells left and only appears from frame 2.
            int shift = image.getWidth() / 10;
            if (frame == 0) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
            } else if (frame == 1) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 32, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 32, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 20, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 20, 0);
            } else if (frame == 2) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 38, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 38, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 30, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 30, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 22, image.getWidth() / 10, image.getHeight());
                // For a three-digit number, number/100 is already a single digit, so no modulo is
                // needed here. Numbers of four or more digits match no branch and draw nothing.
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 22, 0);
            } else if (frame == 3) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 36, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 36, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 26, 0);
            } else if (frame == 4) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 22, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 22, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 30, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 30, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 36, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 36, 0);
            } else if (frame == 5) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 20, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 20, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 26, 0);
            } else if (frame == 6) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 32, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 32, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 20, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 20, 0);
            } else if (frame == 7 || frame == 8 || frame == 9 || frame == 10) {
                graphics.setClip((x - (image.getWidth() / 20)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number % 10) * 2) + 1) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 3)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - ((((number / 10) % 10) * 2) + 3) * image.getWidth() / 20 + shift, y - 26, 0);
                graphics.setClip((x - ((image.getWidth() / 20) * 5)) + shift, y - 26, image.getWidth() / 10, image.getHeight());
                graphics.drawImage(image, x - (((number / 100) * 2) + 5) * image.getWidth() / 20 + shift, y - 26, 0);
            }
        }
    }

    /**
     * Same timing and bounce heights as the units digit of drawBouncingNumber: rest at y-26, up to
     * 32 and 38, down to 22, then rest through frame 10. Nothing is drawn after frame 10.
     */
    public static void drawBouncingIcon(int x, int y, Image image, Graphics graphics, int frameCount) {
        int frame = frameCount / 2;
        // Frames 1, 2 and 4 draw their raised or lowered pose and return. Frames 0, 3 and 5 to 10
        // fall through to the resting draw at the end.
        if (frame != 0) {
            if (frame == 1) {
                // The clip is always 32 px wide and starts 8 px left of x, so icons wider than 32
                // px are cut.
                graphics.setClip((x - 8), y - 32, 32, image.getHeight());
                graphics.drawImage(image, (x - 8), y - 32, 0);
                return;
            } else if (frame == 2) {
                graphics.setClip((x - 8), y - 38, 32, image.getHeight());
                graphics.drawImage(image, (x - 8), y - 38, 0);
                return;
            } else if (frame != 3) {
                if (frame == 4) {
                    graphics.setClip((x - 8), y - 22, 32, image.getHeight());
                    graphics.drawImage(image, (x - 8), y - 22, 0);
                    return;
                } else if (!(frame == 5 || frame == 6 || frame == 7 || frame == 8 || frame == 9)) {
                    if (frame != 10) {
                        return;
                    }
                }
            }
        }
        graphics.setClip((x - 8), y - 26, 32, image.getHeight());
        graphics.drawImage(image, (x - 8), y - 26, 0);
    }

    /**
     * Starts soundId as an endlessly looping track. When sound is disabled, the call does nothing
     * at all and leaves any playing track running.
     */
    public final void playSound(int soundId) {
        if (soundEnabled) {
            stopAllSounds();
            // The previous track's player is closed and its slot cleared. The next request for
            // that id reloads it from its resource, even if it is the same id as the one just
            // closed.
            if (activePlayer >= 0) {
                if (players[activePlayer] != null) {
                    players[activePlayer].close();
                }
                players[activePlayer] = null;
                activePlayer = -1;
            }
            try {
                // An id outside 0 to 11 throws here. The catch below swallows it, so nothing plays
                // and nothing is reported.
                if (players[soundId] == null) {
                    loadSound(soundId);
                }
                players[soundId].realize();
                players[soundId].prefetch();
                // This line is reached only after realize and prefetch succeed. If loadSound
                // produced null, realize throws first and activePlayer stays -1.
                activePlayer = soundId;
                if (players[soundId] != null) {
                    // A loop count of -1 makes the MMAPI player repeat until it is stopped.
                    players[soundId].setLoopCount(-1);
                    players[soundId].start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wraps the resource stream in an MMAPI Player of the given content type. It returns null
     * after printing the trace when creation fails with an IOException or MediaException.
     */
    private Player createPlayer(String resource, String format) {
        InputStream input = getClass().getResourceAsStream(resource);
        try {
            return Manager.createPlayer(input, format);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (MediaException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    private void loadSound(int index) {
        // Sound ids map directly to MIDI files, so id 3 loads "/sound/3.mid".
        players[index] = createPlayer(new StringBuffer().append("/sound/").append(index).append(".mid").toString(), "audio/midi");
    }

    /**
     * Packs such as n.h, s.h and e.h hold many images back to back. offset is the byte position of
     * one image's length header, and the bytes after it are handed to Image.createImage. Any read
     * failure returns null instead of throwing.
     */
    public final Image loadImageAtOffset(String resource, long offset) {
        byte[] data;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resource));
            // skip may move less than offset on some streams, so skipBytes repeats it until the
            // header is reached.
            stream.skipBytes((int) offset);
            // The image bytes are preceded by a big-endian 32-bit length.
            data = new byte[((stream.read() & 255) << 24) | ((stream.read() & 255) << 16) | ((stream.read() & 255) << 8) | (stream.read() & 255)];
            stream.readFully(data, 0, data.length);
            stream.close();
            // A collection is requested after each read, so the stream's buffers can be reclaimed
            // before the decoded image is allocated.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
        // Decoding happens outside the try, so bytes that are not a valid image throw to the
        // caller rather than returning null.
        return Image.createImage(data, 0, data.length);
    }
}
