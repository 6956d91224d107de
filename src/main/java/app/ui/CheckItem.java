/*
 * A check box with a label: the square box sits at the left end of the visible area, or at the
 * right end when right-to-left, with sides equal to the area's height, and the label gets the
 * remaining width. Key code 8 or a pointer press inside the area selects it, and every real change
 * of state fires an event and repaints.
 */
package app.ui;

import geom.Point;
import geom.Rect;

public final class CheckItem extends LabeledField implements PointerTarget {
  boolean selected = false;

  public CheckItem(int pLevel) {
    super(pLevel);
  }

  public final boolean isSelected() {
    return this.selected;
  }

  /**
   * For a 100 by 20 area the box is 20 by 20, either at the area's left edge or, when
   * right-to-left, ending at its right edge.
   */
  protected final Rect getInnerRect() {
    Rect area = getVisibleArea();
    if (isRightToLeft()) {
      area.x = area.getRight() - area.height;
    }
    area.width = area.height;
    return area;
  }

  protected final Rect getContentBounds() {
    Rect r = getOuterRect();
    r.translate(1, -1);
    return r;
  }

  protected final Rect getOuterRect() {
    Rect area = getVisibleArea();
    area.width = area.width - getInnerRect().width;
    if (!isRightToLeft()) {
      area.x = getInnerRect().getRight();
    }
    area.inset(1, 0, 1, 0);
    return area;
  }

  public final boolean onKeyPressed(int e) {
    switch (e) {
      // Key code 8 only selects; because setSelected ignores unchanged values, pressing it again
      // fires nothing.
      case 8:
        setSelected(true);
        return true;
    }
    return super.onKeyPressed(e);
  }

  public final void onEnter() {
    super.onEnter();
  }

  /**
   * Returning early on an unchanged value avoids duplicate events; event 32 is sent on selecting
   * and 64 on clearing, both carrying kind.
   */
  public final void setSelected(boolean flag) {
    if (flag == this.selected)
      return;
    this.selected = flag;
    if (flag) {
      dispatchEvent(32, this.kind);
    } else {
      dispatchEvent(64, this.kind);
    }
    repaintBounds();
  }

  public final PointerTarget pick(int x, int y) {
    Point p = fromRootPoint(new Point(x, y));
    if (getVisibleArea().contains(p)) {
      focus();
      setSelected(true);
    }
    return this;
  }

  public final boolean acceptsPress(int x, int y) {
    return true;
  }

  public final boolean acceptsDrag(int x, int y) {
    return true;
  }
}
