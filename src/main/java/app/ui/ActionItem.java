/*
 * Accepts every press and drag; picking inside its visible area dispatches event 512 carrying this
 * item's kind.
 */
package app.ui;

import geom.Point;

public final class ActionItem extends LabeledField implements PointerTarget {
  public ActionItem(int type) {
    super(10);
  }

  public final PointerTarget pick(int x, int y) {
    // Root coordinates are mapped into this item's own space before the hit test.
    Point p = fromRootPoint(new Point(x, y));
    if (getVisibleArea().contains(p)) {
      dispatchEvent(512, this.kind);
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
