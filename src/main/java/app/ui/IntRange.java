/*
 * Keeps a selected index bounded by a non-negative count: setCount floors the count at zero, then
 * either resets the value to zero or re-clamps the current value.
 */
package app.ui;

public final class IntRange implements Selectable {
  private int value;
  private int maximum;
  
  public IntRange() {
    setCount(0, true);
  }
  
  public final int getValue() {
    return this.value;
  }
  
  public final int getCount() {
    return this.maximum;
  }
  
  public final void setValue(int value) {
    this.value = Widget.clamp(value, 0, this.maximum);
  }
  
  public final void setCount(int value, boolean nowrap) {
    this.maximum = Math.max(0, value);
    if (nowrap) {
      setValue(0);
    } else {
      setValue(Math.min(this.value, value));
    }
  }
}
