/*
 * Represents one combatant on the battle grid: its grid and pixel position, side, stats and the
 * per-frame animation state, plus the movement, range, targeting and damage rules of the tactical
 * battle. Enemy units fill their stats from 32-byte records in /monster.bin at construction, while
 * player units skip that step and need their stats and sprite assigned elsewhere. Each render call
 * advances one frame: it steps a moving unit 4 pixels toward its next waypoint and scrolls
 * BattleMap's camera, then draws the sprite and effects chosen by state and frame.
 * computeMoveRange, getAttackTiles, getSkillTargetTiles and getAdjacentTiles fill the static
 * vectors reachTiles and tileList, so the most recent call from any unit replaces the earlier
 * result. attackRole, useSkill and useItem change a target's hp or mp and set lastDamage and, on a
 * miss or kill, the state that the target's own render then plays.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State codes set by this class and read by render: 1 attack, 2 skill, 3 waiting, 4 moving, 5
 * idle, 6 hit, 7 killed, 8 healed, 9 hit by magic, 10 killed by magic, 11 level-up, 12 missed
 * attack, 13 missed magic. Any other value draws nothing in render, although frame still advances.
 */
public final class Unit
{

    //定义一些常量  
    public static byte PLAYER_SIDE = 0;
    public static byte ENEMY_SIDE = 1;
    /**
     * Shared images handed to GameScreen.drawBouncingNumber and drawBouncingIcon: hitImage for
     * damage numbers, healHpImage for every restore number drawn by render, and missImage for the
     * miss icon.
     */
    public static Image hitImage, healHpImage, healMpImage, missImage;
    /**
     * The pixel position used by every draw in render is gridX * BattleMap.tileWidth + offsetX,
     * and the same for y with tileHeight.
     */
    public int gridX; //unit的网格坐标x
    public int gridY; //unit的网格坐标y
    /**
     * Holds the in-step pixel offset, from -tileWidth to tileWidth while moving and 0 in every
     * other state; being a byte, it can only reach a tile size below 128.
     */
    public byte offsetX; //unit的相对坐标x
    public byte offsetY; //unit的相对坐标y
    /**
     * 1 draws the sprite as stored and 0 draws it flipped; render sets it only on horizontal
     * steps, so a purely vertical move keeps the previous facing.
     */
    public byte facing; //方向
    public byte side; //属于哪一方
    public int state; //状态
    /**
     * Counted down by one in each render call and held at zero once it gets there.
     */
    public int delay; //延时
    public static boolean skillActive = false; //是否绘制技能附加效果
    /**
     * Static, so one skill selection is shared by every unit: render, inSkillRange and useSkill
     * all index Spell.table with skillIndex, and state 8 treats the value -1 as a heal that uses
     * no spell.
     */
    public static byte skillIndex; //当前技能编号

    /**
     * Set true when a player unit reaches the end of its path and cleared again by setPath.
     */
    public boolean finished = false;

    //需要用到的一些临时变量
    public static Vector reachTiles = new Vector();
    private static Vector checkedTiles = new Vector();
    /**
     * Shared result vector for getAttackTiles, getSkillTargetTiles and getAdjacentTiles; each call
     * clears it first, so a caller holding the returned Vector sees it change on the next call
     * from any unit.
     */
    public static Vector tileList = new Vector();
    /**
     * Scratch reference to the most recent {x, y, value} array built or scanned by floodMoveRange
     * and the tile-list methods; it is an instance field, but the arrays it points at live in the
     * static vectors reachTiles and tileList.
     */
    public int[] tileEntry;
    /**
     * Set as a side effect of every terrainCost call to the unit found at the checked tile, or to
     * null when that tile is empty.
     */
    public static Unit occupant;

    //行走相关
    public int[][] path;
    public int pathIndex; //路径点
    public int speed;

    //动作到了第几帧
    public int frame;

    //绘图
    public Role sprite;
    /**
     * Amount shown by render's bouncing number: damage taken, hp or mp restored, or 0 on a miss;
     * the acting unit writes it onto the target unit, not onto itself.
     */
    public int lastDamage;

    /**
     * Static buffer for one raw 32-byte record, filled by loadMonsterRecord and parsed by
     * loadStats right after.
     */
    public static byte[] monsterRecord;
    /**
     * hp and mp are shorts, so the int results of damage and healing are narrowed when they are
     * applied with -= and +=.
     */
    public short typeId, hp, maxHp, mp, maxMp;
    public short attack, magic, defense, magicDefense, criticalRate, moveRange;
    public short expValue, goldReward;
    public short bonusAttack, bonusDefense, bonusMagic, bonusSpeed;
    /**
     * growthIndex selects the row of GameData.levelUpGains used by levelUp; element picks a column
     * of GameData.elementFactors when this unit attacks and a row when it is the target.
     */
    public byte nameIndex, portraitIndex, modelId, level, growthIndex, category, element, rarity, grade, dropRate, armor, flag, statusFlag, buffTurns, debuffTurns, shield;
    public short experience;

    //构造方法，参数定义了unit的坐标、人物类型、方向和阵营
    public Unit(int x, int y, int type, byte dir, byte side)
    {
        // Player units skip loadStats and Role creation here, so their stats and sprite must be
        // assigned by other code before render, which calls sprite methods in every drawn state.
        gridX = x;
        gridY = y;
        typeId = (short) type;
        facing = dir;
        this.side = side;
        // New units start in state 5, the idle pose that plays sequence 0 with the running frame.
        state = 5;
        System.out.println("init Role, The force is: " + side);
        if (side == ENEMY_SIDE)
        {
            // loadStats also overwrites typeId with the value stored in the record, and the
            // modelId it reads chooses the Role built on the next line, so the two calls must stay
            // in this order.
            loadStats(typeId);
            sprite = new Role(modelId);
        }
    }

