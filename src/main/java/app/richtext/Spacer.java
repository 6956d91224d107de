package app.richtext;

import geom.Point;
import geom.Rect;
import javax.microedition.lcdui.Graphics;

/**
 * A Spacer allocates the specified amount of space between other blocks.
 */
public final class Spacer extends Block {
	/** Creates a new empty Spacer. */
	public Spacer() {
		super();
	}

	/** Creates a new Spacer with a given minimum height. */
	public Spacer(boolean isLineBreak, int minHeight) {
		super(null, isLineBreak);
		size.height = minHeight;
	}
	
	public final void draw(Graphics g, Point zeroPoint) {
		// Do nothing.
	}

	public final Block split(int length, boolean endAfter) {
		return null;
	}

	public final LayoutState caretAt(int offset, Rect hint) {
		LayoutState to = new LayoutState();
		to.cursor = hint.getTopLeft();
		to.wordCount = 0;
		to.lineHeight = hint.height;
		return to;
	}

	public final LayoutState caretForIndex(int index, Rect hint) {
		LayoutState to = new LayoutState();
		to.cursor = hint.getTopLeft();
		to.wordCount = 0;
		to.lineHeight = hint.height;
		return to;
	}

	public final int getLength() {
		return 1;
	}
}
