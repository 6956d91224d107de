/*
 * Shows a vertical list of text items, one fixed-height cell per item laid out by a PageLayout,
 * and lets keys or the pointer move a single selection. Items come from a TextSource or, after
 * startLoading, from a FilteredText of source indices whose text matches a key, built on a
 * background thread; getItemSource prefers that filtered list, so counting, painting and selection
 * follow it. selectItem repaints the old and new cells, scrolls the new one into view and fires
 * event 32. When the selected item's text is wider than its cell, painting hands it to a
 * ScrollAnimator that slides it inside the cell.
 */
package app.ui;

import app.persian.PersianText;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Align;
import geom.Point;
import geom.Rect;
import geom.RangeList;
import geom.Size;
import gfx.Placer;
import javax.microedition.lcdui.Graphics;
import layout.LayoutOptions;
import layout.ObjectList;
import layout.PageLayout;
import tree.FilteredText;
import tree.TextSource;

public final class ChoiceList extends ScrollPane implements PointerTarget, Runnable {
  private ObjectList itemsList;
  private PageLayout layout;

  private TextStyle2 font;
  private boolean autoScroll;
  private Skin focusIndicator;
  /**
   * Index into getItemSource(), clamped to the item range by adjustBounds and selectItem.
   */
  private int selectedIndex;
  /**
   * Number of cells that the visible height holds, set in onReload and used by the page keys.
   */
  private int pageSize;
  private TextSource source;
  /**
   * Filtered view built by the loader thread; it is volatile because run() writes it while the UI
   * thread reads it through getItemSource().
   */
  private volatile FilteredText loadedItems;
  private ScrollAnimator scroller;
  /**
   * The current filter thread; clearing or replacing it makes a running thread stop at its next
   * check.
   */
  private volatile Thread loader;
  private String filter;
  private boolean border;
  private boolean wrapAround = true;

  public ChoiceList() {
    this(null, null, null);
  }

  private ChoiceList(TextSource pSource, Scrollbar sb1, Scrollbar sb2) {
    super(null, null);
    setInteractive(true);
    getBar(true).flags.updateFlags(0x20, 0);
    this.autoScroll = true;
    this.scroller = new ScrollAnimator((byte) 2);
    this.layout = new PageLayout(LayoutOptions.create(false, 0, (byte) 4), new Size(0, 0));
    setFont(TextStyle2.DEFAULT);
    this.itemsList = new ObjectList();
    // Starts with no source, which also resets the selection to 0 through adjustBounds(true).
    setSource(null);
  }

  protected final void onReload() {
    super.onReload();
    Rect area = getVisibleArea();
    // Cells span the full visible width, so the layout's width follows each reload.
    this.layout.setMargin(area.width);
    this.layout.setCellSize(new Size(area.width, this.layout.getCellSize().height));
    this.pageSize = this.layout.getPagesIn(area.height);
    fitContent();
  }

  /**
   * Item count, but never below 1.
   */
  private int safeCount() {
    return Math.max(1, this.itemsList.size());
  }

  public final void startLoading(String pKey) {
    // Clearing loader first cancels any running filter thread, and clearing loadedItems makes
    // getItemSource fall back to the full source.
    setAutoScroll(false);
    this.loadedItems = null;
    this.loader = null;
    // A null or empty key keeps the unfiltered list, re-enables the scrolling text and fires 256
    // at once instead of starting a thread.
    if (pKey == null || pKey.length() <= 0) {
      setAutoScroll(true);
      adjustBounds(false);
      notifyEvent(256);
      return;
    }
    this.filter = pKey;
    this.loader = new Thread(this);
    this.loader.start();
  }

