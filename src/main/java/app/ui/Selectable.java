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

  /** Sets the value-index given, with an additional flag. */
  public void setValueChecked(int index,boolean sourceValue);
}
