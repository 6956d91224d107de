/*
 * Combines a frame player with static drawing helpers. An instance shows one frame of an
 * ImageSource laid out as a grid: advance, reset and setOffset move the frame index, and paint
 * clips to the target and shifts the image so only that frame shows. The static layout methods
 * move or resize Rects along one axis by a mode byte, and the drawing helpers restore the Graphics
 * color, stroke and clip they change.
 */
package gfx;

import geom.Align;
import geom.Point;
import geom.Rect;
import geom.Size;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Placer implements Drawable {
  // The instance is a frame strip: frameCount frames of frameSize, columns to a row of the image
  private ImageSource source;
  private Size frameSize;
  private int frameCount;
  private int columns;

  /**
   * Index of the frame paint shows, counted row by row across the columns; it starts at 0.
   */
  private int offset;

  public Placer(ImageSource source, Size frameSize, int frameCount, int columns) {
    this.source = source;
    this.frameSize = new Size(frameSize);
    this.frameCount = frameCount;
    // Clamped to at least 1 so the division and modulo in paint never divide by zero.
    this.columns = Math.max(1, columns);
  }

  public final int getOffset() {
    return offset;
  }

  public final void advance() {
    // after the last frame the offset becomes -1
    if (offset < frameCount - 1) { offset++; } else { offset = -1; }
  }

  /**
   * With columns 3, 16x16 frames and offset 4 the frame is row 1, column 1, so the image is drawn
   * 16 pixels left of and above frame's top-left and the clip shows only that cell.
   */
  public final void paint(Graphics graphics, Rect frame) {
    int row = offset / columns;
    int column = offset % columns;
    Point delta = new Point(column * frameSize.width, row * frameSize.height);
    // The clip is saved because clipRect only intersects; restoring it keeps later drawing from
    // being cropped to this frame.
    int oldClipX = graphics.getClipX();
    int oldClipY = graphics.getClipY();
    int oldClipWidth = graphics.getClipWidth();
    int oldClipHeight = graphics.getClipHeight();
    graphics.clipRect(frame.x, frame.y, frame.width, frame.height);
    Point origin = frame.getTopLeft();
    origin.subtract(delta);
    // Called for its side effect: with no image held, ImageSource.getSize calls load.
    source.getSize();
    graphics.drawImage(source.getImage(), origin.x, origin.y, 0);
    graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  public final void reset() {
    offset = 0;
  }

  public final void setOffset(int offset) {
    this.offset = offset;
  }

  /**
   * Along x, mode 1 leaves bounds alone, modes 2 and 8 shift by containerDim, mode 4 by half of it
   * (7 gives 3), and mode 16 passes -containerDim as the third inset argument; other modes, null
   * bounds or a negative containerDim change nothing.
   */
  public static void layoutSingle(Rect bounds, int containerDim, byte mode) {
    if (bounds == null || containerDim < 0) { return; }
    switch (mode) {
      case 1: {
        break;
      }
      
      case 2: {
        bounds.translate(containerDim, 0);
        break;
      }
      
      case 4: {
        bounds.translate(containerDim >> 1, 0);
        break;
      }
      
      case 8: {
        bounds.translate(containerDim, 0);
        break;
      }
      
      case 16: {
        bounds.inset(0, 0, -containerDim, 0);
        break;
      }
    }
  }

  /**
   * Places cell index of span cells using containerDim pixels along x; modes 2 and 4 shift like
   * layoutSingle, and other modes change nothing.
   */
  public static void layoutCell(
      Rect bounds,
      int span,
      int index,
      int containerDim,
      byte mode) {
    if (bounds == null || containerDim < 0) { return; }
    switch (mode) {
      case 2: {
        bounds.translate(containerDim, 0);
        break;
      }
      
      case 4: {
        bounds.translate(containerDim >> 1, 0);
        break;
      }
      
      case 8: {
        // Spreads the pixels over span - 1 gaps, the first containerDim % (span - 1) one larger:
        // containerDim 10, span 4, index 2 shifts by 2 * 3 + min(2, 1) = 7, and the last index
        // lands at 10. A single cell stays put, which also avoids dividing by zero.
        if (span > 1) {
          bounds.translate(index * (containerDim / (span - 1)) + Math.min(index, containerDim % (span - 1)), 0);
        }
        break;
      }
      
      // Splits containerDim into span shares, the first remainder one pixel larger: 10 over 4
      // gives sizes 3, 3, 2, 2 at positions 0, 3, 6, 8. span must be at least 1 here because it
      // divides.
      case 16: {
        int remainder = containerDim % span;
        int cellSize = containerDim / span + (index < remainder ? 1 : 0);
        int position = index * (containerDim / span) + Math.min(index, remainder);
        bounds.inset(0, 0, -cellSize, 0);
        bounds.translate(position, 0);
        break;
      }
    }
  }

  /**
   * Applies layoutSingle's modes to every Rect in row along x; each element must be a Rect or the
   * cast throws ClassCastException.
   */
  public static void layoutRow(Vector row, int containerHeight, byte mode) {
    if (row == null || containerHeight < 0) { return; }
    int count = row.size();
    switch (mode) {
      case 1: {
        break;
      }
      
      case 2: {
        for (int i = 0; i < count; i++) {
          ((Rect)row.elementAt(i)).translate(containerHeight, 0);
        }
        break;
      }
      
      case 4: {
        for (int i = 0; i < count; i++) {
          ((Rect)row.elementAt(i)).translate(containerHeight >> 1, 0);
        }
        break;
      }
      
      case 8: {
        // With zero or one item there is no gap to spread, and count - 1 would divide by zero.
        if (count <= 1) { break; }
        // The first extraGap gaps are a pixel wider: 4 items over 10 pixels move by 0, 4, 7 and
        // 10, so the last reaches the full amount.
        int baseGap = containerHeight / (count - 1);
        int extraGap = containerHeight % (count - 1);
        int offset = 0;
        for (int i = 0; i < count; i++) {
          Rect item = (Rect)row.elementAt(i);
          item.translate(offset, 0);
          offset += baseGap + (extraGap > 0 ? 1 : 0);
          extraGap = Math.max(0, extraGap - 1);
        }
        break;
      }
      
      case 16: {
        // Each item grows by its share, the first remainder a pixel more, and sits after the
        // previous ones: 3 items over 10 pixels get 4, 3, 3 at offsets 0, 4, 7.
        if (count == 0) { break; }
        int baseWidth = containerHeight / count;
        int remainder = containerHeight % count;
        int offset = 0;
        for (int i = 0; i < count; i++) {
          Rect item = (Rect)row.elementAt(i);
          int width = baseWidth + (remainder > 0 ? 1 : 0);
          item.inset(0, 0, -width, 0);
          item.translate(offset, 0);
          remainder = Math.max(0, remainder - 1);
          offset += width;
        }
        break;
      }
    }
  }

  /**
   * Mirror of layoutRow that moves items along y and grows them through the fourth inset argument
   * in mode 16.
   */
  public static void layoutColumn(Vector column, int containerHeight, byte mode) {
    if (column == null || containerHeight < 0) { return; }
    int count = column.size();
    switch (mode) {
      case 1: {
        break;
      }
      
      case 2: {
        for (int i = 0; i < count; i++) {
          ((Rect)column.elementAt(i)).translate(0, containerHeight);
        }
        break;
      }
      
      case 4: {
        for (int i = 0; i < count; i++) {
          ((Rect)column.elementAt(i)).translate(0, containerHeight >> 1);
        }
        break;
      }
      
      case 8: {
        if (count <= 1) { break; }
        int baseGap = containerHeight / (count - 1);
        int extraGap = containerHeight % (count - 1);
        int offset = 0;
        for (int i = 0; i < count; i++) {
          Rect item = (Rect)column.elementAt(i);
          item.translate(0, offset);
          offset += baseGap + (extraGap > 0 ? 1 : 0);
          extraGap = Math.max(0, extraGap - 1);
        }
        break;
      }
      
      case 16: {
        if (count == 0) { break; }
        int baseHeight = containerHeight / count;
        int remainder = containerHeight % count;
        int offset = 0;
        for (int i = 0; i < count; i++) {
          Rect item = (Rect)column.elementAt(i);
          int height = baseHeight + (remainder > 0 ? 1 : 0);
          item.inset(0, 0, 0, -height);
          item.translate(0, offset);
          remainder = Math.max(0, remainder - 1);
          offset += height;
        }
        break;
      }
    }
  }

  /**
   * Vertical counterpart of layoutSingle; mode 16 passes -containerDim as the fourth inset
   * argument.
   */
  public static void layoutSingleVertical(Rect bounds, int containerDim, byte mode) {
    if (bounds == null || containerDim < 0) { return; }
    switch (mode) {
      case 1: {
        break;
      }
      
      case 2: {
        bounds.translate(0, containerDim);
        break;
      }
      
      case 4: {
        bounds.translate(0, containerDim >> 1);
        break;
      }
      
      case 8: {
        bounds.translate(0, containerDim);
        break;
      }
      
      case 16: {
        bounds.inset(0, 0, 0, -containerDim);
        break;
      }
    }
  }

  /**
   * Fills area first, so the background shows even when image is null; the image, placed by
   * Rect.align, is then clipped to area and the caller's clip restored.
   */
  public static void drawAlignedImage(
      Graphics graphics,
      Image image,
      Rect area,
      int backgroundColor,
      int alignment) {
    fillRectOf(graphics, area, backgroundColor);
    if (image == null) { return; }
    int oldClipX = graphics.getClipX();
    int oldClipY = graphics.getClipY();
    int oldClipWidth = graphics.getClipWidth();
    int oldClipHeight = graphics.getClipHeight();
    Size imageSize = new Size(image.getWidth(), image.getHeight());
    Rect aligned = Rect.align(area, imageSize, alignment);
    graphics.clipRect(area.x, area.y, area.width, area.height);
    graphics.drawImage(image, aligned.x, aligned.y, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  public static void drawLinePoints(Graphics graphics, Point from, Point to, int color, int style) {
    drawStyledLine(graphics, from.x, from.y, to.x, to.y, color, style);
  }

  /**
   * Restores color and stroke style after the line so the caller's Graphics settings are
   * unchanged.
   */
  public static void drawStyledLine(
      Graphics graphics,
      int x1,
      int y1,
      int x2,
      int y2,
      int color,
      int style) {
    // 16777215 stands for "no color": nothing is drawn
    if (color == 16777215) { return; }
    int oldColor = graphics.getColor();
    graphics.setColor(color);
    int oldStyle = graphics.getStrokeStyle();
    graphics.setStrokeStyle(style);
    graphics.drawLine(x1, y1, x2, y2);
    graphics.setStrokeStyle(oldStyle);
    graphics.setColor(oldColor);
  }

  public static void drawBorder(Graphics graphics, Rect area, int color, int style) {
    int ax = area.x;
    int ay = area.y;
    int awidth = area.width;
    int aheight = area.height;
    int borderColor = color;
    int borderStyle = style;
    if (borderColor == 16777215) { return; }
    int oldColor = graphics.getColor();
    graphics.setColor(borderColor);
    int oldStyle = graphics.getStrokeStyle();
    graphics.setStrokeStyle(borderStyle);
    // MIDP drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline
    // inside area.
    graphics.drawRect(ax, ay, awidth - 1, aheight - 1);
    graphics.setStrokeStyle(oldStyle);
    graphics.setColor(oldColor);
  }

  public static void drawRoundBorder(
      Graphics graphics,
      Rect area,
      int arcWidth,
      int arcHeight,
      int color,
      int style) {
    int ax = area.x;
    int ay = area.y;
    int awidth = area.width;
    int aheight = area.height;
    int borderColor = color;
    int borderStyle = style;
    if (borderColor == 16777215) { return; }
    int oldColor = graphics.getColor();
    graphics.setColor(borderColor);
    int oldStyle = graphics.getStrokeStyle();
    graphics.setStrokeStyle(borderStyle);
    // The same minus one as drawBorder keeps the rounded outline inside area.
    graphics.drawRoundRect(ax, ay, awidth - 1, aheight - 1, arcWidth, arcHeight);
    graphics.setStrokeStyle(oldStyle);
    graphics.setColor(oldColor);
  }

  public static void fillRect(Graphics graphics, int x, int y, int width, int height, int color) {
    if (color == 16777215) { return; }
    int oldColor = graphics.getColor();
    graphics.setColor(color);
    graphics.fillRect(x, y, width, height);
    graphics.setColor(oldColor);
  }

  public static void fillRectOf(Graphics graphics, Rect area, int color) {
    fillRect(graphics, area.x, area.y, area.width, area.height, color);
  }

  /**
   * Weighted average per channel: factor weighs colorA and steps - factor weighs colorB, so factor
   * equal to steps gives colorA and 0 gives colorB. Red 200 against 100 with factor 1 of 4 gives
   * (200 + 300) / 4 = 125; steps must be nonzero.
   */
  public static int interpolateColor(int colorA, int colorB, int factor, int steps) {
    int red = (Align.red(colorA) * factor + Align.red(colorB) * (steps - factor)) / steps;
    int green = (Align.green(colorA) * factor + Align.green(colorB) * (steps - factor)) / steps;
    int blue = (Align.blue(colorA) * factor + Align.blue(colorB) * (steps - factor)) / steps;
    int alpha = (Align.alpha(colorA) * factor + Align.alpha(colorB) * (steps - factor)) / steps;
    return Align.argb(alpha, red, green, blue);
  }

  // Nearest-neighbour scaling of the source pixels
  public static Image scaleImage(Image source, Size size) {
    // Each destination pixel reads the source pixel at the proportional position, rounded down;
    // widening 4 pixels to 8 reads columns 0, 0, 1, 1, 2, 2, 3, 3.
    int srcWidth = source.getWidth();
    int srcHeight = source.getHeight();
    int dstWidth = size.width;
    int dstHeight = size.height;
    int[] srcRgb = new int[srcWidth * srcHeight];
    source.getRGB(srcRgb, 0, srcWidth, 0, 0, srcWidth, srcHeight);
    int[] dstRgb = new int[dstWidth * dstHeight];
    for (int y = 0; y < dstHeight; y++) {
      int srcY = y * srcHeight / dstHeight;
      int srcRow = srcY * srcWidth;
      int dstRow = y * dstWidth;
      for (int x = 0; x < dstWidth; x++) {
        int srcX = x * srcWidth / dstWidth;
        dstRgb[dstRow + x] = srcRgb[srcRow + srcX];
      }
    }
    // processAlpha is true so source transparency is kept; MIDP throws IllegalArgumentException
    // for a zero or negative size, which ScaledImage.load catches.
    return Image.createRGBImage(dstRgb, dstWidth, dstHeight, true);
  }

  /**
   * Pair with setClipTo to restore a clip after intersectClip, since clipRect can only shrink the
   * clip while setClip replaces it.
   */
  public static Rect saveClip(Graphics graphics) {
    return new Rect(
        graphics.getClipX(),
        graphics.getClipY(),
        graphics.getClipWidth(),
        graphics.getClipHeight());
  }

  public static void intersectClip(Graphics graphics, Rect area) {
    graphics.clipRect(area.x, area.y, area.width, area.height);
  }

  public static void setClipTo(Graphics graphics, Rect area) {
    graphics.setClip(area.x, area.y, area.width, area.height);
  }
}
