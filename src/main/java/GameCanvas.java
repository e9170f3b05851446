/*
 * Runs the game's MIDP canvas. The constructor loads the equipment table, creates the title,
 * battle, loading and story screens, loads shared UI and role assets, and hands the title screen
 * to the loading scene. startLoop spawns a thread that executes run until gameThread no longer
 * refers to it, and each pass repaints the current scene and paces itself to 40 ms per frame.
 * Paint, key and pointer events go to currentScene, with key codes first normalized by mapKeyCode.
 * The static frameCount and screen size are shared with other classes such as MapTile.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable
{
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL); // 字体

	static
	{
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE); // 字体
	}

	public GameAppBase midlet;

	public Graphics graphics = null;

	/**
	 * Next free slot in images; loadImage fills it and advances it, and clearImages resets it to
	 * 0.
	 */
	public short imageCount = 0;

	public Image[] images;

	public GameScreen currentScene = null;	// 暂存当前场景

	public Thread gameThread = null;

	/**
	 * startTime and elapsedTime carry timing across a stop and restart: startLoop stores the time
	 * since startTime, and pauseLoop moves startTime back by that amount.
	 */
	private long startTime;
	private long elapsedTime;
	/**
	 * Incremented once per rendered frame; MapTile divides it to step its tile animation.
	 */
	public static int frameCount;			// 帧计数

	public static int screenHeight = 0;		// 屏幕高
	public static int screenWidth = 0;

	public BattleMap battleMap = null;
	public TitleScreen titleScreen = null;
	public LoadingScene loadingScene = null;
	public StoryScreen storyScreen = null;

	/**
	 * 是否暂停
	 */
	public boolean paused = false;

	public boolean fullScreenSet = false;
	private static Random random = new Random();

	public boolean quitRequested = false;
	
	/**
	 * Returns a value in [min, max] inclusive. For example, randomInt(3, 5) flips a negative draw's
	 * sign, takes it modulo 3 and adds 3.
	 */
	public static int randomInt(int min, int max)
    {
        int value;
        if((value = random.nextInt()) < 0)
            value = -value;
        return value % (max + 1 - min) + min;
    }

	public GameCanvas(GameAppBase midlet)
	{
		this.midlet = midlet;
		try
        {
            String string;
            string = ((MIDlet)midlet).getAppProperty("DigitalRed-Define-1");
            string.equals("1");
        } catch(Exception exception) { }
        try
        {
            String version;
            if((version = midlet.getAppProperty("MIDlet-Version")) != null)
                new StringBuffer("Ver ")
                        .append(version.substring(0, 3)).toString();
        }
        catch(Exception exception) { }
        // The queried size is replaced by a fixed 240x320, the same 240 and 320 that MapTile uses
        // for its visible range.
        screenHeight = getHeight();
        screenWidth = getWidth();
        screenHeight = 320;
        screenWidth = 240;

		images = new Image[25];

		loadEquipment();

		titleScreen = new TitleScreen();

		battleMap = new BattleMap();

		loadingScene = new LoadingScene();

		storyScreen = new StoryScreen();

		loadingScene.init(this);

		// 设置LOGO界面
		titleScreen.loadLogo();

		// A failure in any of these loads is printed and skipped, so sprite creation below still
		// runs; role images not reached stay null.
		try
		{
			storyScreen.loadUiImages();
			storyScreen.loadStringImages();
			storyScreen.loadEffects();

			// 初始化人物图片
			for (int i = 0; i < 6; i++)
			{
				// Only empty slots are filled, so images already present are kept; slots 6 to 24
				// are not loaded here.
				if (Role.images[i] == null)
					Role.images[i] = titleScreen.loadImageAtOffset(
							new StringBuffer().append("/roleSpx/").append(i)
									.append(".h").toString(), 0L);
			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		for (int i = 0; i < 6; i++)
		{
			if (Role.sprites[i] == null)
			{
				Role.sprites[i] = new Sprite(new StringBuffer().append(
						"/roleSpx/").append(i).append(".sprite").toString());
			}
		}

		loadingScene.startTransition(null, titleScreen);

		Math.max(screenWidth, screenHeight);

	}

	public final void clearImages()
	{
		for (int i = images.length - 1; i >= 0; i--)
			if (images[i] != null)
				images[i] = null;

		images = new Image[25];
		imageCount = 0;
	}


	/**
	 * Stores the loaded image in the next slot and returns it; the array holds 25, so at most 25
	 * loads fit between clearImages calls.
	 */
	public final Image loadImage(PackedImage data)
	{
		images[imageCount] = loadingScene.loadImageAtOffset(data.path, data.offset);
		imageCount++;
		return images[imageCount - 1];
	}

	public final void showNotify()
	{
		if (paused)
			paused = false;
	}

	public final void hideNotify()
	{
		paused = true;
	}

	public final void paint(Graphics g)
	{
		// Full-screen mode is switched on at the first paint only; fullScreenSet keeps later
		// paints from repeating it.
		if (!fullScreenSet)
		{
			setFullScreenMode(true);
			fullScreenSet = true;
		}
		graphics = g;
		// Publishes the graphics context before the scene paints, so the scene can also reach it
		// through GameScreen.graphics.
		GameScreen.graphics = g;
		currentScene.paint();
	}

	public final void startLoop()
	{
		elapsedTime = System.currentTimeMillis() - startTime;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Clearing gameThread makes the loop condition in run false, so the thread exits after its
	 * current pass.
	 */
	private void pauseLoop()
	{
		startTime = System.currentTimeMillis() - elapsedTime;
		gameThread = null;
	}

	private void renderFrame()
	{
		if (currentScene == null)
			return;

		// 主游戏循环
		repaint(0, 0, screenWidth, screenHeight);
		// serviceRepaints blocks until the pending paint is done, so the frame is drawn before the
		// quit check and the frame timing.
		serviceRepaints();

		// On quit, the loop is stopped before the MIDlet is told it is destroyed.
		if (quitRequested)
		{
			pauseLoop();
			midlet.notifyDestroyed();
		}

		// 帧数计数器
		frameCount++;
		// Resets to 0 once the counter reaches the largest int.
		if (frameCount >= Integer.MAX_VALUE)
			frameCount = 0;
	}

	public final void keyPressed(int key)
	{
		currentScene.handleKey(mapKeyCode(key));
	}

	public final void keyRepeated(int key)
	{
		currentScene.handleKey(mapKeyCode(key));
	}

	public final void keyReleased(int key)
	{
	}

	public final void pointerPressed(int x, int y)
	{
		currentScene.handlePointer(x, y);
	}

	/**
	 * Digit keys 2, 4, 6 and 8 become -1, -3, -4 and -2; 5, * and -5 become -6; # becomes -7;
	 * every other code, listed or not, is returned unchanged.
	 */
	private static int mapKeyCode(int key)
	{
		switch (key)
		{
		case -5:
		case 53:
		case 42:
			key = -6;
			break;

		case 50:
			key = -1;
			break;

		case 52:
			key = -3;
			break;

		case 54:
			key = -4;
			break;

		case 56:
			key = -2;
			break;

		case -6:
			break;

		case -7:
			break;

		case -4:
			break;

		case -3:
			break;

		case -2:
			break;

		case -1:
			break;

		case 35:
			key = -7;
			break;
		}
		return key;
	}

	public final void run()
	{
		long lastFrameTime = 0L;
		// The loop continues only while this thread is still the one in gameThread, so pauseLoop
		// or a later startLoop ends it.
		Thread thread = Thread.currentThread();
		try
		{
			while (thread == gameThread)
			{
				GameScreen.playTime++;

				// 记录当前帧时间
				lastFrameTime = System.currentTimeMillis();

				// 渲染下一帧
				renderFrame();


				// 计算渲染这一帧所消耗的时间
				long frameTime = System.currentTimeMillis() - lastFrameTime;

				// 如果帧时间小于控制时间(40 ms =25 fps)
				if (frameTime < 40L)
				{
					// 计算sleep时间并调用wait来同步
					synchronized (this)
					{
						// Waits out the rest of the 40 ms budget, so a frame that took 15 ms waits
						// 25 ms; continue skips the yield, which runs only after a frame of 40 ms
						// or more.
						wait(40L - frameTime);
						continue;
					}

				}
				Thread.yield();
			}

		}
		catch (InterruptedException interruptedexception)
		{
		}
	}

	/**
	 * 加载装备
	 */
	private void loadEquipment()
	{
		// equipment.bin starts with a short count, followed by 19-byte records. Each record is a
		// short and two bytes (read and dropped to keep alignment), then the icon byte, six shorts
		// (physicalAttackBonus to maxMpBonus, in the order set below) and two bytes
		// (magicDefenseBonus, moveRangeBonus).
		DataInputStream dis = new DataInputStream(getClass()
				.getResourceAsStream("/equipment.bin"));
		try
		{
			// The array size comes from the leading count; if a read fails, the entries not yet
			// created stay null and the error is only printed.
			GameData.itemList = new EquipmentItem[dis.readShort()];
			for (int i = 0; i < GameData.itemList.length; i++)
			{
				GameData.itemList[i] = new EquipmentItem();

				dis.readShort();
				dis.readByte();
				dis.readByte();
				GameData.itemList[i].iconIndex = dis.readByte();
				// One read feeds two fields, so hpRestore equals physicalAttackBonus, and on the
				// next line mpRestore equals physicalDefenseBonus.
				GameData.itemList[i].hpRestore = GameData.itemList[i].physicalAttackBonus = dis.readShort();
				GameData.itemList[i].mpRestore = GameData.itemList[i].physicalDefenseBonus = dis.readShort();
				GameData.itemList[i].magicAttackBonus = dis.readShort();
				GameData.itemList[i].criticalRateBonus = dis.readShort();
				GameData.itemList[i].maxHpBonus = dis.readShort();
				GameData.itemList[i].maxMpBonus = dis.readShort();
				GameData.itemList[i].magicDefenseBonus = dis.readByte();
				GameData.itemList[i].moveRangeBonus = dis.readByte();
			}

			dis.close();
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs even when reading equipment.bin failed.
		Spell.initTable();
	}
}
