/*
 * Shows an image in a scroll pane, scaled to a viewport size that getContentSize reports as the
 * content extent. refresh resets the viewport to the visible area, resizes the scaled image to it
 * and sets offsets derived from the image size and the visible size. When flag 0x200 is set, keys
 * -8 and 8 shrink or grow the viewport. paintContent draws the image clipped to the visible area,
 * using either the scaled image or its unscaled source depending on the flags.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.ImageSource;
import gfx.Placer;
import gfx.ScaledImage;

public final class MapView extends ScrollPane {

  private int margin; // alignment passed when drawing the image
  /**
   * Refresh replaces the viewport, while the zoom keys change it in place.
   */
  private Size viewport;

  private ScaledImage tiles;

  public MapView() {
    super();
    this.margin = 3;
    this.viewport = new Size();
    this.tiles = null;
    super.setScrollable(false);
  }

  protected final void onReload() {
    // The base reload runs before refresh reads the visible area.
    super.onReload();
    refresh();
  }

  public final Size getContentSize() {
    return viewport;
  }

  private boolean isZoomAllowed() {
    return flags.hasFlag(0x200);
  }

  public final boolean onKeyPressed(int key) {
    switch (key) {
      // Key -8 halves the viewport only while it is still larger than the visible area in at least
      // one dimension. For example, a 400x300 viewport in a 240x320 area becomes 200x150.
      case -8: if (isZoomAllowed() && tiles != null) {
                Size sourceSize = tiles.getSource().getSize();
                Rect area = getVisibleArea();
                if ((viewport.width > area.width)
                  ||(viewport.height > area.height)) {
                  Point point = toScrollSpace(
                    new Point(sourceSize.getWidth(true), sourceSize.getHeight(true)));
                  int x, y;
                  x = (point).x / 2;
                  y = (point).y / 2;
                  viewport.width /= 2;
                  viewport.height /= 2;
                  // The image is resized before fitContent recomputes the scroll extent, so
                  // setOffsets works within the new bounds.
                  tiles.setSize(viewport);
                  fitContent();
                  setOffsets(
                    x - area.getSize().getWidth(true),
                    y - area.getSize().getHeight(true)
                  );
                }
               }
               break;
      case  8: if (isZoomAllowed() && tiles != null) {
                Size sourceSize = tiles.getSource().getSize();
                // Key 8 grows the image only while the viewport is at most eight times the source
                // size in both dimensions. For example, a 100x80 source allows growth until the
                // viewport passes 800x640.
                if ((viewport.width <= 8 * sourceSize.width)
                  &&(viewport.height <= 8 * sourceSize.height)) {
                  Rect area = getVisibleArea();
                  Point point = toScrollSpace(
                    new Point(viewport.getWidth(true), viewport.getHeight(true)));
                  int x, y;
                  // The scroll-space point is doubled before the image is grown.
                  x = (point).x << 1;
                  y = (point).y << 1;
                  tiles.updateSize(200);
                  // The viewport never drops below the visible area, so the content size covers
                  // the pane even when the image is smaller.
                  viewport.width = Math.max(tiles.getSize().width, area.width);
                  viewport.height = Math.max(tiles.getSize().height, area.height);
                  fitContent();

                  setOffsets(
                    x - area.getSize().getWidth(true),
                    y - area.getSize().getHeight(true)
                  );
                }
               }
               break;
      default: return super.onKeyPressed(key);
    }
    return true;
  }

  /** Draws the current image clipped to the visible area */
  protected final void paintContent(Graphics g, Point point) {
    super.paintContent(g, point);

    // With no image, only the base content is painted.
    if (tiles == null)
      return;
    // The previous clip is saved before it is narrowed to the visible area and is restored at the
    // end, so later painting is not clipped.
    Rect oldClip = Placer.saveClip(g);
    Rect visible = getVisibleArea();

    visible.translate(point);
    Placer.intersectClip(g, visible);
    Rect content = new Rect(visible.getTopLeft(), this.viewport);
    content.setPosition(visible.getTopLeft());
    Rect target = toViewSpace(content);
    ImageSource img;
    // The scaled image is used when flag 0x100 or the zoom flag is set. Otherwise its unscaled
    // source is drawn.
    if (flags.hasFlag(0x100) || isZoomAllowed())
      img = tiles;
    else
      img = tiles.getSource();
    if (img != null)
      img.load();
    Placer.drawAlignedImage(g, img.getImage(), target, 0xffffff, margin);

    Placer.setClipTo(g, oldClip);
  }

  private void refresh() {
    // Resetting the viewport to the visible area discards any zoom level.
    this.viewport = getVisibleArea().getSize();
    if (tiles != null)
      tiles.setSize(viewport);
    fitContent();
    if (tiles != null) {
      Point point = new Point(
        tiles.getSize().getWidth(true),
        tiles.getSize().getHeight(true)
      );
      Rect area = getVisibleArea();
      setOffsets(
        point.x - area.getSize().getWidth(true),
        point.y - area.getSize().getHeight(true)
      );
    }
    repaintBounds();
  }

  /** Sets the image alignment to 20; the argument is not used */
  public final void setMargin(int value) {
    this.margin = 20;
  }

  /** Sets the current image */
  public final void setImage(ImageSource model) {
    // The new scaled image starts at the current viewport size, and refresh then resizes it to the
    // visible area.
    tiles = new ScaledImage(model, this.viewport);
    refresh();
  }
}
