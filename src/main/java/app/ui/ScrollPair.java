/*
 * Keeps two independent range models, one per axis. Each getter and setter routes to one of them
 * by a boolean: true selects horizontal and false selects vertical.
 */
package app.ui;

public final class ScrollPair {
  private Selectable horizontal;
  private Selectable vertical;

  public ScrollPair() {
    this.horizontal = new IntRange();
    this.vertical = new IntRange();
  }

  private Selectable select(boolean type) {
    return type?
      horizontal: vertical;
  }

  public final int getRange(boolean side) {
    return select(side).getCount();
  }

  public final int getValue(boolean side) {
    return select(side).getValue();
  }

  public final void setRange(boolean side, int count, boolean reset) {
    select(side).setCount(count, reset);
  }

  public final void setValue(boolean side, int value) {
    select(side).setValue(value);
  }
}
