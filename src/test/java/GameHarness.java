import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Boots the real MIDlet once per test JVM in MicroEmulator's headless host and drives its
 * GameCanvas with key codes.
 */
public final class GameHarness
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = 35;

	/** Everything printed to System.err, and every error MicroEmulator logs, since boot. */
	private static final StringBuffer errors = new StringBuffer();

	public static synchronized GameCanvas boot()
	{
		if (GameScreen.canvas == null)
		{
			System.setProperty("java.awt.headless", "true");
			final PrintStream err = System.err;
			System.setErr(new PrintStream(new ByteArrayOutputStream()
			{
				public synchronized void write(byte[] b, int off, int len)
				{
					errors.append(new String(b, off, len));
					err.write(b, off, len);
				}
			}, true));
			Logger.addAppender(new LoggerAppender()
			{
				public void append(LoggingEvent event)
				{
					if (event.getLevel() == LoggingEvent.ERROR || event.getThrowable() != null)
						errors.append(event.getMessage()).append(' ').append(event.getThrowable()).append('\n');
				}
			});
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
					"GameAppBase" });
			waitFor(new Condition() { public boolean met() { return GameScreen.canvas != null && GameScreen.canvas.gameThread != null; } }, 10000);
		}
		return GameScreen.canvas;
	}

	/**
	 * Fails with what was printed when the game printed or MicroEmulator logged an error. Two
	 * reports of the host itself are left out: a machine without an audio line can't open a MIDI
	 * sequencer (the game then plays nothing, as on a phone without sound), and the JDK notes
	 * the preferences directory it creates.
	 */
	public static void assertNoErrors()
	{
		String printed = errors.toString()
				.replaceAll("javax\\.sound\\.midi\\.MidiUnavailableException.*\\n(\\s+at .*\\n|Caused by: .*\\n|\\s+\\.\\.\\. \\d+ more\\n)*", "")
				.replaceAll(".*java\\.util\\.prefs\\..*\\n|INFO: Created user preferences directory\\.\\n", "");
		assertTrue(printed, printed.trim().length() == 0);
	}

	/** The title entry under the cursor: a submenu that returns puts it back on its own entry. */
	private static int titleEntry;

	/** Boots, answers the sound prompt with "on" and presses a key, reaching the title menu. */
	public static GameCanvas bootToTitleMenu()
	{
		final GameCanvas canvas = boot();
		waitFor(new Condition() { public boolean met() { return canvas.currentScene == canvas.titleScreen && canvas.titleScreen.mode != 0; } }, 20000);
		if (canvas.titleScreen.mode == 9)
		{
			press(FIRE);
			assertTrue(GameScreen.soundEnabled);
			assertEquals(10, canvas.titleScreen.mode);
			press(RIGHT);
			titleEntry = 1;
		}
		assertEquals(3, canvas.titleScreen.mode);
		return canvas;
	}

	/** Moves the title cursor to the entry and opens it. */
	public static void chooseTitleEntry(int entry)
	{
		for (; titleEntry < entry; titleEntry++)
			press(DOWN);
		for (; titleEntry > entry; titleEntry--)
			press(UP);
		frames(1);
		inGame(new Runnable() { public void run() { GameScreen.canvas.keyPressed(FIRE); } });
	}

	public interface Condition
	{
		boolean met();
	}

	public static void waitFor(Condition condition, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.met())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Waits for the given number of frames of the game's own loop. */
	public static void frames(int count)
	{
		final int target = GameCanvas.frameCount + count;
		waitFor(new Condition() { public boolean met() { return GameCanvas.frameCount >= target; } }, 20000 + count * 100L);
	}

	/**
	 * Runs the job on the display's event thread, between two paints, as MicroEmulator delivers
	 * keys, and waits for it.
	 */
	public static void inGame(final Runnable job)
	{
		final boolean[] done = { false };
		Display.getDisplay((MIDlet) GameScreen.canvas.midlet).callSerially(new Runnable()
		{
			public void run()
			{
				job.run();
				done[0] = true;
			}
		});
		waitFor(new Condition() { public boolean met() { return done[0]; } }, 5000);
	}

	/** Presses a key between two paints, then lets two frames pass. */
	public static void press(final int key)
	{
		frames(1);
		inGame(new Runnable() { public void run() { GameScreen.canvas.keyPressed(key); } });
		frames(2);
	}
}
