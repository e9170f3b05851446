/*
 * Loads a binary sprite resource into int tables in the constructor and draws one frame of it
 * through MIDP Graphics.drawRegion. The stream holds a magic int and a flag byte, then regions
 * (source rectangles in the image), parts (region placements with offsets and transforms) and
 * sequences (frames naming parts, plus a state in slot 2). Callers set currentSequence, setFrame,
 * offsetX and offsetY before paint. A nonzero state, advanced by changeState, makes paint mirror
 * or turn every placement about the offset point.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	/**
	 * Row is a placement's transform, column the sequence state, cell the transform actually
	 * drawn; row 0 and column 0 are identity.
	 */
	public int[][] transitionTable;

	/**
	 * changeState reads column 2, which swaps states in pairs: 0 and 2, 1 and 3, 4 and 5, 6 and 7.
	 */
	public int[][] nextStates;

	/**
	 * Each row is length, frame count, state, then frames; a frame is a part index, or in compact
	 * files a pair led by it.
	 */
	public int[][] sequences;
	public int sequenceCount;
	/**
	 * Each row is length, tile count, second count, then one quad of region index, x, y and
	 * transform per entry; paint walks only the first block.
	 */
	public int[][] parts;
	public int partCount;
	public int[][] regions;
	public int regionCount;


	public int currentSequence;
	public int frameIndex;

	public int offsetX;
	public int offsetY;

	public boolean loaded;
	public byte flags;
	public boolean compact;

	public Sprite(String path) {


		transitionTable = new int[][] {
				{ 0, 1, 2, 3, 4, 5, 6, 7 },
				{ 1, 0, 3, 2, 5, 4, 7, 6 },
				{ 2, 3, 0, 1, 6, 7, 4, 5 },
				{ 3, 2, 1, 0, 7, 6, 5, 4 },
				{ 4, 6, 5, 7, 0, 2, 1, 3 },
				{ 5, 7, 4, 6, 1, 3, 0, 2 },
				{ 6, 4, 7, 5, 2, 0, 3, 1 },
				{ 7, 5, 6, 4, 3, 1, 2, 0 }
		};

		nextStates = new int[][] {
				{ 6, 5, 2, 1 },
				{ 7, 4, 3, 0 },
				{ 4, 7, 0, 3 },
				{ 5, 6, 1, 2 },
				{ 1, 2, 5, 6 },
				{ 0, 3, 4, 7 },
				{ 3, 0, 7, 4 },
				{ 2, 1, 6, 5 }
		};

		// A missing resource leaves is null, so the first readInt throws and the catch leaves
		// loaded false, making paint draw nothing.
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(path);
			final DataInputStream dataIn = new DataInputStream(is);

			// read 4 bytes
			if (dataIn.readInt() != 0x53505258) // SPRX
				throw new Exception("invalid SpriteX format\n");

			flags = dataIn.readByte();
			if ((flags & 1) != 0)
				compact = true;

			int tileCount, secondCount, i, j, off;

			// read regions
			regionCount = dataIn.readInt();

			regions = new int[regionCount][];
			for (i = 0; i < regionCount; ++i) {
				regions[i] = new int[4];
				regions[i][0] = dataIn.readInt();
				regions[i][1] = dataIn.readInt();
				regions[i][2] = dataIn.readInt();
				regions[i][3] = dataIn.readInt();
			}

			// read parts
			partCount = dataIn.readInt();

			parts = new int[partCount][];

			for (i = 0; i < partCount; ++i) {
				tileCount = dataIn.readInt();
				// the region count field is reused to hold the part's tile count
				regionCount = tileCount;

				secondCount = dataIn.readInt();

				// Three header ints plus four per entry in both blocks: 2 tiles and 1 second entry
				// give 3 + 8 + 4 = 15.
				parts[i] = new int[tileCount * 4 + secondCount * 4 + 3];

				parts[i][0] = parts[i].length;
				parts[i][1] = tileCount;
				parts[i][2] = secondCount;

				off = 3;

				// read tiles in part
				for (j = 0; j < tileCount; ++j) {

					parts[i][0 + off] = dataIn.readInt();
					parts[i][1 + off] = dataIn.readInt();
					parts[i][2 + off] = dataIn.readInt();
					parts[i][3 + off] = dataIn.readInt();

					off += 4;
				}

				// read second tile block in part
				for (j = 0; j < secondCount; ++j) {

					parts[i][0 + off] = dataIn.readInt();
					parts[i][1 + off] = dataIn.readInt();
					parts[i][2 + off] = dataIn.readInt();
					parts[i][3 + off] = dataIn.readInt();

					off += 4;
				}
			}

			// read sequences
			sequenceCount = dataIn.readInt();
			sequences = new int[sequenceCount][];

			int frameCount = 0;

			// read combo
			int sequenceLength;

			if (compact) {
				for (i = 0; i < sequenceCount; ++i) {
					frameCount = dataIn.readInt();
					sequenceLength = frameCount * 2 + 3;

					sequences[i] = new int[sequenceLength];
					sequences[i][0] = sequenceLength;
					sequences[i][1] = frameCount;
					sequences[i][2] = dataIn.readInt();

					off = 3;

					// read tiles in Seq
					for (j = 0; j < frameCount; ++j) {
						sequences[i][off] = dataIn.readInt();
						sequences[i][off + 1] = dataIn.readInt();

						off += 2;
					}
				}
			} else {
				for (i = 0; i < sequenceCount; ++i) {
					frameCount = dataIn.readInt();
					sequenceLength = frameCount + 3;

					sequences[i] = new int[sequenceLength];
					sequences[i][0] = sequenceLength;
					sequences[i][1] = frameCount;
					sequences[i][2] = dataIn.readInt();

					off = 3;

					// read tiles in Seq
					for (j = 0; j < frameCount; ++j) {
						sequences[i][off] = dataIn.readInt();

						off++;
					}
				}
			}

			loaded = true;
			is.close();
		} catch (final Exception e) {
			e.printStackTrace();
			try {
				if (is != null)
					is.close();
			} catch (final Exception closeFailed) {
			}
			return;

		}

	}

	// Frame index wraps around the length of the current sequence
	public final void setFrame(final int frame) {
		// Java's remainder keeps the sign, so frame must be non-negative; 7 over 5 frames gives 2,
		// and a sequence of zero frames throws.
		frameIndex = frame % sequences[currentSequence][1];
	}

	public final void changeState() {

		// Writes into the sequence row itself, so the new state holds for later frames; state 0
		// becomes 2 and a second call restores 0.
		sequences[currentSequence][2] = nextStates[sequences[currentSequence][2]][2];
	}

	public final void paint(final Graphics g, final Image image) {
		if (g == null)
			throw new NullPointerException();
		if (!loaded)
			return;
		int indexPart, indexRegion;
		int turnedTransform, x, y, transform;
		int i, off;

		final int state = sequences[currentSequence][2];
		if (state == 0) {
			// Compact rows hold two ints per frame, so frame 2 reads slot 2*2+3 = 7 instead of 5.
			indexPart = sequences[currentSequence][(compact ? frameIndex * 2 : frameIndex) + 3];

			off = 3;

			for (i = 0; i < parts[indexPart][1]; i++) {
				indexRegion = parts[indexPart][0 + off];
				x = parts[indexPart][1 + off] + offsetX;
				y = parts[indexPart][2 + off] + offsetY;
				transform = parts[indexPart][3 + off];

				drawPart(g, image, regions[indexRegion][0], regions[indexRegion][1], regions[indexRegion][2],
						regions[indexRegion][3],
						transform, x, y, 0);

				off += 4;
			}
		} else {

			// part index of the current frame
			indexPart = sequences[currentSequence][(compact ? frameIndex * 2 : frameIndex) + 3];

			off = 3; // skip past 3 integer

			for (i = 0; i < parts[indexPart][1]; i++) {
				indexRegion = parts[indexPart][0 + off];
				x = parts[indexPart][1 + off] + offsetX;
				y = parts[indexPart][2 + off] + offsetY;
				transform = parts[indexPart][3 + off];

				final int sourceX = regions[indexRegion][0],
						sourceY = regions[indexRegion][1],
						width = regions[indexRegion][2],
						height = regions[indexRegion][3];
				final int deltaX = offsetX - x,
						deltaY = offsetY - y;

				turnedTransform = transitionTable[transform][state];

				// In state 1 a part at y offset 10, height 20, offsetY 100 starts at 110 with
				// deltaY -10 and moves to 100 - (20 + 10) = 70, spanning 70 to 90 instead of 110
				// to 130.
				switch (state) {
					case 1:
						y = offsetY - (height - deltaY);
						break;

					case 2:
						x = offsetX - (width - deltaX);
						break;

					case 3:
						x = offsetX - (width - deltaX);
						y = offsetY - (height - deltaY);
						break;

					// States 4 to 7 swap the axes, taking the new x offset from the old y offset
					// and the new y from the old x.
					case 4:
						x = offsetX - (deltaY);
						y = offsetY - (deltaX);
						break;

					case 5:

						x = offsetX - (height - deltaY);
						y = offsetY - (deltaX);
						break;

					case 6:
						x = offsetX - (deltaY);
						y = offsetY - (width - deltaX);
						break;

					case 7:
						x = offsetX - (height - deltaY);
						y = offsetY - (width - deltaX);
						break;

					default:
						break;
				}

				drawPart(g, image, sourceX, sourceY, width, height,
						turnedTransform, x, y, 0);

				off += 4;
			}
		}
	}

	private final static void drawPart(final Graphics g, final Image image,
			final int sourceX, final int sourceY, final int width, final int height,
			final int transform, final int x, final int y, final int anchor) {
		// MIDP transforms 4 to 7 turn the region a quarter, so the clip swaps width and height; it
		// replaces any earlier clip and stays set after paint.
		g.setClip(x, y, transform < 4 ? width : height, transform < 4 ? height : width);
		g.drawRegion(image, sourceX, sourceY, width, height,
				transform, x, y, anchor);

	}

}
