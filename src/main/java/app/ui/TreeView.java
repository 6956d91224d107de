/*
 * Adds a text cursor and a marked selection to a list of rich-text items. The cursor is the
 * current item index plus a LayoutState holding the line, the index within that line, a pixel
 * point and the line height. Keys and pointer events move it through moveCursor or scrollTo, and
 * both end in selectRow, which scrolls the line into view, while the blinking caret is moved to
 * match. setMarking records an anchor in History and later extends it to the cursor, and
 * getSelection returns an ordered copy. setEnabled, onEnter and onExit show or hide the caret.
 */
package app.ui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import app.richtext.Block;
import app.richtext.IntPair;
import app.richtext.LayoutState;
import app.richtext.LinearLayout;
import app.richtext.RichText;
import app.richtext.TextBlock;
import geom.Point;
import geom.Rect;

public final class TreeView extends ItemList2 {
  private boolean active = false;
  private boolean enabled = true;
  /**
   * The blinking caret is drawn at the cursor's root coordinates. onEnter supplies its canvas.
   */
  private CursorBlinker scrollState = new CursorBlinker();
  /**
   * Position inside the current item: line index, index within the line (wordCount), pixel point
   * and line height.
   */
  private LayoutState cursor = new LayoutState();
  private int current = 0; // index of the selected item
  /**
   * snapshot(true) substitutes this value for the cursor x, so vertical moves keep the column.
   */
  private int lastRow = 0; // x position kept while moving between lines
  private History history;

  public TreeView() {
    this(null, null);
  }

  public TreeView(Scrollbar horizontal, Scrollbar vertical) {
    super(null, vertical);
    this.history = new History(this);
  }

  public final void setMarking(boolean value) {
    // A repeated call with the same value does nothing, so an existing anchor is not overwritten.
    if (this.active == value)
      return;
    this.active = value;
    if (value) {
      // Turning marking on records the anchor as the item index plus the character offset of the
      // cursor. Turning it off extends both ranges to the cursor.
      history.primary.mark(current);
      history.secondary.mark(
        loadItem(current, false).charOffsetOf(
          cursor.lineIndex,
          cursor.wordCount
        )
      );
    } else {
      history.primary.extendTo(current);
      history.secondary.extendTo(
        loadItem(current, false).charOffsetOf(
          cursor.lineIndex,
          cursor.wordCount
        )
      );
    }
  }

  protected final void onReload() {
    IntPair pos = getPosition();
    // The offset of the line start from getPosition is computed before the base reload and
    // restored afterwards through selectCell with top alignment (mode 2).
    int off = lookupOffset(pos.first, pos.second, 0);
    super.onReload();
    selectCell(pos.first, off, (byte) 2);
  }

  public final void clearSelection() {
    History h = history;
    h.primary.clear();
    h.secondary.clear();
    repaintBounds();
  }

  private Point snapshot(boolean absolute) {
    // Adds the top-left of the cursor line's area to give a point in view coordinates.
    Point p = new Point(cursor.cursor);
    if (absolute)
      p.x = lastRow;
    p.translate(getItemArea(current, cursor.lineIndex).getTopLeft());
    return p;
  }

  public final int fillVisible() {
    return cursor.lineIndex;
  }
  public final int getLastIndex() {
    return current;
  }
  public final int getCellIndex() {
    return lookupOffset(current, cursor.lineIndex, cursor.wordCount);
  }

  /**
   * @param text  item index
   * @param cell  line index
   * @param place row within the line
   * @return character offset, or 0 if the item is not loaded
   */
  private int lookupOffset(int text, int cell, int place) {
    TextBlock block = loadItem(text, true);
    if (block != null) {
      return block.charOffsetOf(cell, place);
    } else {
      return 0;
    }
  }

