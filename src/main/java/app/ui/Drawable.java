/*
 * Contract for anything that paints itself onto a Graphics at an origin point.
 */
package app.ui;

import geom.Point;
import javax.microedition.lcdui.Graphics;

public interface Drawable {
  void draw(Graphics g, Point origin);
}
