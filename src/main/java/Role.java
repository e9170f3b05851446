/*
 * Maps a character kind to a shared sprite slot and forwards frame, sequence, flip and draw calls
 * to that slot in the static sprites table.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 人物精灵
 *
 */
public final class Role
{
	public byte kind;
	public byte spriteIndex;
	public static Image[] images = new Image[25]; // 人物图片
	public static Sprite[] sprites = new Sprite[25]; // 人物精灵

	/**
	 * Kinds below 6 use their own slot, and listed higher kinds share one, so kinds 7, 14 and 21
	 * all use slot 7; any other kind keeps slot 0.
	 */
	public Role(int kind)
	{
		this.kind = (byte) kind;
		if (this.kind < 6)
		{
			spriteIndex = this.kind;
			return;
		}
		switch (this.kind)
		{
		case 10:
		case 6:
			spriteIndex = 6;
			return;

		case 7:
		case 14:
		case 21:
			spriteIndex = 7;
			return;

		case 8:
		case 19:
		case 22:
			spriteIndex = 8;
			return;

		case 9:
		case 15:
		case 16:
		case 20:
			spriteIndex = 9;
			return;

		case 11:
		case 12:
		case 17:
			spriteIndex = 11;
			return;

		case 13:
			spriteIndex = 13;
			return;

		case 18:
		case 23:
			spriteIndex = 18;
			return;

		case 24:
			spriteIndex = 24;
			return;
		}
	}

	public final void setFrame(int frame)
	{
		sprites[spriteIndex].setFrame(frame);
	}

	public final void setSequence(int sequence)
	{
		sprites[spriteIndex].currentSequence = sequence;
	}

	public final void flip()
	{
		sprites[spriteIndex].changeState();
	}

	public final void draw(Graphics g)
	{
		// The image is chosen by kind and the sprite by slot, so kinds that share a sprite still
		// draw their own images.
		sprites[spriteIndex].paint(g, images[kind]);
	}
}
