package app.richtext;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.Sizeable;
import geom.Point;
import geom.Size;
import layout.ObjectList;

/**
* blocklayout support
*
* LinearLayout provides support for laying out a list of blocks in
* a horizontal strip.
*/
public final class LinearLayout extends ObjectList implements Sizeable {
	/**
	* cached size of this layout - used by clients
	*/
	protected Size size = new Size();

	/**
	* lays the blocks out in a single strip of the given width
	*/
	public final void arrangeItems(boolean rightToLeft, byte displayOffset, int displayWidth) {
		/*
		* blocks whose direction matches the line keep their order; runs of
		* opposite-direction blocks are reversed in place, and the result is
		* placed from the left (LTR) or from the right (RTL)
		*/
		int count, itemOffset;
		// An empty list returns with size left as it was.
		if ((count = size()) <= 0) {
			return;
		}

		//1st pass: compute the line size
		itemOffset = 0;
		for (Enumeration elements = elements(); elements.hasMoreElements();) {
			final Block next = (Block) elements.nextElement();
			// size is not reset here, so it grows from whatever it held before the call.
			size.width += next.getSize().width;
			size.height = Math.max(next.getSize().height, size.height);
			// depth sums into the weights used to share out extra width when justifying.
			itemOffset += next.depth;
		}

		int freeWidth = displayWidth - size.width; 
		int alignmentOffset = 0;
		int remainingWidth = 0;

		int remainder = 0;
		// e.g. displayWidth 100 and content width 60: kind 1 gives offset 0, kind 2 gives 40 and
		// kind 4 gives 20.
		switch (displayOffset) {
			case 1: {
				alignmentOffset = 0;
				break;
			}

			case 2: {
				alignmentOffset = freeWidth;
				break;
			}

			case 4: {
				alignmentOffset = freeWidth >> 1;
				break;
			}

			case 8: 
			case 16: {
				if (itemOffset > 0) {
					// e.g. freeWidth 10 over total depth 3 gives 3 per depth unit with remainder
					// 1; the remainder share of a depth-1 block is 1/3, which is 0.
					remainingWidth = freeWidth / itemOffset;
					remainder = freeWidth % itemOffset;
				}
				// A justified line claims the full display width.
				size.width = displayWidth;
				alignmentOffset = 0; 
				break;
			}

			default:
				break;
		}
		

		//2nd pass: group all children together by direction
		int offset = 0;
		Vector localItems = new Vector(size());
		for (Enumeration elements2 = elements(); elements2.hasMoreElements(); ) {
			final Block next2;
			if ((next2 = (Block)elements2.nextElement()).rightToLeft == rightToLeft) {
				offset = 0;
				localItems.addElement(next2);
			} else { //opposite direction
				// Each opposite-direction block goes before the ones just inserted, reversing the
				// run, e.g. A, then opposite B and C, becomes A, C, B. offset resets at the next
				// same-direction block.
				localItems.insertElementAt(next2, localItems.size() - offset++);
			}
		}	

		//3rd pass: position & size the local items
		final Size blockSize = new Size();
		Enumeration elements3 = localItems.elements();
		if (!rightToLeft) { //LTR
			Point position = new Point(alignmentOffset, 0);
			while (elements3.hasMoreElements()) {
			final Block next3;
				blockSize.set((next3 = (Block) elements3.nextElement()).size);

				if ((remainingWidth > 0) || (remainder > 0)) {
					blockSize.width += (remainingWidth * next3.depth) + ((remainder * next3.depth) / itemOffset);
				}
				// Each block is centered vertically in the line height.
				position.y = (size.height - blockSize.height) >> 1;

				next3.bounds.set(position, blockSize);
				position.x += blockSize.width;
			}
		} else { //RTL
			// Right-to-left placement starts at the right edge of the content and moves left.
			Point position2 = new Point(alignmentOffset + size.width, 0);
			
			while (elements3.hasMoreElements()) {
				final Block next4;
				blockSize.set((next4 = (Block) elements3.nextElement()).size);

				if ((remainingWidth > 0) || (remainder > 0)) {
					blockSize.width += (remainingWidth * next4.depth) + ((remainder * next4.depth) / itemOffset);
				}

				position2.x -= blockSize.width;
				position2.y = (size.height - blockSize.height) >> 1;

				next4.bounds.set(position2, blockSize);
			}
		}
	} 
	
	/**
	* implement Sizeable
	*/
	public final Size getSize() {
		return size;
	}

	/**
	* implement Drawable - paints the blocks, whose bounds are relative to
	* the origin of the line
	*/
	public final void draw(Graphics g, Point origin) {
		// Blocks draw in list order; their positions already come from the bounds set by
		// arrangeItems.
		for (Enumeration elements = elements(); elements.hasMoreElements();) {
			((Block) elements.nextElement()).draw(g, origin);
		}
	}

	/**
	* sum of getLength() over the contained blocks
	*/
	public final int getLength() {
		int result = 0;
		for (Enumeration elements = elements(); elements.hasMoreElements();) {
			result += ((Block) elements.nextElement()).getLength();
		}
		return result;
	}
}
