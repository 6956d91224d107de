package app.ui;

/** A range of values with one current value-index. */
public interface Selectable
{
  /** Gets the current value-index. */
  public int getValue();
  /** Gets the number of values in the range. */
  public int getCount();
  /** Sets the value-index given. */
  public void setValue(int index);

  /** Sets the number of values; with reset the value-index goes back to 0. */
  public void setCount(int count,boolean reset);
}