    private void loadStats(int unitTypeId)
    {
        // Fills the static monsterRecord first; the 32 bytes are then parsed below in the exact
        // field order of the record.
        loadMonsterRecord(unitTypeId);
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(monsterRecord));
        // Exceptions are swallowed: fields read before a failure keep their new values, later
        // fields keep their previous values, and the constructor still goes on to build the Role.
        try
        {
            // The reads take 2+1+1+1+1+2+2+2+8+1+1+4+2+1+2+1 = 32 bytes, exactly one record, so
            // reordering or resizing any field shifts every field read after it.
            typeId = din.readShort();
            nameIndex = din.readByte();
            portraitIndex = din.readByte();
            modelId = din.readByte();
            level = din.readByte();
            experience = din.readShort();
            // hp and mp both start full, each equal to its maximum.
            hp = maxHp = din.readShort();
            mp = maxMp = din.readShort();
            // Combat stats are stored times ten. Code elsewhere divides by 10 again: attack / 10
            // in damage, moveRange / 10 in computeMoveRange, criticalRate / 10 in rollCritical.
            attack = (short) (din.readShort() * 10);
            // Each product is computed in int and cast to short, so a stored value above 3276
            // wraps negative; 3276 gives 32760, the largest product that still fits.
            defense = (short) (din.readShort() * 10);
            magic = (short) (din.readShort() * 10);
            magicDefense = (short) (din.readShort() * 10);
            criticalRate = (short) (din.readByte() * 10);
            moveRange = (short) (din.readByte() * 10);
            category = din.readByte();
            element = din.readByte();
            rarity = din.readByte();
            grade = din.readByte();
            expValue = din.readShort();
            dropRate = din.readByte();
            goldReward = din.readShort();
            armor = din.readByte();
        }
        catch (Exception ex)
        {
        }
    }

    private void loadMonsterRecord(int recordIndex)
    {
        // The resource stream is opened again for each call, so every enemy construction rereads
        // the file header before skipping to its record.
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/monster.bin"));
        try
        {
            // The file starts with a 2-byte record count that is only printed; records follow at
            // fixed 32-byte strides, so record n starts at byte 2 + 32n, for example record 3 at
            // byte 98.
            short recordCount = dis.readShort();
            System.out.println("roleNum:" + recordCount);
            dis.skipBytes(recordIndex * 32);
            // monsterRecord is static, so it holds only the most recently loaded record. If the
            // read fails before this line, monsterRecord keeps the previous record and loadStats
            // parses that.
            monsterRecord = new byte[32];
            dis.readFully(monsterRecord, 0, monsterRecord.length);
            dis.close();
        }
        catch (Exception ex)
        {
        }
    }

    //根据游戏当前状态绘制unit
    //这里考虑了单元移动和攻击时动画
    //这里用到BattleMap.tileWidth和BattleMap.tileHeight
    //用于对齐网格坐标  //用frame跟踪动画进度
    public final void render(Graphics g)
    {
        //延时递减
        if (delay > 0)
        {
            // Counts down once per render call and stops at zero.
            delay--;
        }

        //移动
        if (state == 4)
        {
            // scrolling stays true for every call of the move and is cleared only when the path is
            // finished.
            BattleMap.scrolling = true;
            //根据即将到达下一个路径点的状态进行
            if (pathIndex < path.length)
            {
                // Steps are 4 pixels per call on each axis toward path[pathIndex]; a waypoint that
                // differs in both x and y moves both offsets in the same call.
                if (path[pathIndex][0] > gridX)
                { //x 正 方向移动   向右移动
                    facing = 1;
                    offsetX += 4;
                    // The camera follows only once the unit sits at or past the middle column of
                    // the 240-pixel view: at the middle it matches the unit's 4 pixels, beyond it
                    // moves 6 to catch up. With a tileWidth of 16 the middle column is 240 / 16 /
                    // 2 = 7 tiles from cameraTileX.
                    if ((gridX - BattleMap.cameraTileX) == 240 / BattleMap.tileWidth / 2)
                    {
                        BattleMap.cameraPixelX += 4;
                    }
                    else if ((gridX - BattleMap.cameraTileX) > 240 / BattleMap.tileWidth / 2)
                    {
                        BattleMap.cameraPixelX += 6;
                    }
                    // Clamps the camera so the 240-pixel view never runs past the right map edge;
                    // for example a map 30 tiles wide with 16-pixel tiles allows at most 480 - 240
                    // = 240.
                    if (BattleMap.cameraPixelX > BattleMap.mapWidth * BattleMap.tileWidth - 240)
                    {
                        BattleMap.cameraPixelX = BattleMap.mapWidth * BattleMap.tileWidth - 240;
                    }
                }
                else if (path[pathIndex][0] < gridX)
                {     //x 负方向移动   向左移动
                    // Leftward steps mirror the rightward case: scrolling happens while the unit
                    // is at or left of the middle column, and the camera stops at 0.
                    facing = 0;
                    offsetX -= 4;
                    if ((gridX - BattleMap.cameraTileX) == 240 / BattleMap.tileWidth / 2)
                    {
                        BattleMap.cameraPixelX -= 4;
                    }
                    else if ((gridX - BattleMap.cameraTileX) < 240 / BattleMap.tileWidth / 2)
                    {
                        BattleMap.cameraPixelX -= 6;
                    }
                    if (BattleMap.cameraPixelX < 0)
                    {
                        BattleMap.cameraPixelX = 0;
                    }

                }
                if (path[pathIndex][1] > gridY)
                {    //Y 正向移动   向下移动
                    offsetY += 4;
                    // Vertical scrolling uses the same rule with a 320-pixel view height; with a
                    // tileHeight of 16 the middle row is 320 / 16 / 2 = 10 tiles from cameraTileY,
                    // and the camera is clamped to the top and bottom map edges.
                    if ((gridY - BattleMap.cameraTileY) == 320 / BattleMap.tileHeight / 2)
                    {
                        BattleMap.cameraPixelY += 4;
                    }
                    else if ((gridY - BattleMap.cameraTileY) > 320 / BattleMap.tileHeight / 2)
                    {
                        BattleMap.cameraPixelY += 6;
                    }
                    if (BattleMap.cameraPixelY > BattleMap.mapHeight * BattleMap.tileHeight - 320)
                    {
                        BattleMap.cameraPixelY = BattleMap.mapHeight * BattleMap.tileHeight - 320;
                    }


                }
                else if (path[pathIndex][1] < gridY)
                {     //Y 负方向移动   向上移动
                    offsetY -= 4;
                    if ((gridY - BattleMap.cameraTileY) == 320 / BattleMap.tileHeight / 2)
                    {
                        BattleMap.cameraPixelY -= 4;
                    }
                    else if ((gridY - BattleMap.cameraTileY) < 320 / BattleMap.tileHeight / 2)
                    {
                        BattleMap.cameraPixelY -= 6;
                    }
                    if (BattleMap.cameraPixelY < 0)
                    {
                        BattleMap.cameraPixelY = 0;
                    }
                }
                // A step completes when either offset reaches a full tile. Since offsets change by
                // exactly 4, tileWidth and tileHeight must be multiples of 4 for the equality to
                // be met; for example a 16-pixel tile takes four calls per step.
                if (offsetX == -BattleMap.tileWidth || offsetX == BattleMap.tileWidth || offsetY == -BattleMap.tileHeight || offsetY == BattleMap.tileHeight)
                {
                    //清零
                    offsetX = 0;
                    offsetY = 0;
                    //坐标改变
                    gridX = path[pathIndex][0];
                    gridY = path[pathIndex][1];
                    // The grid position jumps to the waypoint while the offsets restart at 0, so
                    // the pixel position gridX * tileWidth + offsetX stays continuous; pathIndex
                    // advances only here, once per finished tile.
                    pathIndex++;
                }
            }
            else   //已到达终点
            {
                // Reached once pathIndex passes the last row; a path of a single row comes
                // straight here on the first call after setPath.
                BattleMap.scrolling = false;
                if (side == PLAYER_SIDE)
                {
                    // Player units return to the idle state and raise finished for whatever polls
                    // it.
                    state = 5;
                    finished = true;
                }
                else
                {
                    int target[];
                    // An enemy that has reached the end of its path attacks the best target in
                    // range through BattleMap.attackAt. With none in range it goes to state 3 and
                    // waits. Player units instead go idle and set finished.
                    if ((target = findBestTarget(BattleMap.instance.units))[2] > 0)
                    {

                        BattleMap.instance.attackAt(target[0], target[1]);
                    }
                    else
                    {
                        state = 3;
                    }
                }
            }
        }
        else
        {
            // Outside movement the offsets are forced to 0, so the sprite and every effect sit
            // exactly on the tile.
            offsetX = 0;
            offsetY = 0;
        }
        // These state checks are separate from the movement block, so a unit in state 4 runs the
        // stepping code above and then the state 4 draw below in the same call.
        if (state == 1)
        { //攻击
            // Attack timing: frames below Settings.attackWindupFrames play action 3, the next
            // Settings.attackStrikeFrames frames play action 4, and after that action 0.
            if (frame < Settings.attackWindupFrames)
            {
                // Both side branches pick the same sequence in this state; the split by side only
                // changes the result in state 2, where players and enemies use different
                // sequences.
                if (side == PLAYER_SIDE)
                {
                    sprite.setSequence(3);
                }
                else if (side == ENEMY_SIDE)
                {
                    sprite.setSequence(3);
                }
                sprite.setFrame(frame);
            }
            else
            if (frame < Settings.attackWindupFrames + Settings.attackStrikeFrames)
            {
                if (side == PLAYER_SIDE)
                {
                    sprite.setSequence(4);
                }
                else if (side == ENEMY_SIDE)
                {
                    sprite.setSequence(4);
                }
                sprite.setFrame(frame - Settings.attackWindupFrames);
            }
            else
            {
                if (side == PLAYER_SIDE)
                {
                    sprite.setSequence(0);
                }
                else if (side == ENEMY_SIDE)
                {
                    sprite.setSequence(0);
                }
                // After the strike window sequence 0 is shown while the frame index passed to the
                // sprite keeps growing past attackWindupFrames.
                sprite.setFrame(frame - Settings.attackWindupFrames);
            }

            // Each state branch draws the sprite before its effects, so effects are painted over
            // the body.
            drawSprite(g);
        }
        else
        {
            if (state == 2)
            { //使用技能
                // Skill timing follows Settings.skillWindupFrames and Settings.skillCastFrames the
                // same way. Player units take their actions from Settings.skillWindupSequence and
                // Settings.skillCastSequence, while enemies use 5 and 6.
                if (frame < Settings.skillWindupFrames)
                {
                    if (side == PLAYER_SIDE)
                    {
                        sprite.setSequence(Settings.skillWindupSequence);
                    }
                    else if (side == ENEMY_SIDE)
                    {
                        sprite.setSequence(5);
                    }
                    sprite.setFrame(frame);
                }
                else
                if (frame < Settings.skillWindupFrames + Settings.skillCastFrames)
                {
                    if (side == PLAYER_SIDE)
                    {
                        sprite.setSequence(Settings.skillCastSequence);
                    }
                    else if (side == ENEMY_SIDE)
                    {
                        sprite.setSequence(6);
                    }
                    sprite.setFrame(frame - Settings.skillWindupFrames);
                }
                else
                {
                    if (side == PLAYER_SIDE)
                    {
                        sprite.setSequence(0);
                    }
                    else if (side == ENEMY_SIDE)
                    {
                        sprite.setSequence(0);
                    }
                    sprite.setFrame(frame - Settings.skillWindupFrames);
                }
                drawSprite(g);

                //绘制大型技能特效
                if (Spell.table[skillIndex].type < 2)
                {
                    // Spells with type below 2 and tier above 4 add a 12-frame superSkillSprite
                    // effect over the caster, starting at frame 0 alongside the windup.
                    if (Spell.table[skillIndex].tier > 4 && frame < 12)
                    {
                        GameScreen.superSkillSprite.setFrame(frame);
                        // Every effect draw translates the Graphics origin to the unit's pixel
                        // position, paints, and translates back by the same amount; leaving out
                        // the second translate would shift everything drawn afterwards in the
                        // frame.
                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                        GameScreen.superSkillSprite.paint(g, GameScreen.superSkillImage);
                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                    }
                }

                //绘制必杀技效果
                if (skillActive)
                {
                    //绘制技能附加效果
                    if (Spell.table[skillIndex].type == 0)
                    {
                        // With skillActive set, type-0 spells show healthSprite on the caster:
                        // skillIndex below 8 uses sequence 0 and shows the number from frame 4,
                        // other indexes use sequence 1 and wait until frame 12. Other spell types
                        // play hpToMpSprite with the number from frame 2.
                        if (skillIndex < 8)
                        {
                            GameScreen.healthSprite.currentSequence = 0;
                        }
                        else
                        {
                            GameScreen.healthSprite.currentSequence = 1;
                        }
                        GameScreen.healthSprite.setFrame(frame);
                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                        GameScreen.healthSprite.paint(g, GameScreen.healthImage);
                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                        if (skillIndex < 8)
                        {
                            if (frame >= 4)
                            {
                                // The last argument advances the number's bounce by one step every
                                // two frames, starting at 0 when it first appears; for example at
                                // frame 9 it is (9 - 4) / 2 = 2.
                                GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 4) / 2);
                            }
                        }
                        else
                        {
                            if (frame >= 12)
                            {
                                GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 12) / 2);
                            }
                        }

                    }
                    else
                    {
                        GameScreen.hpToMpSprite.setFrame(frame);
                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                        GameScreen.hpToMpSprite.paint(g, GameScreen.hpToMpImage);
                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                        // The hpToMp number shows from frame 2 and bounces at the same half rate
                        // as the others.
                        if (frame >= 2)
                        {
                            GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 2) / 2);
                        }
                    }
                }


            }
            else
            {
                // Waiting shows sequence 0 frozen on frame 0, while idle state 5 further down
                // plays the same sequence with the running frame.
                if (state == 3)
                { //待命
                    if (side == PLAYER_SIDE)
                    {
                        sprite.setSequence(0);
                    }
                    else if (side == ENEMY_SIDE)
                    {
                        sprite.setSequence(0);
                    }
                    sprite.setFrame(0);
                    drawSprite(g);
                }
                else
                {
                    if (state == 4)
                    { //移动
                        // Walking plays sequence 1 with the running frame count; frame is not
                        // reset by setPath, so the walk cycle continues from wherever the count
                        // stands.
                        if (side == PLAYER_SIDE)
                        {
                            sprite.setSequence(1);
                        }
                        else if (side == ENEMY_SIDE)
                        {
                            sprite.setSequence(1);
                        }
                        sprite.setFrame(frame);
                        drawSprite(g);
                    }
                    else
                    {
                        if (state == 5)
                        { //待命
                            if (side == PLAYER_SIDE)
                            {
                                sprite.setSequence(0);
                            }
                            else if (side == ENEMY_SIDE)
                            {
                                sprite.setSequence(0);
                            }
                            sprite.setFrame(frame);
                            drawSprite(g);
                        }
                        else
                        {
                            if (state == 6)
                            {  //受到攻击
                                // Hit reaction: normal pose, then pose 2 held on its first frame,
                                // then normal again. The slash effect plays for 12 frames starting
                                // at Settings.attackWindupFrames.
                                if (frame < Settings.attackWindupFrames)
                                {
                                    if (side == PLAYER_SIDE)
                                    {
                                        sprite.setSequence(0);
                                    }
                                    else if (side == ENEMY_SIDE)
                                    {
                                        sprite.setSequence(0);
                                    }
                                    sprite.setFrame(frame);
                                }
                                else
                                if (frame < Settings.attackWindupFrames + Settings.attackStrikeFrames)
                                {
                                    if (side == PLAYER_SIDE)
                                    {
                                        sprite.setSequence(2);
                                    }
                                    else if (side == ENEMY_SIDE)
                                    {
                                        sprite.setSequence(2);
                                    }
                                    sprite.setFrame(0);
                                }
                                else
                                {
                                    if (side == PLAYER_SIDE)
                                    {
                                        sprite.setSequence(0);
                                    }
                                    else if (side == ENEMY_SIDE)
                                    {
                                        sprite.setSequence(0);
                                    }
                                    sprite.setFrame(frame);
                                }
                                drawSprite(g);
                                //攻击特效
                                if (frame >= Settings.attackWindupFrames && frame < Settings.attackWindupFrames + 12)
                                {
                                    // The slash effect's own frame restarts at 0 when the window
                                    // opens, so attackSprite is given frames 0 to 11.
                                    GameScreen.attackSprite.setFrame(frame - Settings.attackWindupFrames);
                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                    GameScreen.attackSprite.paint(g, GameScreen.attackImage);
                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                }
                                // The damage number begins when the strike window ends, at bounce
                                // step 0.
                                if (frame >= Settings.attackWindupFrames + Settings.attackStrikeFrames)
                                {
                                    GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, hitImage, g, (frame - Settings.attackWindupFrames - Settings.attackStrikeFrames) / 2);
                                }

                            }
                            else
                            {
                                // Magic hits follow the state 6 layout but time against
                                // skillWindupFrames and skillCastFrames instead of the attack
                                // settings.
                                if (state == 9)
                                {  //受到魔法攻击
                                    if (frame < Settings.skillWindupFrames)
                                    {
                                        if (side == PLAYER_SIDE)
                                        {
                                            sprite.setSequence(0);
                                        }
                                        else if (side == ENEMY_SIDE)
                                        {
                                            sprite.setSequence(0);
                                        }
                                        sprite.setFrame(frame);
                                    }
                                    else
                                    if (frame < Settings.skillWindupFrames + Settings.skillCastFrames)
                                    {
                                        if (side == PLAYER_SIDE)
                                        {
                                            sprite.setSequence(2);
                                        }
                                        else if (side == ENEMY_SIDE)
                                        {
                                            sprite.setSequence(2);
                                        }
                                        sprite.setFrame(0);
                                    }
                                    else
                                    {
                                        if (side == PLAYER_SIDE)
                                        {
                                            sprite.setSequence(0);
                                        }
                                        else if (side == ENEMY_SIDE)
                                        {
                                            sprite.setSequence(0);
                                        }
                                        sprite.setFrame(frame);
                                    }
                                    drawSprite(g);
                                    //技能编号12~23的魔法特效
                                    if (Spell.table[skillIndex].index > 11 && Spell.table[skillIndex].index < 24)
                                    {
                                        // Only Spell index 12 to 23 shows the 12-frame fire effect
                                        // and only 24 to 31 the 18-frame bomb effect below; other
                                        // indexes show just the pose and the number.
                                        if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 12)
                                        {
                                            GameScreen.fireSprite.setFrame(frame - Settings.skillWindupFrames);
                                            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                            GameScreen.fireSprite.paint(g, GameScreen.fireImage);
                                            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                        }
                                    }
                                    //技能编号24~31的爆炸特效
                                    if (Spell.table[skillIndex].index > 23 && Spell.table[skillIndex].index < 32)
                                    {
                                        if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 18)
                                        {
                                            GameScreen.bombSprite.setFrame(frame - Settings.skillWindupFrames);
                                            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                            GameScreen.bombSprite.paint(g, GameScreen.bombImage);
                                            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                        }
                                    }
                                    if (frame >= Settings.skillWindupFrames + Settings.skillCastFrames)
                                    {
                                        GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, hitImage, g, (frame - Settings.skillWindupFrames - Settings.skillCastFrames) / 2);
                                    }
                                }
                                else
                                {
                                    if (state == 7)
                                    {   //死亡
                                        if (side == PLAYER_SIDE)
                                        {
                                            sprite.setSequence(2);
                                        }
                                        else if (side == ENEMY_SIDE)
                                        {
                                            sprite.setSequence(2);
                                        }
                                        sprite.setFrame(0);
                                        // The body stays visible until 12 frames past
                                        // Settings.attackWindupFrames. After that only the 16-frame
                                        // death effect plays, from attackWindupFrames + 12 to
                                        // attackWindupFrames + 28.
                                        if (frame < Settings.attackWindupFrames + 12)
                                        {
                                            drawSprite(g);
                                        }
                                        //攻击特效
                                        if (frame >= Settings.attackWindupFrames && frame < Settings.attackWindupFrames + 12)
                                        {
                                            GameScreen.attackSprite.setFrame(frame - Settings.attackWindupFrames);
                                            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                            GameScreen.attackSprite.paint(g, GameScreen.attackImage);
                                            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                        }
                                        else
                                        if (frame >= Settings.attackWindupFrames + 12 && frame < Settings.attackWindupFrames + 28)
                                        {
                                            //死亡特效
                                            GameScreen.deathSprite.setFrame(frame - Settings.attackWindupFrames - 12);
                                            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                            GameScreen.deathSprite.paint(g, GameScreen.deathImage);
                                            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                        }
                                        // The test is > here where state 6 uses >=, so a killing
                                        // blow shows its number one frame after the strike window
                                        // ends, still at bounce step 0.
                                        if (frame > Settings.attackWindupFrames + Settings.attackStrikeFrames)
                                        {
                                            GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, hitImage, g, (frame - Settings.attackWindupFrames - Settings.attackStrikeFrames) / 2);
                                        }

                                    }
                                    else
                                    {
                                        if (state == 10)
                                        {   //被魔法击杀
                                            if (side == PLAYER_SIDE)
                                            {
                                                sprite.setSequence(2);
                                            }
                                            else if (side == ENEMY_SIDE)
                                            {
                                                sprite.setSequence(2);
                                            }
                                            sprite.setFrame(0);
                                            // A magic kill draws the body only while the spell
                                            // effect plays and then only the death effect; an
                                            // index outside 12 to 31 draws neither body nor
                                            // effect, just the number.
                                            if (Spell.table[skillIndex].index > 11 && Spell.table[skillIndex].index < 24)
                                            {
                                                // For fire spells the body stays until
                                                // skillWindupFrames + 12 and the death effect runs
                                                // over the following 16 frames, with deathSprite
                                                // frames 0 to 15.
                                                if (frame < Settings.skillWindupFrames + 12)
                                                {
                                                    drawSprite(g);
                                                }
                                                //魔法特效
                                                if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 12)
                                                {
                                                    GameScreen.fireSprite.setFrame(frame - Settings.skillWindupFrames);
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.fireSprite.paint(g, GameScreen.fireImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                }
                                                else
                                                if (frame >= Settings.skillWindupFrames + 12 && frame < Settings.skillWindupFrames + 28)
                                                {
                                                    //死亡特效
                                                    GameScreen.deathSprite.setFrame(frame - Settings.skillWindupFrames - 12);
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.deathSprite.paint(g, GameScreen.deathImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                }
                                            }
                                            if (Spell.table[skillIndex].index > 23 && Spell.table[skillIndex].index < 32)
                                            {
                                                if (frame < Settings.skillWindupFrames + 18)
                                                {
                                                    drawSprite(g);
                                                }
                                                //爆炸特效
                                                if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 18)
                                                {
                                                    GameScreen.bombSprite.setFrame(frame - Settings.skillWindupFrames);
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.bombSprite.paint(g, GameScreen.bombImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                }
                                                else
                                                if (frame >= Settings.skillWindupFrames + 12 && frame < Settings.skillWindupFrames + 28)
                                                {
                                                    //死亡特效
                                                    GameScreen.deathSprite.setFrame(frame - Settings.skillWindupFrames - 18);
                                                    // The bomb branch above takes every frame below
                                                    // skillWindupFrames + 18, so this death effect runs
                                                    // from +18 to +27, with deathSprite frames 0 to 9.
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.deathSprite.paint(g, GameScreen.deathImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                }
                                            }

                                            // As in state 7, > delays the number one frame past
                                            // the cast window.
                                            if (frame > Settings.skillWindupFrames + Settings.skillCastFrames)
                                            {
                                                GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, hitImage, g, (frame - Settings.skillWindupFrames - Settings.skillCastFrames) / 2);
                                            }

                                        }
                                        else
                                        {
                                            if (state == 8)
                                            {   //被回复
                                                if (side == PLAYER_SIDE)
                                                {
                                                    sprite.setSequence(0);
                                                }
                                                else if (side == ENEMY_SIDE)
                                                {
                                                    sprite.setSequence(0);
                                                }
                                                sprite.setFrame(frame);
                                                // After the body, the heal effect is chosen by
                                                // skillIndex: -1 plays cureSprite with the number
                                                // from frame 2; below 8 healthSprite sequence 0 from
                                                // frame 4; 8 to 11 sequence 1 from frame 12; 12 to
                                                // 35 supplyMpSprite from frame 2; 36 and above add
                                                // no effect or number. Any other negative index
                                                // falls into the below-8 case.
                                                drawSprite(g);
                                                //治疗特效
                                                if (skillIndex == -1)
                                                {
                                                    GameScreen.cureSprite.setFrame(frame);
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.cureSprite.paint(g, GameScreen.cureImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                    if (frame >= 2)
                                                    {
                                                        GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 2) / 2);
                                                    }

                                                }
                                                else
                                                {
                                                    //补充生命值，法力值
                                                    if (skillIndex < 8)
                                                    {
                                                        //补充生命值
                                                        GameScreen.healthSprite.currentSequence = 0;
                                                        GameScreen.healthSprite.setFrame(frame);
                                                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                        GameScreen.healthSprite.paint(g, GameScreen.healthImage);
                                                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                        if (frame >= 4)
                                                        {
                                                            GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 4) / 2);
                                                        }

                                                    }
                                                    else
                                                    if (skillIndex < 12)
                                                    {
                                                        //补充生命值
                                                        GameScreen.healthSprite.currentSequence = 1;
                                                        GameScreen.healthSprite.setFrame(frame);
                                                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                        GameScreen.healthSprite.paint(g, GameScreen.healthImage);
                                                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                        if (frame >= 12)
                                                        {
                                                            GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 12) / 2);
                                                        }
                                                    }
                                                    else
                                                    if (skillIndex < 36)
                                                    {
                                                        //补充法力值
                                                        GameScreen.supplyMpSprite.setFrame(frame);
                                                        g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                        GameScreen.supplyMpSprite.paint(g, GameScreen.supplyMpImage);
                                                        g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                        if (frame >= 2)
                                                        {
                                                            GameScreen.drawBouncingNumber(lastDamage, gridX * BattleMap.tileWidth + offsetX + 8, gridY * BattleMap.tileHeight + offsetY, healHpImage, g, (frame - 2) / 2);
                                                        }
                                                    }

                                                }

                                            }
                                            else
                                            {
                                                if (state == 11)
                                                {   //升级
                                                    if (side == PLAYER_SIDE)
                                                    {
                                                        sprite.setSequence(0);
                                                    }
                                                    else if (side == ENEMY_SIDE)
                                                    {
                                                        sprite.setSequence(0);
                                                    }
                                                    sprite.setFrame(0);
                                                    // Level-up holds the idle pose on frame 0 and plays
                                                    // levelUpSprite with the raw frame count on top.
                                                    drawSprite(g);
                                                    //升级特效
                                                    GameScreen.levelUpSprite.setFrame(frame);
                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                    GameScreen.levelUpSprite.paint(g, GameScreen.levelUpImage);
                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                }
                                                else
                                                {
                                                    if (state == 12)
                                                    {
                                                        //攻击未命中        
                                                        if (side == PLAYER_SIDE)
                                                        {
                                                            sprite.setSequence(0);
                                                        }
                                                        else if (side == ENEMY_SIDE)
                                                        {
                                                            sprite.setSequence(0);
                                                        }
                                                        sprite.setFrame(frame);
                                                        drawSprite(g);
                                                        //攻击特效
                                                        if (frame >= Settings.attackWindupFrames && frame < Settings.attackWindupFrames + 12)
                                                        {
                                                            GameScreen.attackSprite.setFrame(frame - Settings.attackWindupFrames);
                                                            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                            GameScreen.attackSprite.paint(g, GameScreen.attackImage);
                                                            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                        }
                                                        if (frame >= Settings.attackWindupFrames + Settings.attackStrikeFrames)
                                                        {
                                                            // A miss shows missImage through
                                                            // drawBouncingIcon instead of a damage
                                                            // number.
                                                            GameScreen.drawBouncingIcon(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY, missImage, g, (frame - Settings.attackWindupFrames - Settings.attackStrikeFrames) / 2);
                                                        }

                                                    }
                                                    else
                                                    {
                                                        if (state == 13)
                                                        {
                                                            //魔法未命中        
                                                            if (side == PLAYER_SIDE)
                                                            {
                                                                sprite.setSequence(0);
                                                            }
                                                            else if (side == ENEMY_SIDE)
                                                            {
                                                                sprite.setSequence(0);
                                                            }
                                                            sprite.setFrame(frame);
                                                            drawSprite(g);
                                                            //魔法特效
                                                            if (Spell.table[skillIndex].index > 11 && Spell.table[skillIndex].index < 24)
                                                            {
                                                                if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 12)
                                                                {
                                                                    GameScreen.fireSprite.setFrame(frame - Settings.skillWindupFrames);
                                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                                    GameScreen.fireSprite.paint(g, GameScreen.fireImage);
                                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                                }
                                                            }
                                                            //爆炸特效
                                                            if (Spell.table[skillIndex].index > 23 && Spell.table[skillIndex].index < 32)
                                                            {
                                                                if (frame >= Settings.skillWindupFrames && frame < Settings.skillWindupFrames + 18)
                                                                {
                                                                    GameScreen.bombSprite.setFrame(frame - Settings.skillWindupFrames);
                                                                    g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
                                                                    GameScreen.bombSprite.paint(g, GameScreen.bombImage);
                                                                    g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
                                                                }
                                                            }
                                                            if (frame >= Settings.skillWindupFrames + Settings.skillCastFrames)
                                                            {
                                                                GameScreen.drawBouncingIcon(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY, missImage, g, (frame - Settings.skillWindupFrames - Settings.skillCastFrames) / 2);
                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // frame advances once per render call whatever the state; the reset below keeps it from
        // overflowing to a negative value.
        frame++;

        if (frame == Integer.MAX_VALUE)
        {
            frame = 0;
        }
    }

    /**
     * Draws only for facing 1 or 0; any other facing value draws nothing. The translate pair
     * around each draw restores the Graphics origin.
     */
    private void drawSprite(Graphics g)
    {
        if (facing == 1)
        {
            //向右             
            g.translate(gridX * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
            sprite.draw(g);
            g.translate(-gridX * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
        }
        else
        if (facing == 0)
        {
            //向左
            g.translate((gridX + 1) * BattleMap.tileWidth + offsetX, gridY * BattleMap.tileHeight + offsetY);
            // The left-facing copy is anchored one tile further right, at gridX + 1. flip() is
            // called on both sides of draw, per the note on flipping.
            sprite.flip();//为了水平翻转
            sprite.draw(g);
            sprite.flip();
            g.translate(-(gridX + 1) * BattleMap.tileWidth - offsetX, -gridY * BattleMap.tileHeight - offsetY);
        }
    }
    private static Random randomSource = new Random();

    //找出最有价值的目标
    public final int[] findBestTarget(Vector units)
    {
        int bestTarget[] = new int[3];
        // The start value is far below any real score, and callers treat a result with [2] > 0 as
        // a target found. Only a strictly higher score replaces the best, so ties keep the first
        // unit in enumeration order. The range check uses inAttackRange from this unit's current
        // tile.
        bestTarget[2] = -5000;

        // Only player-side units are considered, whatever this unit's own side is.
        Enumeration e = units.elements();
        Unit enemy;
        while (e.hasMoreElements())
        {
            //玩家方且在攻击范围内的unit
            if ((enemy = (Unit) e.nextElement()).side == PLAYER_SIDE && inAttackRange(enemy.gridX, enemy.gridY))
            {
                // The score is stored through the shared tileEntry field, which overwrites slot 2
                // of whatever array tileEntry last pointed at; that can be an entry of reachTiles
                // or tileList. tileEntry must already be non-null here. Example score: a unit 2
                // columns and 1 row away gets 10000 + 9800 + 9900 = 29700, and nearer units score
                // higher.
                tileEntry[2] = scoreTarget(enemy);
                if (tileEntry[2] > bestTarget[2])
                {
                    bestTarget[0] = enemy.gridX;
                    bestTarget[1] = enemy.gridY;
                    bestTarget[2] = tileEntry[2];
                }
            }
        }
        // Callers get a new array on each call: {x, y, score}, or {0, 0, -5000} when no player
        // unit is in range.
        return bestTarget;
    }
    //设置行走路线
    public final void setPath(int[][] newPath)
    {
        // Clears finished and enters state 4, so the next render call starts stepping; pathIndex 1
        // makes row 1 the first waypoint.
        finished = false;
        path = new int[newPath.length][3];
        // arraycopy copies row references, so path shares its int[] rows with newPath and the
        // freshly allocated rows are dropped. Later writes to newPath's rows show here.
        System.arraycopy(newPath, 0, path, 0, newPath.length);
        offsetX = 0;
        offsetY = 0;
        pathIndex = 1;
        state = 4;
    }

    //确定人物可以移动范围
    public final void computeMoveRange()
    {
        // Rebuilds reachTiles from scratch. Adding the start tile's own cost to moveRange / 10
        // cancels the subtraction made on entry, so the start is entered even when it counts as
        // blocked. Example: moveRange 40 on open ground gives 4 + 1 = 5 at the start, and tiles 1
        // to 4 steps away are stored with budgets 4 down to 1.
        reachTiles.removeAllElements();
        floodMoveRange(gridX, gridY,
                moveRange / 10 + terrainCost(gridX, gridY));
    }
    
    //进行遍历找到可达的范围并添加到vector里
    private void floodMoveRange(int x, int y, int range)
    {

        // Depth-first flood: a tile is entered only if the budget covers its cost, so a blocked
        // tile at cost 1000 is rejected unless the budget is that large. The budget passed to each
        // neighbour is this tile's budget minus this tile's cost.
        if (range - terrainCost(x, y) < 0)
        {
            return;
        }

        //是否已找到此点
        for (int i = 0; i < reachTiles.size(); i++)
        {
            // A tile already stored with an equal or larger budget ends this branch; one stored
            // with a smaller budget is removed so the tile is stored again and re-expanded with
            // the larger one.
            tileEntry = (int[]) reachTiles.elementAt(i);
            if (tileEntry[0] == x && tileEntry[1] == y)
            {
                if (tileEntry[2] >= range)
                {
                    return;
                }
                reachTiles.removeElementAt(i);
            }
        }

        //此点未被查找过，或者原来那次范围比这次小
        tileEntry = new int[3];
        tileEntry[0] = x;
        tileEntry[1] = y;
        tileEntry[2] = range;
        reachTiles.addElement(tileEntry);

        //标记周围的格子
        if (y - 1 >= 0)
        {
            // Neighbours are tried up, down, left, then right, each checked against 0 and the map
            // size; the recursion depth is bounded by the starting budget.
            floodMoveRange(x, y - 1, range - terrainCost(x, y));
        }

        if (y + 1 < BattleMap.mapHeight)
        {
            floodMoveRange(x, y + 1, range - terrainCost(x, y));
        }

        if (x - 1 >= 0)
        {
            floodMoveRange(x - 1, y, range - terrainCost(x, y));
        }

        if (x + 1 < BattleMap.mapWidth)
        {
            floodMoveRange(x + 1, y, range - terrainCost(x, y));
        }
    }

    //返回移动消耗花费
    public static int terrainCost(int x, int y)
    {
        // Returns 1 for a passable tile and 1000 for a blocked one; terrainCostAt value 1 marks
        // impassable ground.
        int blocked = 1000;

        if (BattleMap.instance.terrainCostAt(x, y) == 1)
        {
            return blocked;
        }

        // The result depends on BattleMap.instance.activeUnit: an enemy mover treats every
        // occupied tile as blocked, a player mover only tiles held by enemies, so players can walk
        // through allies. occupant stays set after the call.
        if ((occupant = BattleMap.instance.unitAt(x, y)) != null)
        {
            //行动方为敌方时，任何unit都阻挡；行动方为玩家时，只有敌方unit阻挡
            if (BattleMap.instance.activeUnit.side == ENEMY_SIDE)
            {
                return blocked;
            }
            else if (BattleMap.instance.activeUnit.side == PLAYER_SIDE)
            {
                if (occupant.side == ENEMY_SIDE)
                {
                    return blocked;
                }
            }
        }

        return 1;
    }

    //地形和unit都不阻挡时返回真
    public static boolean isPassable(int x, int y)
    {
        // Depends on terrainCost returning exactly 1000 for a block; it also updates the static
        // occupant as a side effect.
        if (terrainCost(x, y) != 1000)
        {
            return true;
        }

        return false;
    }

    //返回能到达的位置点，用来显示是否可达
    public final Vector getAttackTiles()
    {
        // Entries carry x and y only, with slot 2 left at 0.
        tileList.removeAllElements();

        // The upper bound is exclusive, so the window runs from -5 to +4 around the unit. The
        // largest attack reach of 4 fits inside it.
        for (int i = gridX - 5; i < gridX + 5; i++)
        {
            for (int j = gridY - 5; j < gridY + 5; j++)
            {
                if (inAttackRange(i, j))
                {
                    tileEntry = new int[3];
                    tileEntry[0] = i;
                    tileEntry[1] = j;
                    tileList.addElement(tileEntry);
                }
            }
        }

        return tileList;
    }

    //返回技能范围内的位置点
    public final Vector getSkillTargetTiles()
    {
        // Uses the same -5 to +4 window as getAttackTiles but with inSkillRange, so the result
        // depends on the current static skillIndex; the widest skill shape reaches 4 tiles and
        // fits inside the window.
        tileList.removeAllElements();

        for (int i = gridX - 5; i < gridX + 5; i++)
        {
            for (int j = gridY - 5; j < gridY + 5; j++)
            {
                if (inSkillRange(i, j))
                {
                    tileEntry = new int[3];
                    tileEntry[0] = i;
                    tileEntry[1] = j;
                    tileList.addElement(tileEntry);
                }
            }
        }

        return tileList;
    }

    //返回相邻的位置点
    public final Vector getAdjacentTiles()
    {
        // The 3 by 3 window filtered by isAdjacent keeps the unit's own tile and its four
        // orthogonal neighbours, at most five entries.
        tileList.removeAllElements();

        for (int i = gridX - 1; i < gridX + 2; i++)
        {
            for (int j = gridY - 1; j < gridY + 2; j++)
            {
                if (isAdjacent(i, j))
                {
                    tileEntry = new int[3];
                    tileEntry[0] = i;
                    tileEntry[1] = j;
                    tileList.addElement(tileEntry);
                }
            }
        }

        return tileList;
    }

    //查看此点是否在攻击范围内
    public final boolean inAttackRange(int x, int y)
    {
        // Every shape is a diamond measured by Manhattan distance from this unit and includes its
        // own tile; impassable ground is excluded first. For example range type 1 at (5,5) accepts
        // (7,6), distance 3, but not (8,6), distance 4.
        if (BattleMap.instance.terrainCostAt(x, y) == 1)
        {
            return false;
        }

        byte rangeType;
        if ((rangeType = getAttackRangeType()) == 0)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 1)
            {
                return true;
            }
        }
        else if (rangeType == 1)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 3)
            {
                return true;
            }
        }
        else if (rangeType == 2)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 4)
            {
                return true;
            }
        }
        else if (rangeType == 3 && Math.abs(gridX - x) + Math.abs(gridY - y) <= 2)
        {
            return true;
        }

        return false;
    }

    /**
     * Player typeIds other than 0 to 5, and any side value other than the two sides, fall through
     * to type 0, a reach of one tile.
     */
    private byte getAttackRangeType()
    {
        //距离类型：0为1格，1为3格，2为4格，3为2格
        if (side == PLAYER_SIDE)
        {
            switch (typeId)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    return 0;

                case 4:
                case 5:
                    return 1;
            }
        }
        else if (side == ENEMY_SIDE)
        {
            switch (typeId)
            {
                case 1:
                case 2:
                case 5:
                case 7:
                case 8:
                case 14:
                case 27:
                case 28:
                case 30:
                case 34:
                case 40:
                case 43:
                case 46:
                    return 1;

                case 9:
                case 10:
                case 11:
                case 24:
                case 25:
                case 26:
                case 35:
                case 36:
                case 37:
                    return 3;

                case 44:
                    return 2;

                default:
                    return 0;
            }
        }
        return 0;
    }

    public final boolean inSkillRange(int x, int y)
    {
        if (BattleMap.instance.terrainCostAt(x, y) == 1)
        {
            return false;
        }

        // The shape comes from elementType of the selected spell: 1 to 4 are diamonds of that
        // radius; 5 is the full 3 by 3 square, the diamond plus its four diagonals; 6 and 7 are
        // plus-shaped lines of length 2 and 3, since the product is zero only on the unit's row or
        // column. Any other value accepts no tile.
        if (Spell.table[skillIndex].elementType == 1)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 1)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 2)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 2)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 3)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 3)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 4)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 4)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 5)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 1)
            {
                return true;
            }
            else if (Math.abs(gridX - x) == 1 && Math.abs(gridY - y) == 1)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 6)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 2
                    && Math.abs(gridX - x) * Math.abs(gridY - y) == 0)
            {
                return true;
            }
        }
        else if (Spell.table[skillIndex].elementType == 7)
        {
            if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 3
                    && Math.abs(gridX - x) * Math.abs(gridY - y) == 0)
            {
                return true;
            }
        }
        return false;
    }

    //查看此点是否与自己相邻
    public final boolean isAdjacent(int x, int y)
    {
        // Distance 0 counts, so the unit's own tile is treated as adjacent to itself.
        if (BattleMap.instance.terrainCostAt(x, y) == 1)
        {
            return false;
        }

        if (Math.abs(gridX - x) + Math.abs(gridY - y) <= 1)
        {
            return true;
        }

        return false;
    }

    //在可达范围内寻找没有unit的空格
    public static int[] findFreeTile()
    {
        // Each free tile overwrites bestTile, so the result is the last free entry of reachTiles
        // in stored order, with its remaining budget in slot 2; bestTile[0] stays -1 when every
        // reachable tile is occupied or reachTiles is empty.
        int bestTile[] = new int[3];
        bestTile[0] = -1;

        Enumeration e = reachTiles.elements();
        int tile[];
        while (e.hasMoreElements())
        {
            tile = (int[]) e.nextElement();
            if (BattleMap.instance.unitAt(tile[0], tile[1]) == null)
            {
                System.arraycopy(tile, 0, bestTile, 0, 3);
            }
        }

        return bestTile;
    }

    //对敌人进行评价，以找到最有价值的敌人攻击
    private int scoreTarget(Unit enemy)
    {
        //距离越近越好
        return 10000
                + 100 * (100 - Math.abs(gridX - enemy.gridX))
                + 100 * (100 - Math.abs(gridY - enemy.gridY));
    }

    //攻击角色
    public final void attackRole(Unit enemy)
    {
        //miss测试
        if (rollMiss())
        {
            // A miss sets state 12 on the target with lastDamage 0 and returns before the crit
            // roll and any hp change.
            enemy.state = 12;
            enemy.lastDamage = 0;
            return;
        }

        // multiplier is the hit scale in tenths, divided out again by the 10 in the final divisor.
        int multiplier = 10;

        //暴击判断
        if (rollCritical())
        {
            // multiplier 15 over the normal 10 makes a crit deal one and a half times the damage.
            multiplier = 15;
        }

        //敌方普通攻击时,攻击力为0会按照法攻来算
        if (side == ENEMY_SIDE && attack == 0)
        {
            // Example: level 5 and magic 300 against magicDefense 100 give 5 + 20 + 30 - 10 = 45;
            // with elementFactors 100, multiplier 10 and random factor 10 the result is 45 * 100 *
            // 10 * 10 / 1000 = 450.
            enemy.lastDamage = (level + 20 + magic / 10 - enemy.magicDefense / 10)
                    * GameData.elementFactors[enemy.element][element] * multiplier
                    * GameCanvas.randomInt(9, 11) / (10 * 100);
        }
        else
        {
            // Physical damage is all integer math, with every multiply done before the single
            // divide. Example: level 5, attack 300 and target defense 200 give a base of 5 + 20 +
            // 30 - 20 = 35. With an elementFactors entry of 100, multiplier 10 and a random factor
            // of 10, the result is 35 * 100 * 10 * 10 / 1000 = 350. A crit (multiplier 15) makes it
            // 525.
            enemy.lastDamage = (level + 20 + attack / 10 - enemy.defense / 10)
                    * GameData.elementFactors[enemy.element][element] * multiplier
                    * GameCanvas.randomInt(9, 11) / (10 * 100);
        }

        // The floor also catches negative results from a high defence, so every hit that lands
        // removes at least 10.
        if (enemy.lastDamage <= 10)
        {
            enemy.lastDamage = 10;
        }

        // hp is a short, so the int result is narrowed on assignment, and hp may go below 0.
        enemy.hp -= enemy.lastDamage;
        // Only a lethal hit sets a state here; a surviving target's state is not changed by this
        // method.
        if (enemy.hp <= 0)
        {
            //死亡
            enemy.state = 7;
        }

    }

    //角色施放魔法
    public final void useSkill(Unit target)
    {
        // multiplier is in tenths here as in attackRole.
        int multiplier = 10;

        if (rollCritical())
        {
            multiplier = 15;
        }

        // Powers 1 to 3 can miss; powers 4, 5 and 8 to 11 always land. Any other power leaves
        // lastDamage at its earlier value, which then passes through the floor below. Crit is
        // rolled first, even when the skill later misses.
        switch (Spell.table[skillIndex].power)
        {
            case 1:
                if (rollMiss())
                {
                    target.state = 13;
                    target.lastDamage = 0;
                    return;
                }
                // This uses the same base as a physical hit, but against magicDefense, times 15
                // and divided by 10000 instead of 1000. Example: base 35, elementFactors 100,
                // multiplier 10 and random 10 give 15 * 35 * 100 * 10 * 10 / 10000 = 525. Cases 2
                // and 3 differ only in the 20 and 30 factor.
                target.lastDamage = 15 * (level + 20 + magic / 10 - target.magicDefense / 10)
                        * GameData.elementFactors[target.element][element] * multiplier
                        * GameCanvas.randomInt(9, 11) / (10 * 1000);
                break;
            case 2:
                if (rollMiss())
                {
                    target.state = 13;
                    target.lastDamage = 0;
                    return;
                }
                target.lastDamage = 20 * (level + 20 + magic / 10 - target.magicDefense / 10)
                        * GameData.elementFactors[target.element][element] * multiplier
                        * GameCanvas.randomInt(9, 11) / (10 * 1000);
                break;
            case 3:
                if (rollMiss())
                {
                    target.state = 13;
                    target.lastDamage = 0;
                    return;
                }
                target.lastDamage = 30 * (level + 20 + magic / 10 - target.magicDefense / 10)
                        * GameData.elementFactors[target.element][element] * multiplier
                        * GameCanvas.randomInt(9, 11) / (10 * 1000);
                break;
            case 4:
                // After the multiply, operators run left to right: 2 * magic / 10 * random / 10 is
                // added to 30. Example: magic 300 with random factor 10 gives 600 / 10 = 60, then
                // * 10 / 10 = 60, so 90.
                target.lastDamage = 30 + 2 * magic / 10
                        * GameCanvas.randomInt(9, 11) / 10;
                break;
            case 5:
                // Same form with 60 and 3: magic 300 with random factor 10 gives 60 + 90 = 150.
                target.lastDamage = 60 + 3 * magic / 10
                        * GameCanvas.randomInt(9, 11) / 10;
                break;
            case 8:
                // Powers 8 to 11 are fixed amounts, independent of stats and the random factor.
                target.lastDamage = 80;
                break;
            case 9:
                target.lastDamage = 160;
                break;
            case 10:
                target.lastDamage = 70;
                break;
            case 11:
                target.lastDamage = 130;
                break;
        }

        // The floor applies to heals and mp restores as well, so every effect that gets here is at
        // least 10.
        if (target.lastDamage <= 10)
        {
            target.lastDamage = 10;
        }

        // type 1 takes hp and sets state 10 on a kill; type 0 adds hp capped at maxHp; types 2 and
        // 3 add mp capped at maxMp. Any other type computes lastDamage but changes no stat.
        if (Spell.table[skillIndex].type == 1)
        {
            //攻击技，减血
            target.hp -= target.lastDamage;
            if (target.hp <= 0)
            {
                //被魔法击杀
                target.state = 10;
            }
        }
        else
        {
            if (Spell.table[skillIndex].type == 0)
            {
                //回复技，回血
                target.hp += target.lastDamage;
                // The cap keeps hp at maxHp: a target at 90 of 100 healed for 80 ends at 100,
                // while lastDamage still shows 80.
                if (target.hp > target.maxHp)
                {
                    target.hp = target.maxHp;
                }
            }
            else if (Spell.table[skillIndex].type == 2)
            {
                //补充mp
                target.mp += target.lastDamage;
                if (target.mp > target.maxMp)
                {
                    target.mp = target.maxMp;
                }
            }
            else if (Spell.table[skillIndex].type == 3)
            {
                //补充mp
                target.mp += target.lastDamage;
                if (target.mp > target.maxMp)
                {
                    target.mp = target.maxMp;
                }
            }
        }
    }

    //计算是否暴击
    private boolean rollCritical()
    {
        // A roll at or below criticalRate / 10 counts as a crit. Example: criticalRate 50 gives
        // threshold 5, so rolls 0 to 5 crit. Because of <=, a threshold of 0 still crits on a roll
        // of 0.
        if (GameCanvas.randomInt(0, 100) <= criticalRate / 10)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean rollMiss()
    {
        // A fixed threshold of 10 on the same roll used by rollCritical, so rolls of 10 or less
        // miss whatever the stats of either unit.
        if (GameCanvas.randomInt(0, 100) <= 10)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads the selected entry of StoryScreen.visibleItems at menuCursor, so a valid selection
     * must exist when this is called. When an item restores both, hp is applied first and
     * lastDamage ends as the mp amount, which is the number shown. Example: hpRestore 50 on a unit
     * at 80 of 100 hp leaves 100 hp while lastDamage shows 50.
     */
    public static void useItem(Unit target)
    {
        // The item comes from the current menu selection, and item.itemId indexes
        // GameData.itemList.
        ItemStack item = (ItemStack) StoryScreen.visibleItems.elementAt(StoryScreen.menuCursor);

        //恢复生命
        if (GameData.itemList[item.itemId].hpRestore > 0)
        {
            target.lastDamage = GameData.itemList[item.itemId].hpRestore;
            target.hp += target.lastDamage;
            if (target.hp > target.maxHp)
            {
                target.hp = target.maxHp;
            }
        }

        //恢复MP
        if (GameData.itemList[item.itemId].mpRestore > 0)
        {
            target.lastDamage = GameData.itemList[item.itemId].mpRestore;
            target.mp += target.lastDamage;
            if (target.mp > target.maxMp)
            {
                target.mp = target.maxMp;
            }
        }
    }

    /**
     * Each stat gets the row's gain added directly, in the order maxHp, maxMp, attack, defense,
     * magic, magicDefense, criticalRate.
     */
    public final void levelUp()
    {
        //更新角色属性
        maxHp += GameData.levelUpGains[growthIndex][0];
        maxMp += GameData.levelUpGains[growthIndex][1];
        attack += GameData.levelUpGains[growthIndex][2];
        defense += GameData.levelUpGains[growthIndex][3];
        magic += GameData.levelUpGains[growthIndex][4];
        magicDefense += GameData.levelUpGains[growthIndex][5];
        criticalRate += GameData.levelUpGains[growthIndex][6];

        //补血补蓝
        hp += hp * GameData.levelUpGains[growthIndex][0] / maxHp;
        // maxHp and maxMp are raised before hp and mp are scaled, so each grows by its share of
        // the new maximum: hp 100 with a gain of 20 and new maxHp 120 gains 100 * 20 / 120 = 16,
        // giving 116, and a unit at full hp stays below its new maximum.
        mp += mp * GameData.levelUpGains[growthIndex][1] / maxMp;
        // The cost uses level before it is raised. Example: level 3 costs 3 * 58 + 150 = 324
        // experience. growthIndex itself is not changed here, so levelUpGains stays indexed by the
        // same growthIndex.
        experience -= level * 58 + 150;
        level++;
    }
}
