/*
 * Holds a marked selection as two range lists: one over item indices and one over character
 * offsets. shift hands out an ordered copy, so callers never change the live ranges.
 */
package app.ui;

import geom.RangeList;

public final class History {
  RangeList primary;
  RangeList secondary;
  private final ItemList2 parent;

  public History(ItemList2 parent) {
    this.parent = parent;
    this.primary = new RangeList();
    this.secondary = new RangeList();
  }

  private History(ItemList2 parent, History other) {
    this.parent = parent;
    this.primary = new RangeList(other.primary);
    this.secondary = new RangeList(other.secondary);
  }

  public final boolean isEmpty() {
    return this.primary.isEmpty()
      && this.secondary.isEmpty();
  }

  /** Returns a copy whose ranges run from start to end. */
  public final History shift() {
    History copy = new History(parent, this);
    // When the item range runs backwards, it is normalized and the offset endpoints are swapped,
    // so the offsets stay paired with the items. With an empty item range, only the offsets are
    // normalized.
    if (copy.primary.getStart() > copy.primary.getEnd()) {
      copy.primary.normalize();
      copy.secondary.set(copy.secondary.getEnd(), copy.secondary.getStart());
    } else if (copy.primary.isEmpty())
      copy.secondary.normalize();
    return copy;
  }
}
