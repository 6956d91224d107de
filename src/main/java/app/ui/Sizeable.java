package app.ui;

import geom.Size;

/** A Paintable object whose size is to be obtained by an external
 *  source. */
public interface Sizeable extends Drawable
{
  /** Returns the aproximate Dimensions. */
  public Size getSize();
}
