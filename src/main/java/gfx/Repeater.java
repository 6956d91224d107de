package gfx;

import geom.Rect;

import javax.microedition.lcdui.Graphics;

public class Repeater implements Drawable {
  Span pattern;
  int color;
  int offset;

  public Repeater(int color) {
    this(color, 16777215);
  }

  public Repeater(int color, int patternColor) {
    this(color, new Span(patternColor));
  }

  public Repeater(int color, int outerColor, int innerColor, int skipped) {
    this(color, new Span(outerColor, innerColor, skipped));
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
          pattern.offset,
          pattern.step);
      contentArea.inset(1);
    }
  }

  public Repeater() {}
}