  public final Size getContentSize() {
    // One layout page per item.
    this.layout.setFixedPageCount(itemCount());
    return this.layout.getTotalSize();
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  public final TextSource getItemSource() {
    if (this.loadedItems != null)
      return this.loadedItems;
    return this.source;
  }

  private Rect cellBounds(int index) {
    // Out-of-range indices give an empty Rect; otherwise the layout rect is moved by the visible
    // area's top-left and into view space.
    if (Widget.inRange(index, 0, itemCount() - 1)) {
      Rect r = this.layout.getPageRect(index);
      r.translate(getVisibleArea().getTopLeft());
      return toViewSpace(r);
    }
    return new Rect();
  }

  protected final void onHide() {
    super.onHide();
    this.scroller.reset();
  }

  public final boolean onKeyPressed(int key) {
    // UP (1) and DOWN (6) step one item and wrap to the other end when wrapAround is set; when
    // scrolling is needed, hint 2 aligns the new cell to the top of the view and hint 4 to the
    // bottom.
    switch (key) {
      case 1:
        if (this.selectedIndex > 0) {
          selectItem(this.selectedIndex - 1, (byte) 2);
        } else if (this.wrapAround) {
          selectItem(itemCount() - 1, (byte) 4);
        }
        return true;
      // Codes 2 and 5 are reported as not handled, without passing them to the superclass.
      case 2:
      case 5:
        return false;
      case 6:
        if (this.selectedIndex < itemCount() - 1) {
          selectItem(this.selectedIndex + 1, (byte) 4);
        } else if (this.wrapAround) {
          selectItem(0, (byte) 2);
        }
        return true;
      // With selection 10 and pageSize 5, key 49 selects 6 and key 55 selects 14; selectItem
      // clamps indices past either end.
      case 49:
        selectItem(this.selectedIndex - this.pageSize + 1, (byte) 2);
        return true;
      // 51 jumps to the first item and 57 to the last.
      case 51:
        selectItem(0, (byte) 2);
        return true;
      case 55:
        selectItem(this.selectedIndex + this.pageSize - 1, (byte) 4);
        return true;
      case 57:
        selectItem(itemCount() - 1, (byte) 4);
        return true;
    }
    return super.onKeyPressed(key);
  }

  public final void onExit() {
    super.onExit();
  }

  protected final void paintContent(Graphics g, Point origin) {
    super.paintContent(g, origin);
    if (this.border) {
      Rect frame = getVisibleArea();
      frame.translate(origin);
      Placer.drawRoundBorder(g, frame, 4, 4, Align.BORDER_COLOR, 0);
    }
    // Nothing beyond the border is drawn when there is no source or no item.
    if (getItemSource() == null || itemCount() <= 0) {
      return;
    }
    Rect area = getVisibleArea();
    Rect invalid = new Rect();
    Point p = toScrollSpace(new Point(area.x, area.y));
    // Finds the cell at the scrolled top-left of the visible area, so drawing starts at the first
    // visible item.
    int firstIndex = this.layout.findPage(p.x, p.y, invalid, false);
    area.translate(origin);
    if (Widget.inRange(firstIndex, 0, itemCount() - 1)) {
      Rect savedClip = Placer.saveClip(g);
      Placer.intersectClip(g, area);
      // area now holds the clip saved before narrowing, and the loop stops once a cell's top
      // reaches its bottom.
      area.set(savedClip);
      Rect cell = cellBounds(firstIndex);
      cell.translate(origin);
      for (int i = firstIndex; i < itemCount() && cell.y < area.getBottom();) {
        if (i == this.selectedIndex &&
            this.focusIndicator != null) {
          this.focusIndicator.draw(g, cell);
        }
        String raw = getItemSource() == null ? "" : getItemSource().getText(i);
        byte align;
        // The type PersianText.firstTypeOf reports for the text picks the alignment: types 1 and 2
        // map to alignments 1 and 2, and any other type maps to 4.
        switch (PersianText.firstTypeOf(raw)) {
          case 1:
            align = 1;
            break;
          case 2:
            align = 2;
            break;
          default:
            align = 4;
        }

        TextStyle2 f = this.font;
        Rect r = cell;
        String s2 = raw;
        byte a2 = align;

        (r = new Rect(r)).inset(1);
        // The text is drawn in a copy of the cell inset by 1 pixel, so cell itself stays unchanged
        // for stepping to the next item.
        TextBlock text = TextBlock.createAt(g, s2, r, a2, f, false, 16 | 4);
        // Only the selected item starts the scroller, and only when its text is wider than the
        // cell and no scroller is running; the direction follows the text's right-to-left flag.
        if (this.autoScroll && !this.scroller.isRunning() && i == this.selectedIndex) {
          if (text.getSize().width > cell.width) {
            this.scroller.start(getScreen(), text, cell, text.isRightToLeft() ? (byte) 4 : (byte) 1);
          }
        }
        // Moves down one cell height for the next item.
        cell.translate(0, this.layout.getCellSize().height);
        i++;
      }
      Placer.setClipTo(g, savedClip);
    }
    // Runs after the items, so a running scroller is drawn over the selected cell.
    this.scroller.paint(g);
  }

  public final PointerTarget pick(int x, int y) {
    Point p = fromRootPoint(new Point(x, y));
    int localX = p.x;
    int localY = p.y;

    int index = -1;
    if (getVisibleArea().contains(localX, localY)) {
      // The point goes from root to local space, then to scroll space, then relative to the
      // visible area's top-left, matching the layout's coordinates.
      p = toScrollSpace(new Point(localX, localY));
      p.subtract(getVisibleArea().getTopLeft());
      index = this.layout.findPageAt(p.x, p.y, true);
    }
    if (Widget.inRange(index, 0, itemCount() - 1)) {
      // Tapping the selected item fires 512 with its index; tapping another item selects it with
      // hint 1, which scrolls only as far as needed.
      if (index == this.selectedIndex) {
        dispatchEvent(512, this.selectedIndex);
      } else {
        selectItem(index, (byte) 1);
      }
    }
    return super.pick(x, y);
  }

  public final boolean acceptsPress(int x, int y) {
    return super.acceptsPress(x, y);
  }

  private int itemCount() {
    if (getItemSource() == null)
      return 0;
    return getItemSource().count();
  }

  public final void adjustBounds(boolean pResetView) {
    // Does nothing while hidden.
    if (!isVisible())
      return;
    fitContent();
    // true puts the selection back on the first item; false only clamps it to the current item
    // count, for example after a filter shrinks the list.
    if (pResetView) {
      this.selectedIndex = 0;
    } else {
      this.selectedIndex = Widget.clamp(this.selectedIndex, 0, itemCount() - 1);
    }
    // Only when focused is the item reselected, which scrolls it into view and fires event 32.
    if (hasFocusPath()) {
      selectItem(this.selectedIndex, (byte) 1);
    }
    repaintBounds();
  }

  protected final void applyOffset(boolean horizontal, byte direction, int value) {
    // Manual scrolling stops the text scroller and blocks new starts while the view moves, then
    // restores the earlier setting.
    boolean wasScroll = this.autoScroll;
    setAutoScroll(false);
    super.applyOffset(horizontal, direction, value);
    setAutoScroll(wasScroll);
  }

  public final boolean selectItem(int index, byte pHint) {
    // If the clamped index is still outside the items, nothing changes and false is returned.
    index = Widget.clamp(index, 0, itemCount() - 1);
    if (!Widget.inRange(index, 0, itemCount() - 1)) {
      return false;
    }
    int oldIndex = this.selectedIndex;
    this.selectedIndex = index;
    // Both the old and the new cell are repainted so the focus skin moves.
    Rect oldBounds = cellBounds(oldIndex);
    repaintRect(oldBounds);
    Rect newBounds = cellBounds(this.selectedIndex);
    repaintRect(newBounds);
    Rect area = getVisibleArea();
    // Scrolls only when the new cell is not wholly inside the visible area.
    if (newBounds.y < area.y || newBounds.getBottom() > area.getBottom()) {
      int offset = 0;
      switch (pHint) {
        // Hint 1 scrolls the least: a cell above the view is brought to its top edge, and one
        // below falls through to align with the bottom. With the view at y 0 to 100 and the cell
        // starting at y -10, offset is -10.
        case 1:
          if (newBounds.getBottom() <= area.getBottom()) {
            if (newBounds.y >= area.y) {
              offset = newBounds.getBottom() - area.getBottom();
            } else {
              offset = newBounds.y - area.y;
            }
            break;
          }
          // a cell ending below the visible area is aligned to the bottom
        case 4:
          offset = newBounds.getBottom() - area.getBottom();
          break;
        case 2:
          offset = newBounds.y - area.y;
          break;
      }
      scrollBy(false, offset);
    }
    notifyEvent(32);
    // Stops any text scroller so the next paint can start one for the new selection.
    this.scroller.reset();
    return true;
  }

  public final void setSource(TextSource pSource) {
    this.source = pSource;
    // A new source drops any filter result and selects the first item.
    this.loadedItems = null;
    adjustBounds(true);
  }

  public final void setFocusSkin(String pFocus) {
    if (this.focusIndicator == null) {
      this.focusIndicator = new Skin(pFocus);
    } else {
      this.focusIndicator.setKey(pFocus);
    }
    // The scroller draws the same skin behind the sliding text.
    this.scroller.setLabel(pFocus);
    repaintBounds();
  }

  /** Draws a frame round the list when true. */
  public final ChoiceList setBorder(boolean pBorder) {
    this.border = pBorder;
    repaintBounds();
    return this;
  }

  /** Lets the over-long text of the selected item scroll (the moving cursor) when true. */
  public final void setCursorVisible(boolean pVisible) {
    setAutoScroll(pVisible);
    repaintBounds();
  }

  /** Lets UP on the first item go to the last and DOWN on the last to the first when true. */
  public final ChoiceList setWrapAround(boolean wrap) {
    this.wrapAround = wrap;
    return this;
  }

  public final TextStyle2 getFont() {
    return this.font;
  }

  public final void setFont(TextStyle2 font) {
    if (font != null) {
      this.font = font;
      // Cell height follows the font's line height, and width is set on reload. A null font is
      // ignored.
      this.layout.setCellSize(new Size(0, font.getFont().getHeight()));
      adjustBounds(false);
    }
  }

  public final boolean setExpanded(boolean pExpand) {
    boolean result = super.setExpanded(pExpand);
    adjustBounds(true);
    return result;
  }

  protected final void onFocusChanged() {
    super.onFocusChanged();
    adjustBounds(false);
  }

  private void setAutoScroll(boolean pScroll) {
    if (!pScroll) {
      this.scroller.reset();
    }
    this.autoScroll = pScroll;
  }

  public final void run() {
    // Only the thread stored in loader does the work; a thread from an earlier startLoading exits
    // here.
    if (getItemSource() == null)
      return;
    if (Thread.currentThread() != this.loader)
      return;
    safeCount();
    int mx = this.source.count();
    // The empty filtered list is published before scanning, so the list shows matches as they are
    // found.
    FilteredText found = new FilteredText(this.source);
    this.loadedItems = found;
    adjustBounds(false);
    for (int i = 0; i < mx; i++) {
      for (int j = 0; j < safeCount(); j++) {
        // Checked on each pass, so startLoading or a newer load stops this scan quickly.
        if (Thread.currentThread() != this.loader) {
          return;
        }
        RangeList matches = PersianText.findMatches(this.source.getText(i), this.filter, 0);
        // The loadedItems check stops a thread whose result was dropped by setSource from adding
        // to it.
        if (!matches.isEmpty() && this.loadedItems == found) {
          found.addIndex(i);
          // Each match is appended, and only its new cell is repainted.
          repaintRect(cellBounds(found.count() - 1));
        }
      }
    }
    // When the scan finishes, text scrolling is allowed again, the selection is clamped to the
    // match count and event 256 is fired, as for an empty key.
    setAutoScroll(true);
    adjustBounds(false);
    notifyEvent(256);
  }
}
