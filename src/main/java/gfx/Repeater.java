/*
 * Paints a filled rectangle with nested one-pixel borders: paint insets a new Rect by offset,
 * fills it with color, then draws pattern.count borders from pattern, insetting one more pixel
 * after each.
 */
package gfx;

import geom.Rect;

import javax.microedition.lcdui.Graphics;

public class Repeater implements Drawable {
  Span pattern;
  int color;
  int offset;

  public Repeater(int color) {
    // Passes the no-color value as the border color.
    this(color, 16777215);
  }

  public Repeater(int color, int borderColor) {
    this(color, new Span(borderColor));
  }

  public Repeater(int color, int borderColor, int borderCount, int borderStyle) {
    this(color, new Span(borderColor, borderCount, borderStyle));
  }

  private Repeater(int color, Span span) {
    super();
    this.color = color;
    pattern = span;
  }

  public void paint(Graphics graphics, Rect area) {
    Rect contentArea;
    contentArea = new Rect(area);
    contentArea.inset(offset);
    Placer.fillRectOf(graphics, contentArea, color);
    for (int index = 0; index < pattern.count; index++) {
      Placer.drawBorder(
          graphics,
          contentArea,
          pattern.color,
          pattern.style);
      contentArea.inset(1);
    }
  }

  public Repeater() {}
}
