package gfx;

import geom.Rect;

import javax.microedition.lcdui.Graphics;

/**
 * Repeated drawing. This class is a Drawable that supports multiple,
 * concentric rounded frame drawing with or without rounded fill.
 * Automatic offsetting between colors (inset).
*/
public final class RoundedRepeater extends Repeater {
  private int arcWidth;
  private int arcHeight;

  public RoundedRepeater(int color, int borderColor, int arcWidth, int arcHeight) {
    super(color, borderColor);
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
  }

  public RoundedRepeater(int color, int borderColor, int borderCount, int borderStyle, int arcWidth, int arcHeight) {
    super(color, borderColor, borderCount, borderStyle);
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
  }

  /**
   * Draws the border. First the whole space is filled with the
   * overall background color as a rounded rectangle, then one
   * rounded frame is drawn per pattern step, moving the area
   * by one pixel after each frame.
  */
  public final void paint(Graphics g, Rect area) {
    Rect contentArea;
    contentArea = new Rect(area);
    contentArea.inset(offset);
    // The fill uses the full width and height while drawRoundBorder subtracts 1, so the outermost
    // frame lines up with the fill's outer edge.
    fillRoundRectOf(g, contentArea, arcWidth, arcHeight, color);
    for (int index = 0; index < pattern.count; index++) {
      Placer.drawRoundBorder(
          g,
          contentArea,
          this.arcWidth,
          this.arcHeight,
          pattern.color,
          pattern.style);
      contentArea.inset(1);
    }
  }

  private static void fillRoundRectOf(Graphics g, Rect area, int arcWidth, int arcHeight, int color) {
    // 16777215 leaves the rounded area unfilled; the caller's color is set back after filling.
    if (color == 16777215) { return; }
    int oldColor = g.getColor();
    g.setColor(color);
    g.fillRoundRect(area.x, area.y, area.width, area.height, arcWidth, arcHeight);
    g.setColor(oldColor);
  }

  /**
   * Sets the inset applied before filling and framing; it is 0 until set.
   */
  public final void setDefaultOffset(int offset) {
    this.offset = offset;
  }
}
