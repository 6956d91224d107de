/*
 * Base for images loaded on demand: subclasses set image inside load, and getSize calls load when
 * needed, giving an empty Size if loading fails.
 */
package gfx;

import geom.Size;

import javax.microedition.lcdui.Image;

public abstract class ImageSource {
  protected Image image;

  public ImageSource() { this(null); }

  public ImageSource(Image image) {
    super();
    this.image = image;
  }

  public abstract boolean load();

  public final Image getImage() { return image; }

  public Size getSize() {
    if (!hasImage() && !load()) return new Size();
    return new Size(image.getWidth(), image.getHeight());
  }

  public boolean hasImage() {
    return image != null;
  }
}
