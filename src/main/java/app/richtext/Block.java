package app.richtext;

import app.ui.Sizeable;
import geom.Point;
import geom.Rect;
import geom.Size;
import javax.microedition.lcdui.Graphics;

/**
 * A laid-out piece of a {@link Segment}'s content that can paint itself and
 * locate caret positions.
 */
public abstract class Block implements Sizeable {
	/**
	 * No source, left-to-right, and an empty range from 0 to 0.
	 */
	public Block() {
		this(null, false);
	}
	
	/**
	 * Creates a new text-splitting block.
	 * @param sourceOrParent
	 *            The object this block originated from or whose purpose it
	 *            serves.
	 * @param rightToLeft
	 *            true if the Block runs right to left.
	 */
	public Block(Segment sourceOrParent, boolean rightToLeft) {
	 // undefined text positions
		this(sourceOrParent, 0, 0, rightToLeft);
	}

	/**
	 * Creates a {@link Block} covering part of a source object.
	 * @param sourceOrParent
	 *            The object this block originated from or whose purpose it
	 *            serves.
	 * @param startingWord
	 *            The first position of the source-object this block represents.
	 * @param stoppingWord
	 *            The end position of the source-object this block represents.
	 * @param rightToLeft
	 *            The direction flag.
	 */
	public Block(Segment sourceOrParent, int startingWord, int stoppingWord,
			boolean rightToLeft) {
		source = sourceOrParent;
		start = startingWord;
		end = stoppingWord;
		depth = 0;
		this.rightToLeft = rightToLeft;
		// Each block gets its own size and bounds objects, which are later changed in place
		// (Paragraph.split calls size.set).
		size = new Size();
		bounds = new Rect();
	}

	/**
	 * Paints a {@link Block} onto a graphical region denoted by a {@link Rect}.
	 * 
	 * @param g
	 *            The graphics object to paint this {@link Block} with.
	 * @param zeroPoint
	 *            The top-left location of the screen container of this
	 *            {@link Block}.
	 */
	public abstract void draw(Graphics g, Point zeroPoint);

	/**
	 * Paints a {@link Block} with sub-groups of text that have separate
	 * colors.
	 * 
	 * @param g
	 *            The graphics object to paint this {@link Block} with.
	 * @param zeroPoint
	 *            The top-left location of the screen container of this
	 *            {@link Block}.
	 * @param highlighted
	 *            A {@link RunList} with highlighted portions of this
	 *            {@link Block}.
	 */
	public void paintRuns(Graphics g, Point zeroPoint, RunList highlighted) {
		// The default ignores the run list and paints in the block's own colors; a subclass must
		// override this to show highlighting.
		draw(g, zeroPoint);
	}

	/**
	 * Returns the live size object, so a caller that changes it changes this block's size.
	 */
	public Size getSize() { return size; }

	/**
	 * Returns a {@link LayoutState} for the caret position nearest to a
	 * horizontal position.
	 * @param x
	 *            The horizontal position to seek a caret position for.
	 * @param hint
	 *            The bounds of the line.
	 */
	public abstract LayoutState caretAt(int x, Rect hint);

	/**
	 * Returns a {@link LayoutState} containing information about the x,y
	 * position of a character on the screen in the mapped text, or the index
	 * immediately following the last character.
	 * @param index
	 *            The index of the character to seek a caret position for.
	 * @param hint
	 *            The bounds of the line.
	 */
	public abstract LayoutState caretForIndex(int index, Rect hint);

	/**
	 * Attempt to split this {@link Block} by the appropriate (measured)
	 * <code>length</code> and return a {@link Block} object containing
	 * the extra text.
	 * @param length
	 *            A maximum length measurement of the resulting new Block
	 *            if possible.
	 * @param mustWrap
	 *            true to force a split when no break opportunity is found.
	 * @return The new portion of this {@link Block}, or <code>null</code> if
	 *         there was nothing to split off.
	 */
	public abstract Block split(final int length, final boolean mustWrap);

	/**
	 * Returns the number of "words" in this {@link Block}'s text.
	 */
	public abstract int getLength();
	
	/** The measured size of the block, in pixels along each axis. */
	public Size size;
	/** The bound that the {@link Block} is drawn in. */
	public Rect bounds;
	/** The content-object that generated the block. */
	public Segment source;
	/** The start and end positions in the source that this {@link Block}
	 * covers. */
	public int start, end;
	/**
	 * Paragraph counts its collapsible break points here while splitting and spreads spare line
	 * width over them in layout; 0 means no stretching.
	 */
	public int depth;
	public boolean rightToLeft;
}
