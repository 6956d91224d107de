/*
 * Paints an ImageSource's image into an area: paint loads the source on demand, then
 * Placer.drawAlignedImage fills the background color and draws the image placed by the alignment
 * flags, clipped to the area.
 */
package gfx;

import geom.Rect;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the image of an <code>ImageSource</code> aligned inside
 * the area, over a background color.
*/
public class ImageItem implements Drawable {
  protected ImageSource source;
  protected int color;
  protected int alignment;

  public ImageItem(ImageSource source) {
    // The default color is the value Placer's fill helpers skip, so no background is painted.
    this(source, 16777215);
  }

  public ImageItem(ImageSource source, int color) {
    this(source, color, Graphics.TOP | Graphics.LEFT);
  }

  public ImageItem(ImageSource source, int color, int alignment) {
    super();
    this.source = source;
    this.color = color;
    this.alignment = alignment;
  }

  public final ImageSource getSource() {
    return source;
  }

  public void paint(Graphics g, Rect area) {
    if (source.hasImage() || source.load()) {
      Placer.drawAlignedImage(
          g,
          source.getImage(),
          area,
          color,
          alignment);
    }
  }

  public final void setAlignment(int alignment) {
    this.alignment = alignment;
  }
}
