/*
 * Lays out a set of text items in wrapped cells and draws each item's text in its cell, with a gap
 * around it. relayout measures every item and asks a WrapLayout for one rect per item, storing
 * them in cells; in vertical mode those rects are then spread by the alignment and mirrored for
 * right-to-left. Painting and hit tests read cells through cellAt, and a pointer press on a cell
 * fires event 512 with that item's id.
 */
package app.ui;

import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.Placer;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import layout.LayoutSettings;
import layout.ObjectList;
import layout.WrapLayout;

public final class ItemList extends Widget2 
  implements PointerTarget, LayoutSettings
{
  /**
   * Alignment used to spread cells across the leftover width in vertical mode.
   */
  private byte alignment;
  /**
   * Cell rects in layout coordinates, one per item, rebuilt by relayout; null until the first
   * layout.
   */
  private Vector cells;
  private ObjectList items;
  private Size cellSize;
  private TextStyle2 font;
  private int gap = 2;

  public ItemList(boolean pVertical, byte pAlignment, TextStyle2 pFont) {
    // Flag bit 32 marks vertical mode, as read by isVertical.
    this.flags.updateFlags(pVertical ? 32 : 0, pVertical ? 0 : 32);
    this.alignment = pAlignment;
    this.font = pFont;
    this.items = new ObjectList();
    this.cellSize = null;
    this.cells = null;
  }

  private boolean relayout() {
    // While hidden nothing is measured, and cells keeps its old rects.
    if (!isVisible())
      return false;
    if (this.items.size() > 0) {
      Rect area = getVisibleArea();
      Enumeration e = this.items.elements();
      while (e.hasMoreElements()) {
        ((TextItem3) e.nextElement()).measure(this.font, this.gap, this.cellSize, area.getSize());
      }
      WrapLayout manager = new WrapLayout(this);
      manager.setDocument(this.items);
      this.cells = manager.getPageRects(0, this.items.size() - 1);
      if (isVertical()) {
        Vector pages = this.cells;
        // Leftover width, which layoutRow spreads according to alignment.
        int delta = area.width - manager.getTotalSize().width;
        Placer.layoutRow(pages, delta, this.alignment);
        if (isRightToLeft()) {
          for (e = this.cells.elements(); e.hasMoreElements(); ) {
            Rect r = (Rect) e.nextElement();
            // Mirrors each cell: with area width 100 and a cell whose getRight is 40, the cell
            // moves to x 60.
            int offset = area.width - r.getRight();
            r.translate(offset - r.x, 0);
          }
        }
      }
    }
    return true;
  }

  public final TextItem3 addItem(String pTitle, int pLevel, byte pAlignment) {
    // A null title adds nothing and returns null.
    if (pTitle == null)
      return null;
    TextItem3 item = new TextItem3(this, pTitle, pLevel, pAlignment);
    this.items.addItem(item);
    relayout();
    return item;
  }

  protected final void onReload() {
    super.onReload();
    relayout();
  }

  public final void clearItems() {
    this.items.clear();
    if (this.cells != null)
      this.cells.removeAllElements();
    repaintBounds();
  }

  public final byte getAlignment() {
    return this.alignment;
  }

  private TextItem3 itemAt(int index) {
    return (TextItem3) this.items.getItem(index);
  }

  public final Size getPageSize() {
    if (isVertical())
      return new Size(0, 0);
    return new Size(0, 0);
  }

  private Rect cellAt(int index) {
    if (isVisible() && Widget.inRange(index, 0, this.items.size() - 1)) {
      // Stored rects are moved into view space and then by the visible area's top-left.
      Rect result = toViewSpace((Rect) this.cells.elementAt(index));
      result.translate(getVisibleArea().getTopLeft());
      return result;
    }
    return new Rect();
  }

  public final boolean isVertical() {
    return this.flags.hasFlag(32);
  }

  public final boolean isSinglePage() {
    return true;
  }

  protected final void paintContent(Graphics g, Point origin) {
    super.paintContent(g, origin);
    if (this.items.size() > 0 && this.cells != null) {
      Rect oldClip = Placer.saveClip(g);
      Rect area = getVisibleArea();
      area.translate(origin);
      Placer.intersectClip(g, area);
      // cells can be shorter than items when items were added while hidden, so only indices
      // present in both are drawn.
      int count = Math.min(this.items.size(), this.cells.size());
      for (int i = 0; i < count; i++) {
        Rect cell = cellAt(i);
        cell.translate(origin);
        // Stops only once a cell lies both below and to the right of the visible area.
        if (cell.y >= area.getBottom() && cell.x >= area.getRight())
          break;
        TextItem3 item = itemAt(i);
        // The text is drawn inside the cell shrunk by gap.
        cell.inset(this.gap);
        TextBlock.createAt(g, item.getText(), cell, item.align, this.font, false, 2);
      }
      Placer.setClipTo(g, oldClip);
    }
  }

  public final void setCellSize(Size size) {
    // Used when items are measured on the next relayout; this call does not lay out by itself.
    this.cellSize = new Size(size);
  }

  public final void setRightToLeft(boolean pRightToLeft) {
    super.setRightToLeft(pRightToLeft);
    relayout();
  }

  public final boolean acceptsDrag(int x, int y) {
    return false;
  }

  public final PointerTarget pick(int x, int y) {
    Point p = fromRootPoint(new Point(x, y));
    for (int i = 0; i < this.items.size(); i++) {
      if (cellAt(i).contains(p.x, p.y)) {
        dispatchEvent(512, itemAt(i).id);
        return this;
      }
    }
    // Returns null when no cell holds the point.
    return null;
  }

  public final boolean acceptsPress(int x, int y) {
    return true;
  }
}
