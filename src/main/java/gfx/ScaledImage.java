/*
 * Wraps another ImageSource and, on load, builds a copy of its image scaled to scaledSize through
 * Size.fit and Placer.scaleImage.
 */
package gfx;

import geom.Size;

public final class ScaledImage extends ImageSource {
  private ImageSource source;
  private Size scaledSize;

  public ScaledImage(ImageSource source, Size size) {
    super();
    this.source = source;
    scaledSize = new Size(size);
  }

  public final boolean load() {
    if (hasImage()) { return true; }
    if (source.hasImage() || source.load()) {
      // A failed scale, such as a zero target size, leaves image unset so load returns false.
      try {
        scaledSize = Size.fit(source.getSize(), scaledSize);
        image = Placer.scaleImage(source.getImage(), scaledSize);
      } catch (IllegalArgumentException e) {
      }
    }
    return hasImage();
  }

  public final ImageSource getSource() {
    return source;
  }

  /**
   * Counts an image only if it matches scaledSize, so after setSize or updateSize the next load
   * rescales.
   */
  public final boolean hasImage() {
    return super.hasImage() &&
        image.getWidth() == scaledSize.width &&
        image.getHeight() == scaledSize.height;
  }

  public final boolean updateSize(int percent) {
    if (!load()) return false;
    // A 120x80 source at 50 percent gives 60x40.
    scaledSize.width = (source.getSize().width * percent / 100);
    scaledSize.height = (source.getSize().height * percent / 100);
    return true;
  }

  public final void setSize(Size size) {
    scaledSize.set(size);
  }
}
