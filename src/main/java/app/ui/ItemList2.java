/*
 * Shows rich-text items from a NodeCollection model as a scrolling list, laying each one out into
 * a TextBlock held in items. Outside expanded mode, fillVisible lays out items from the start in
 * batches of five, re-arming a PageTimer until all are done, and grows the scroll range as it
 * goes. In expanded mode only a window of items is laid out in the WrapLayout, while the top and
 * tail PageLayouts use fixed page counts to stand in for the items above and below. applyOffset
 * rebuilds that window when scrolling, and loadItem lays out single items on demand. Callers use
 * model indices; subtracting top's page count gives the position in items.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.richtext.IntPair;
import app.richtext.RichText;
import app.richtext.RunList;
import app.richtext.Segment;
import app.richtext.TextBlock;
import app.richtext.TextRun;
import event.ActionHandler;
import geom.Align;
import geom.Point;
import geom.RangeList;
import geom.Rect;
import geom.Size;
import gfx.Placer;
import layout.LayoutOptions;
import layout.ObjectList;
import layout.PageLayout;
import layout.WrapLayout;
import tags.TagMap;
import timer.PageTimer;
import tree.NodeCollection;

public class ItemList2 extends ScrollPane implements ActionHandler {

	// Guards applyOffset against re-entry while the loaded items are rebuilt
	private boolean scrolling = false;

	private boolean visible = true;
	private ObjectList items;

	private int window;
	private int foreground, background;
	private WrapLayout layout;
	private PageLayout top, tail;
	protected int scrollIndex;
	private TagMap listener;
	private NodeCollection model;
	private PageTimer updateTimer;
	private boolean autoFlush;

	public ItemList2() {
		this(null, null);
	}

	public ItemList2(Scrollbar hbar, Scrollbar vbar) {
		super(hbar, vbar);
		setAutoFlush(true);
        LayoutOptions settings = LayoutOptions.create(false, 0, (byte) 4);
        layout = new WrapLayout(settings);
		items = new ObjectList();
		layout.setDocument(items);

		window = 300;
		// Top and tail start with cells of width 0; onReload widens them to the visible width.
		top = new PageLayout(layout.getSettings(),
							 new Size(0, window));
		tail = new PageLayout(layout.getSettings(),
							  new Size(0, window));
		scrolling = false;

		background = 0xFFFFFF;
		foreground = Align.LIGHT_COLOR;

		scrollIndex = 0;
		model = null;
		listener = null;
		updateTimer = null;
		setInteractive(true);
	}

	/**
	 * Resizes all three layouts to the current visible width and then rebuilds everything, because
	 * wrapped heights depend on that width.
	 */
	protected void onReload() {
		super.onReload();
		Size pageSize = new Size(getVisibleArea().width, window);
		top.setMargin(pageSize.width);
		top.setCellSize(pageSize);
		tail.setMargin(pageSize.width);
		tail.setCellSize(pageSize);
		layout.setMargin(pageSize.width);
		relayout(true);
	}

	/**
	 * Drops every laid-out block and sets top and tail to zero pages, so model index and items
	 * index agree again.
	 */
	private void release() {
		top.setFixedPageCount(0);
		tail.setFixedPageCount(0);

		items.clear();
		// If text data is released, we can helpfully free space "now"
		System.gc();
	}

	/**
	 * Runs only outside expanded mode. It continues from the end of items, lays out at most five
	 * more items and adds each height to the scroll range. If items remain, timer event 18 calls
	 * it again after 100 ms; otherwise Dialog.dismiss is called.
	 */
	private void fillVisible() {

		int itemCount = getItemCount();
		if (!isExpanded() && itemCount > 0) {

			int minIndex = items.size();
			int maxOffset = getMaxOffset(false);
			
			Rect clip = getVisibleArea();

			// Make sure bottom of screen is reached
			if (maxOffset <= 0) {
				if (minIndex > 0) {
					Point last = toScrollSpace(getItemPosition(minIndex - 1));
					last.subtract(clip.getTopLeft());
					maxOffset = last.y + loadItem(minIndex - 1, true).getSize().height;
				}
				maxOffset -= clip.height;
			}

			// Lay out at most this many items per pass
			int delay = 5;

            while (minIndex < getItemCount() && delay > 0) {

            	RichText textObj = getItem(minIndex);
            	TextBlock block = TextBlock.layoutFrom(textObj, clip.width, visible);
                items.addItem(block);
                maxOffset += block.getSize().height;

            	minIndex++;
                delay--;
            }

        	setMaxOffset(false, maxOffset, false);

            // Repaints only while this list is on the focus path. With autoFlush on, the screen
            // also services the repaint at once.
            if (hasFocusPath()) {
                repaintBounds();
                if (autoFlush) getScreen().serviceRepaints();
            }

            if (minIndex < getItemCount()) {
            	if (updateTimer == null) {
            		updateTimer = new PageTimer(18, this);
            	}
            	updateTimer.startAfter(100L);
            } else {
            	Dialog.dismiss();
            }
        }
    }
	
	public final Size getContentSize() {
		Size bounds = top.getTotalSize();
		int middle = layout.getTotalSize().height;
		bounds.add(0, middle);
		bounds.add(0, tail.getTotalSize().height);
		return bounds;
	}

	public final NodeCollection getModel() {
		return model;
	}

	/**
	 * Finds the item at the view's top-left corner. The item's top-left relative to that corner,
	 * as written by findIndex, is passed to lineIndexAt to get the line number.
	 */
	public final IntPair getPosition() {
		Point where = new Point();
		int index = findIndex(getVisibleArea().getTopLeft(), where);
		where.subtract(getVisibleArea().getTopLeft());

		int offset = 0;
		TextBlock block = loadItem(index, true);
		if (block != null) {
			offset = block.lineIndexAt(where, null);
		}

		return new IntPair(index, offset);
	}

	/**
	 * Model index of the last item that tail does not stand in for.
	 */
	private int getLastIndex() {
		return getItemCount() - tail.getPageCount() - 1;
	}

	public final RichText getItem(int index) {

		if (model == null) {
			return null;
		}

		return model.getNode(index);
	}

	/**
	 * Maps a view point to a model index and writes the top-left of that item, back in view
	 * coordinates, into id (a new Point is used when id is null). In expanded mode the
	 * scroll-space y is compared with the top height and then with top plus middle, and the page
	 * count of each layout before the hit one is added. For example, with top 500 high over 10
	 * pages and a middle 300 high, y 650 hits the middle at local y 150, and its page index plus
	 * 10 is returned.
	 */
	public final int findIndex(Point where, Point id) {
		Rect pageArea = getVisibleArea();
		Rect itemArea = new Rect();
		if (id == null) {
			id = new Point();
		}
		id.set(toScrollSpace(where));
		id.subtract(pageArea.getTopLeft());

		int index;
		if (!isExpanded()) {
			index = layout.findPage(id.x, id.y, itemArea, false);
		} else {
			int top = 0;
			int mid = this.top.getTotalSize().height;
			if (id.y < mid) {
				// Top
				index = this.top.findPage(id.x, id.y, itemArea, false);
			} else {
				int layoutHeight = layout.getTotalSize().height;
				if (id.y < mid + layoutHeight) {
					// Mid
					top = mid;
					id.translate(0, -top);
					index = layout.findPage(id.x, id.y, itemArea, false) + this.top.getPageCount();
				} else {
					// Tail
					top = mid + layoutHeight;
					id.translate(0, -top);
					index = tail.findPage(id.x, id.y, itemArea, false) + this.top.getPageCount() + layout.getPageCount();
				}
			}
			// Moves the found area back by its section's start, so it is in whole-content
			// coordinates like id was.
			itemArea.translate(0, top);
		}

		// Convert the item position back to view coordinates
		id.set(itemArea.getTopLeft());
		id.set(toViewSpace(id));
		id.translate(pageArea.getTopLeft());

		return index;
	}

	/**
	 * An item that cannot be loaded counts as one line.
	 */
	protected final int getLineCount(int i) {
		TextBlock block = loadItem(i, true);
		if (block == null) {
			return 1;
		}
		return block.size();
	}

	/**
	 * Character offset at itemX on the item's first line; 0 if the item cannot be loaded.
	 */
	public final int getOffsetAt(int index, int itemX) {
		TextBlock block = loadItem(index, true);
		if (block == null) {
			return 0;
		}
		return block.charOffsetOf(itemX, 0);
	}

	/**
	 * The rect of line offset, moved to the item's view position; an empty rect at that position
	 * when the item cannot be loaded.
	 */
	protected final Rect getItemArea(int index, int offset) {
		Rect area = new Rect();
		TextBlock block = loadItem(index, true);
		if (block != null) {
			area = block.lineRect(offset);
		}
		area.translate(getItemPosition(index));
		return area;
	}

	/**
	 * The inverse of findIndex. Outside expanded mode, indices beyond the loaded blocks keep y 0.
	 */
	protected final Point getItemPosition(int index) {
		Point r = new Point();
		if (!isExpanded()) {
			if (Widget.inRange(index, 0, items.size() - 1)) {
				r.y = layout.getPageRect(index).y;
			}
		} else {
			int offset = 0;
			if (index < top.getPageCount()) {
				r.y = top.getPageRect(index).y;
			} else {
				int topHeight = top.getTotalSize().height;
				if (index < top.getPageCount() + layout.getPageCount()) {
					offset = topHeight;
					r.y = layout.getPageRect(index - top.getPageCount()).y;
				} else {
					offset = topHeight + layout.getTotalSize().height;
					int i = index - (top.getPageCount() + layout.getPageCount());
					r.y = tail.getPageRect(i).y;
				}
			}
			r.translate(0, offset);
		}
		r = toViewSpace(r);
		r.translate(getVisibleArea().getTopLeft());
		return r;
	}

	public final Rect getItemBounds(int index) {

		Point position = getItemPosition(index);
		TextBlock block;
		block = loadItem(index, true);
		if (block != null) {
			return new Rect(position, new Size(getVisibleArea().width,
					block.getSize().height));
		} else {
			return new Rect(position, new Size());
		}
	}

	protected final TextBlock loadItem(int index, boolean ensure) {

		index -= top.getPageCount();
		TextBlock b = null;
		b = (TextBlock) items.getItem(index);
		if (ensure && (b == null || !b.isLaidOut())) {

			int id = index;
			id += top.getPageCount();

			// Check visibility and index range
			if (!isVisible()
					|| !Widget.inRange(id, 0, getItemCount() - 1)) {
				return null;
			}

			int itemHeight = window; // Placeholder height while not laid out
			int oldHeight = 0;
			int offset = 0;

			// Take the current height of this item out of the scroll range,
			// then add the height of the fresh layout back
			b = loadItem(id, false);
			if (b != null) {
				itemHeight = b.getSize().height;
			} else if (id < top.getPageCount() - 1 || id > getLastIndex() + 1) {
				return null;
			}

			oldHeight = getMaxOffset(false);
			offset = getOffset(false);

			Point p = toScrollSpace(getItemPosition(id));
			p.subtract(getVisibleArea().getTopLeft());

			// For example, with a range of 1000, a placeholder height of 300 and the view offset
			// 400 past an item at y 200, the range becomes 700 and the offset 100 before the real
			// height is added back.
			oldHeight -= itemHeight;
			if (offset > p.y) {
				offset -= itemHeight;
			}

			if (b == null) {
				b = TextBlock.layoutFrom(getItem(id), getVisibleArea().width, visible);
				if (id < top.getPageCount()) {
					items.insertItem(b, 0);
					top.setFixedPageCount(top.getPageCount() - 1);
				} else {
					items.addItem(b);
					tail.setFixedPageCount(tail.getPageCount() - 1);
				}
			} else {
				// Retry layout with full data-set
				b = TextBlock.layoutFrom(getItem(id), getVisibleArea().width, visible);
				items.setItem(b, id - top.getPageCount());
			}

			itemHeight = b.getSize().height;
			setMaxOffset(false, oldHeight + itemHeight, false);
			// Keep the view in place if the offset was changed meanwhile
			if (offset != getOffset(false)) {
				// Continuing that example, a real height of 250 moves the view to 100 + 250 = 350,
				// so content below the item keeps its place on screen. An offset above the item is
				// left unchanged and no move happens.
				moveTo(false, (byte) 1, offset + itemHeight);
			}
		}

		return b;
	}

	/**
	 * No selection here, so selection highlighting and getSelectedText do nothing unless a
	 * subclass overrides this.
	 */
	public History getSelection() {
		return null;
	}
	
	/**
	 * Joins the text of items from primary's start to its end. The first item is cut at
	 * secondary's start and the last at secondary's end, and each piece is followed by CRLF.
	 * Without a selection the result is the empty string.
	 */
	public final String getSelectedText(boolean move) {
		History selection = getSelection();
		String data = "";
		if (selection != null && !selection.isEmpty()) {
			for (int i = selection.primary.getStart(); i <= selection.primary.getEnd(); i++) {
				RichText item = getItem(i);
				int start = 0;
				if (i == selection.primary.getStart()) {
					start = selection.secondary.getStart();
				}
				int end;
				if (i == selection.primary.getEnd()) {
					end = selection.secondary.getEnd();
				} else {
					end = item.getLength();
				}
				data += item.getTextRange(start, end, true);
				data += "\r\n";
			}
		}
		return data;
	}

	public final void onPageTimer(int event) {
		switch (event) {
        // 18 is the event id given to the PageTimer in fillVisible.
        case 18:
            fillVisible(); break;
		default:
            break;
		}
	}

	/**
	 * True for model indices held in items rather than in top or tail.
	 */
	public final boolean isVisibleIndex(int i) {
		return Widget.inRange(i, top.getPageCount(), getLastIndex());
	}

	public final boolean isScrollable() {
		return super.isScrollable() && !isExpanded();
	}

	/**
	 * Draws laid-out blocks from the first visible item downward until the clip's bottom, stopping
	 * at the first block that is not loaded or not laid out. A RunList of segment colours is built
	 * only when a selection or a tag map exists. Selection ranges and then tag ranges are
	 * highlighted in the list's background and foreground colours.
	 */
	protected void paintContent(Graphics g, Point p) {

		super.paintContent(g, p);

		if (getItemCount() <= 0 || layout.getPageCount() <= 0) {
			return;
		}

		Rect old = Placer.saveClip(g);
		Rect pageArea = getVisibleArea();
		Point id = new Point(0, 0);
		int index = findIndex(pageArea.getTopLeft(), id);

		pageArea.translate(p);
		Placer.intersectClip(g, pageArea);
		// pageArea is reused to hold the saved clip, whose bottom ends the loop.
		pageArea.set(old);
		id.translate(p);

		TextBlock block = null;
		
		while (id.y < pageArea.getBottom() &&
                (block = loadItem(index, false)) != null &&
                block.isLaidOut()) {

			RunList formatting = null;

            History selection = getSelection();
            if ((selection != null && !selection.isEmpty())
					|| listener != null) {
				formatting = new RunList();
				Enumeration segments = getItem(index)
						.elements();
				while (segments.hasMoreElements()) {
					Segment s = (Segment) segments
							.nextElement();
					formatting.addRun(s.getLength(),
							s.getTextColor(),
							s.getBackColor());
				}

                int start, end;
                if (selection != null && !selection.isEmpty()
						&& Widget.inRange(index, selection.primary.getStart(),
								selection.primary.getEnd())) {
					if (selection.primary.getStart() == index) {
						start = selection.secondary.getStart();
					} else {
						start = 0;
					}
					
					if (selection.primary.getEnd() == index) {
						end = selection.secondary.getEnd();
					} else {
						end = getItem(index).getLength();
					}
					formatting.highlightRange(start, end, background, foreground);
				}

				if (listener != null) {
					Vector tagList = listener.getTags(index);
					if (tagList != null) {
						Enumeration enumeration = tagList.elements();
						Object object;
						RangeList tag;
						// These locals shadow the fields but hold the same colours.
						int background = this.background;
						int foreground = this.foreground;
						while (enumeration.hasMoreElements()) {
							object = enumeration.nextElement();
							if (object instanceof RangeList) {
								tag = (RangeList) object;
								if (!tag.isEmpty()) {
									formatting.highlightRange(tag.getStart(),
											tag.getEnd(), background, foreground);
								}
							}
						}
					}
				}
			}

			if (formatting != null) {
				block.paintTo(g, id, formatting);
			} else {
				block.draw(g, id);
			}
			id.translate(0, block.getSize().height);
			index++;
		}
		
		Placer.setClipTo(g, old);
	}
	
	public final int getItemCount() {
		if (model == null) {
			return 0;
		}
		return model.size();
	}

	/**
	 * A tap on a text run that has a label dispatches event 512 with the model index and returns
	 * null. Any other point goes to the superclass.
	 */
	public PointerTarget pick(int x, int y) {
        Point p = fromRootPoint(new Point(x, y));
		Rect pageArea = getVisibleArea();
		if (pageArea.contains(p)) {
			Point lineArea = new Point();
			int index = findIndex(p, lineArea);
			if (Widget.inRange(index, 0, getItemCount() - 1)) {
                TextBlock block = loadItem(index, true);
                p.subtract(lineArea);
                Segment segment = block.segmentAt(p);
                if (segment instanceof TextRun) {
                    TextRun text = (TextRun) segment;
                    if (text.getLabel() != null) {
                        dispatchEvent(512, index);
                        return null;
                    }
				}
			}
		}

		return super.pick(x, y);
	}

	/**
	 * Returns false and does nothing while invisible. With update true, all blocks are discarded
	 * first.
	 */
	public boolean relayout(boolean update) {
		if (!isVisible()) {
			return false;
		}
		if (update) {
			release();
		}
		if (!isExpanded()) {
			fillVisible();
		} else {
			// In expanded mode the window is rebuilt around the current offset.
			jumpTo(false, getOffset(false));
		}
		return true;
	}

	/**
	 * In expanded mode with vertical false, this rebuilds the window of laid-out items around the
	 * requested offset before passing the scroll to the superclass. Otherwise the offset passes
	 * straight through. Mode 3 starts from the first item and mode 5 fills back from the end. Any
	 * other mode becomes 2 (a step back of at most one view length, filled upward) or 4 (filled
	 * downward from the offset).
	 */
	protected final void applyOffset(boolean vertical, byte mode, int offset) {
		int oldOffset = getOffset(vertical);
		if (!isVisible() || getItemCount() <= 0) {
			// Nothing to lay out
		} else if (isExpanded() && !vertical) {

			if (scrolling) {
				return;
			}

			scrolling = true;
			int newLength = offset - oldOffset;
			int scrollOffset;
			switch (mode) {
			case 3:
				scrollOffset = 0;
				break;
			case 5:
				scrollOffset = getMaxOffset(vertical) + getViewLength(vertical);
				break;
			default:
				if (newLength < 0 && Math.abs(newLength) <= getViewLength(vertical)) {
					// Moving back by less than a page: fill upwards from the bottom edge
					mode = 2;
					scrollOffset = offset + getViewLength(vertical);
					break;
				}
				mode = 4;
				scrollOffset = offset;
				break;
			}

			Rect pageArea = getVisibleArea();
			Point start = toViewSpace(new Point(0, scrollOffset));
			Point loc = new Point();
			start.translate(pageArea.getTopLeft());
			// loc receives the start item's top-left in view coordinates.
			int startIndex = Widget.clamp(findIndex(start, loc), 0,
					getItemCount() - 1);

			int topCount = top.getPageCount(), midCount = layout.getPageCount();
			int index = startIndex;
			int height = 0;
			int anchor = 0;

			boolean jump = true;

			switch (mode) {
			// Removes blocks after the start item from the end of items, then shares the backward
			// fill with mode 5.
			case 2: {
				int lastIndex = getLastIndex();
				while (lastIndex-- > index && items.removeAt(items.size() - 1)) {
				}
			}
			// fall through
			case 5: {
				// Tail now stands for every item after the start item.
				tail.setFixedPageCount(getItemCount() - (index + 1));
				int pos = layout.getPageCount();
				// Scroll backwards to fill view
				for (; index >= 0 && height < pageArea.height; index--) {
					TextBlock pe = loadItem(index, false);
					if (pe == null) {
						pe = TextBlock.layoutFrom(getItem(index),
								getVisibleArea().width, visible);
						items.insertItem(pe, pos);
					} else {
						pos--;
					}

					// The first block counts only its part down to the view's bottom edge. For
					// example, a start point 120 below the item's top in a 300 high view gives
					// height 121 and anchor 121 - 300 = -179, so the view's top lands 179 above
					// the item's top.
					if (jump) {
						if (mode == 5) {
							height = pe.getSize().height;
						} else {
							height = Math.min(start.y - loc.y + 1,
									pe.getSize().height);
						}
						anchor = height - pageArea.height;
						jump = false;
					} else {
						height += pe.getSize().height;
					}
				}

				// Drop the entries above the filled range
				while (--pos >= 0) {
					items.removeAt(pos);
				}
				// Top now stands for every item before the first filled one.
				top.setFixedPageCount(index + 1);

				int lastIndex = getLastIndex();
				// Complete lower page
				while (++lastIndex < getItemCount()
						&& height < pageArea.height) {
					TextBlock e = TextBlock.layoutFrom(
							getItem(lastIndex),
							getVisibleArea().width,
							visible);
					items.addItem(e);
					height += e.getSize().height;
				}
				tail.setFixedPageCount(getItemCount()
						- lastIndex);
				break;
			}
			case 3:
			case 4: {
				int count = top.getPageCount();
				// When top already stands for more items than the start index, the whole window is
				// dropped. Otherwise only the blocks before the start item are removed from the
				// front.
				if (count > index) {
					while (items.removeFirst()) {
					}
				} else {
					while (count++ < index && items.removeFirst()) {
					}
				}
				top.setFixedPageCount(index);

				int pageCount = 0;
				// Fill the view forwards from the start item
				for (; index < getItemCount()
						&& height < pageArea.height; index++) {
					TextBlock pe = loadItem(index, false);
					if (pe == null) {
						pe = TextBlock.layoutFrom(getItem(index),
								getVisibleArea().width, visible);
						items.insertItem(pe, pageCount);
					}
					pageCount++;
					if (jump) {
						if (mode == 3) {
							anchor = 0;
						} else {
							anchor = start.y - loc.y;
						}
						// anchor is how far the view's top lies below the item's top. The first
						// height is the part of the item below that point, plus one. For example,
						// a 200 high item with anchor 50 gives 151.
						height = Math.max((pe.getSize().height - anchor) + 1, 0);
						jump = false;
					} else {
						height += pe.getSize().height;
					}
				}

				// Removes laid-out blocks past the last one filled.
				while (pageCount < layout.getPageCount()) {
					items.removeAt(layout.getPageCount() - 1);
				}
				tail.setFixedPageCount(getItemCount() - index);

				// Complete upper page
				int i = top.getPageCount();
				TextBlock pe;
				// When the forward fill runs out of items before the view is full, earlier items
				// are laid out and put in front until it is.
				for (; --i >= 0 && height < pageArea.height; height += pe.getSize().height) {
					pe = TextBlock.layoutFrom(
							getItem(i), getVisibleArea().width,
							visible);
					items.insertItem(pe, 0);
				}
				top.setFixedPageCount(i + 1);
				break;
			}
			default:
				break;
			}

			// The content size is refitted only when the page counts changed.
			if (topCount != top.getPageCount()
					|| midCount != layout.getPageCount()) {
				fitContent();
			}

			// Items have moved, so the final offset is the start item's new top in scroll space
			// plus anchor.
			Point loc2 = getItemPosition(startIndex);
			loc2.subtract(pageArea.getTopLeft());
			super.applyOffset(vertical, mode, toScrollSpace(loc2).y + anchor);
			scrolling = false;

		} else {
			super.applyOffset(vertical, mode, offset);
		}
	}

	/**
	 * With enableLayout false, blocks are only dropped and nothing is laid out.
	 */
	public final void setModel(NodeCollection n, boolean enableLayout) {
		model = n;

		if (enableLayout) {
			relayout(true);
		} else {
			release();
		}
	}

	/** When on, the list is painted at once each time more items have been laid out. */
	public final void setAutoFlush(boolean flush) {
		this.autoFlush = flush;
	}

	public final void setLookup(TagMap myTagger) {
		this.listener = myTagger;
	}

	public final boolean setExpanded(boolean x) {
		boolean expanded = super.setExpanded(x);
		// A mode change always rebuilds the layout from scratch.
		relayout(true);
		return expanded;
	}

	protected final void onFocusChanged() {
		super.onFocusChanged();
		// relayout(false) keeps the blocks already loaded.
		relayout(false);
	}
}
