/*
 * Declares the one painting call every drawable piece provides, given a rectangle.
 */
package gfx;

import geom.Rect;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
  public void paint(Graphics graphics, Rect drawingRect);
}
