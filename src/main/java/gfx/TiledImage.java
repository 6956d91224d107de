/*
 * Paints a background and repeats the source image over an area, clipped to it. paint counts how
 * many copies cover the area, then by tileMode bits draws either a grid aligned as one block, or a
 * single row or column where alignment also serves as the drawImage anchor.
 */
package gfx;

import app.ui.Widget;
import geom.Rect;
import geom.Size;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledImage extends ImageItem {
  private byte tileMode;
  private boolean tile;
  private byte mode;
  private byte extra;

  public TiledImage(
      ImageSource source,
      int backgroundColor,
      byte tileMode,
      int alignment) {
    super(source, backgroundColor, alignment);
    this.tileMode = tileMode;
    tile = true;
    mode = 0;
    extra = 0;
  }

  public final void paint(Graphics g, Rect area) {
    if (source.hasImage() || source.load()) {
      Image image = source.getImage();
      int alignment = this.alignment;
      boolean tile = this.tile;
      int baseGap = 0;
      int extraGap = 0;
      Image image2 = image;
      Rect area2 = area;
      Graphics g2 = g;
      Placer.fillRectOf(g, area2, color);
      if (image2 == null) { return; }
      int x = area2.x;
      int y = area2.y;
      // Both gaps are 0, so a cell is exactly the image size.
      Size cellSize = new Size(image2.getWidth() + baseGap, image2.getHeight() + extraGap);
      // Width 50 with 16-pixel images gives 50 / 16 - 1 = 2, a span of 48; since 48 < 50 a column
      // is added, making 3 and span 64. The loops run to cols inclusive, so 4 copies are drawn.
      int cols = Math.max(0, (area2.width + baseGap) / cellSize.width - 1);
      int colSpan = cellSize.width - baseGap + cols * cellSize.width;
      if (colSpan < area2.width && tile) {
        cols++;
        colSpan += cellSize.width;
      }
      // Rows are counted the same way from the height.
      int rows = Math.max(0, (area2.height + extraGap) / cellSize.height - 1);
      int rowSpan = cellSize.height - extraGap + rows * cellSize.height;
      if (rowSpan < area2.height && tile) {
        rows++;
        rowSpan += cellSize.height;
      }
      int oldClipX = g2.getClipX();
      int oldClipY = g2.getClipY();
      int oldClipWidth = g2.getClipWidth();
      int oldClipHeight = g2.getClipHeight();
      // clipRect intersects, so copies past the area are cropped; the old clip is restored after
      // drawing.
      g2.clipRect(area2.x, area2.y, area2.width, area2.height);
      // bit 2: tile horizontally, bits 2 and 1 together: tile in a grid, otherwise tile vertically
      if (Widget.allBits(tileMode, 2)) {
        if (Widget.allBits(tileMode, 1)) {
          if (Widget.allBits(alignment, Graphics.VCENTER)) {
            y += area2.height - rowSpan >> 1;
          } else if (Widget.allBits(alignment, Graphics.BOTTOM)) {
            y += area2.height - rowSpan;
          }
          // The grid is aligned as a block: area 50 with span 64 centers at x + ((50 - 64) >> 1),
          // that is 7 pixels left, spilling evenly on both sides.
          if (Widget.allBits(alignment, Graphics.HCENTER)) {
            x += area2.width - colSpan >> 1;
          } else if (Widget.allBits(alignment, Graphics.RIGHT)) {
            x += area2.width - colSpan;
          }
          int dx = x;
          int dy = y;
          int col;
          int row;
          for (row = 0; row <= rows; row++) {
            for (col = 0; col <= cols; col++) {
              g2.drawImage(image2, dx, dy, Graphics.TOP | Graphics.LEFT);
              dx += cellSize.width;
            }
            dy += cellSize.height;
            dx = x;
          }
        } else {
          if (Widget.allBits(alignment, Graphics.HCENTER)) {
            // drawImage uses alignment as the anchor, so x must be the first copy's anchor point:
            // for HCENTER the strip's left edge plus half a cell, for RIGHT the first copy's right
            // edge.
            x += (area2.width - colSpan >> 1) + (cellSize.width - baseGap >> 1);
          } else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
            x += area2.width - colSpan + (cellSize.width - baseGap);
          }
          // The vertical anchor is just the middle or bottom of the area.
          if (Widget.allBits(alignment, Graphics.VCENTER)) {
            y += area2.height >> 1;
          } else if (Widget.allBits(alignment, Graphics.BOTTOM)) {
            y += area2.height;
          }
          int col;
          for (col = 0; col <= cols; col++) {
            g2.drawImage(image2, x, y, alignment);
            x += cellSize.width;
          }
        }
      } else {
        // Mirrors the row case: x is the area's anchor line and y the first copy's anchor point.
        if (Widget.allBits(alignment, Graphics.HCENTER)) {
          x += area2.width >> 1;
        } else if (Widget.allBits(alignment, Graphics.RIGHT)) {
          x += area2.width;
        }
        if (Widget.allBits(alignment, Graphics.VCENTER)) {
          y += (area2.height - rowSpan >> 1) + (cellSize.height - extraGap >> 1);
        } else if (Widget.allBits(alignment, Graphics.BOTTOM)) {
          y += area2.height - rowSpan + (cellSize.height - extraGap);
        }
        int row;
        for (row = 0; row <= rows; row++) {
          g2.drawImage(image2, x, y, alignment);
          y += cellSize.height;
        }
      }
      g2.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }
  }
}