  public final History getSelection() {
    // While marking, the range end is first moved to the cursor so the copy includes the latest
    // move. Marking stays on afterwards.
    if (active) {
      history.primary.extendTo(current);
      history.secondary.extendTo(
        loadItem(current, false).charOffsetOf(
          cursor.lineIndex,
          cursor.wordCount
        )
      );
    }
    return history.shift();
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final boolean isMarking() {
    return active;
  }

  private boolean hasTouch() {
    return flags.hasFlag(0x100);
  }

  public final boolean onKeyPressed(int key) {
    // When the view is disabled, every key goes to the base list.
    if (!enabled)
      return super.onKeyPressed(key);
    switch (key) {
      case  1: moveCursor((byte) 6); break;
      // Keys 5 and 2 swap next and previous in right-to-left items.
      case  5: if (loadItem(current, true).isRightToLeft())
                moveCursor((byte) 2);
               else
                moveCursor((byte) 1); break;
      case  2: if (loadItem(current, true).isRightToLeft())
                moveCursor((byte) 1);
               else
                moveCursor((byte) 2); break;
      case  6: moveCursor((byte) 5); break;
      // Keys 55 and 49 call moveTo with modes 3 and 4, then place the cursor from the view point
      // captured before the move, which includes the remembered column.
      case 55: Point point = snapshot(true);

               moveTo(false, (byte) 3, 0);
               scrollTo(point);
               break;
      case 49: point = snapshot(true);
               moveTo(false, (byte) 4, 0);
               scrollTo(point);
               break;
      // Keys 57 and 51 jump to the last or first item, then put the cursor at its end or start.
      case 57: moveTo(false, (byte) 5, 0);
               current = getItemCount() - 1;
               moveCursor((byte) 9);
               break;
      case 51: moveTo(false, (byte) 6, 0);
               current = 0;
               moveCursor((byte) 10);
               break;
      default: return super.onKeyPressed(key);
    }
    return true;
  }

  private boolean moveCursor(byte action) {
    // Works on local copies of item, line and position and commits them only at the end, so a
    // failed lookup leaves the cursor unchanged.
    int row = current;
    int cell = cursor.lineIndex;
    int sub = cursor.wordCount;

    RichText richText = null;
    TextBlock block = null;
    LinearLayout line;
    if ((richText = getItem(row)) == null)
      return false;
    if ((block = loadItem(row, true)) == null)
      return false;
    line = (LinearLayout) block.getItem(cell);

    switch (action) {
      case 10: // first position
        row = 0;
        cell = 0;
        sub = 0;
        break;
      case 9: // last position
        row = getItemCount() - 1;
        block = loadItem(row, true);
        cell = block.size() - 1;
        line = (LinearLayout) block.getItem(block.size() - 1);
        sub = line.getLength() - 1;
        break;

      case 1: // next position
        // layoutIndex is how far sub has reached past the line's last position. From zero upward
        // the cursor wraps to the next line or item and carries the excess; for example, sub 9 on
        // a line of length 10 gives 0 and lands at position 0 of the next line. On the last line
        // of the last item, it stays put.
        int layoutIndex = sub - (line.getLength() - 1);
        if (layoutIndex >= 0) {
          if (cell >= block.size() - 1) {
            if (row < getItemCount() - 1)
              { row++; cell = 0; sub = layoutIndex; }
          } else {
            cell++; sub = layoutIndex;
          }
        } else {
          sub++;
        }
        break;

      case 2: // previous position
        // Steps back within the line, then to the last position of the previous line, then to the
        // last line of the previous item. At the very start it returns false.
        if (sub > 0) {
          sub--;
        } else if (cell > 0) {
          cell--;
          line = (LinearLayout) block.getItem(cell);
          sub = line.getLength() - 1;
        } else if (row != 0) {
          row--;
          block = loadItem(row, true);
          cell = block.size() - 1;
          line = (LinearLayout) block.getItem(block.size() - 1);
          sub = line.getLength() - 1;
        } else {
          return false;
        }
        break;

      case 5: // line below
        // Vertical moves aim one pixel past the line's edge at the remembered column and resolve
        // that point through scrollTo. Inside an item, the model's y offset is added as well. On
        // the first or last line of the list, the break re-locates the current position instead.
        Point point = snapshot(true);
        Rect area = getItemArea(row, cell);
        if (cell < block.size() - 1)
          point.y = area.getBottom() + richText.getModel().getOffsetY() + 1;
        else if (current < getItemCount() - 1)
          point.y = area.getBottom() + 1;
        else break;
        return scrollTo(point);

      case 6: // line above
        point = snapshot(true);
        area = getItemArea(row, cell);
        if (cell > 0)
          point.y = area.y - richText.getModel().getOffsetY() - 1;
        else if (row > 0)
          point.y = area.y - 1;
        else break;
        return scrollTo(point);
    }

    // The block is reloaded because the row may have changed above.
    block = loadItem(row, true);
    if (block == null)
      return false;
    cursor = block.locate(cell, sub);
    // Only horizontal moves and jumps reach this point. Vertical moves return through scrollTo,
    // which leaves lastRow as it was.
    this.lastRow = cursor.cursor.x;
    selectRow(row, cell, (byte) 1);
    scrollState.moveTo(toRootPoint(snapshot(false)));
    return true;
  }

  private boolean scrollTo(Point point) {
    // findIndex gives the item under the view point, clamped so that points beyond either end pick
    // the first or last item.
    int row = findIndex(point, new Point());
    row = Widget.clamp(row, 0, getItemCount() - 1);
    TextBlock block = loadItem(row, true);
    if (block == null)
      return false;

    Point p = getItemPosition(row);
    Point p1 = new Point(point);
    // The point is made relative to the item's origin before the block resolves it into a line and
    // position.
    p1.subtract(p);
    cursor = block.positionAt(p1);
    selectRow(row, cursor.lineIndex, (byte) 1);
    scrollState.moveTo(toRootPoint(snapshot(false)));
    return true;
  }

  public final void onEnter() {
    // The caret needs the current screen before it can be shown.
    this.scrollState.canvas = getScreen();
    if (this.enabled)
      this.scrollState.show(toRootPoint(snapshot(false)));
  }
  public final void onExit() {
    if (enabled)
      scrollState.hide();
  }

  protected final void paintContent(Graphics g, Point point) {
    if (hasTouch())
      ;
    super.paintContent(g, point);
    // The caret is moved to the cursor and sized to the line height only while it blinks.
    if (scrollState.isBlinking()) {
      scrollState.moveTo(toRootPoint(snapshot(false)));
      scrollState.height = cursor.lineHeight;
      scrollState.paint(g);
    }
  }

  public final PointerTarget pick(int x, int y) {
    // With flag 0x100, a press moves the cursor to the pointer. A press on the item that is
    // already current also dispatches event 0x200 with its index first.
    if (hasTouch()) {
      Point point = new Point(x, y);
      point = fromRootPoint(point);

      x = findIndex(point, null);
      if (Widget.inRange(x, 0, getItemCount() - 1)
          && x == current)
        dispatchEvent(0x200, current);
      scrollTo(point);
      return this;
    } else {
      // Without that flag, the cursor follows the pointer only while the caret blinks. Otherwise
      // the base list handles the press.
      if (scrollState.blinking) {
        scrollTo(fromRootPoint(new Point(x, y)));
        return this;
      } else
        return super.pick(x, y);
    }
  }

  public final boolean acceptsDrag(int x, int y) {
    if (hasTouch() || scrollState.isBlinking()) {
      scrollTo(fromRootPoint(new Point(x, y)));
      return true;
    } else
      return super.acceptsDrag(x, y);
  }

  public final boolean relayout(boolean sync) {
    // When sync is true, the cursor state is reset to the first item. Either way, the current line
    // is re-selected so it stays in view.
    if (!super.relayout(sync))
      return false;
    if (sync) {
      current = 0;
      lastRow = 0;
      cursor.reset();
    }
    selectRow(current, cursor.lineIndex, (byte) 1);
    return true;
  }

  /**
   * Selects a line of an item and scrolls it into view.
   * Mode 2 aligns the line at the top, mode 4 at the bottom;
   * other modes scroll only as far as needed.
   * @param ref     item index
   * @param sub     line index
   * @param mode    scroll alignment
   * @return false if the view is not visible
   */
  public final boolean selectRow(int ref, int sub, byte mode) {
    // The previous index is kept so both the old and new items can be repainted.
    int selected = this.current;
    this.current = Widget.clamp(ref, 0, getItemCount() - 1);

    if (!isVisible())
      return false;
    // The line index is clamped to the item's lines and stored in the cursor before scrolling.
    this.cursor.lineIndex = sub = Widget.clamp(sub, 0, getLineCount(this.current) - 1);
    Rect cellBounds = getItemArea(this.current, sub);
    Rect visible = getVisibleArea();
    // the line is taller than the visible area and covers it: no scroll
    if (cellBounds.y < visible.y
     && cellBounds.getBottom() > visible.getBottom())
      ref = 0;
    else if (mode == 2 || cellBounds.y < visible.y)
      ref = cellBounds.y;
    else if (mode == 4 || cellBounds.getBottom() > visible.getBottom())
      ref =
        cellBounds.y - getViewLength(false) + cellBounds.height;
    else
      ref = 0;
    // ref is reused as the value passed to scrollBy. It holds the line top for top alignment, or
    // the top minus the view length plus the line height for bottom alignment; for example, a
    // 20-pixel line at y 500 in a 300-pixel view gives 220.
    scrollBy(false, ref);

    // When the item changed or marking is on, the old item (if still visible) and the new one are
    // repainted.
    if (selected != this.current
     || this.active) {
      if (isVisibleIndex(selected))
        repaintRect(getItemBounds(selected));
      repaintRect(getItemBounds(this.current));
    }
    return true;
  }

  /** Select the specified item and the position at the given character offset */
  public final boolean selectCell(int i, int cell, byte mode) {
    this.current = Widget.clamp(i, 0, getItemCount() - 1);
    if (!isVisible())
      return false;
    // If the item is not loaded, selecting its first line with top alignment scrolls to it before
    // loading is retried.
    TextBlock block = loadItem(i, true);
    if (block == null) {
      selectRow(i, 0, (byte) 2);
      block = loadItem(i, true);
    }
    if (block != null) {
      int k = cell;
      int y = 0, x = 0;
      boolean found = false;
      // Walks each line's blocks, subtracting block lengths from the offset until the offset falls
      // inside one. Blocks without a source are skipped and not counted. For example, offset 7
      // over blocks of 5 and 4 stops on that line at x 7. An offset past the end leaves the last
      // line with its full length.
      Enumeration e1 = block.elements();
      while (!found && e1.hasMoreElements()) {
        Enumeration e2 = ((LinearLayout)
          e1.nextElement()).elements();
        x = 0;
        while (e2.hasMoreElements()) {
          Block b = (Block) e2.nextElement();
          if (b.source == null) {
            continue;
          }
          if (k < b.getLength()) {
            found = true;
            x += k; break;
          }
          else
            { k -= b.getLength(); x += b.getLength(); }
        }
        y++;
      }
      // y was incremented after the matching line, so y - 1 is its index.
      cursor = block.locate(y - 1, x);
      selectRow(current, cursor.lineIndex, (byte) 2);
    }
    return true;
  }

  public final void setEnabled(boolean enabled) {
    if (enabled == this.enabled)
      return;
    this.enabled = enabled;
    if (enabled) {
      // Enabling shows the caret and then moves the cursor to the top-left of the visible area.
      scrollState.show(toRootPoint(snapshot(false)));

      Rect visible = getVisibleArea();
      scrollTo(new Point(
        visible.x,
        visible.y
      ));
    } else
      scrollState.hide();
  }
}
