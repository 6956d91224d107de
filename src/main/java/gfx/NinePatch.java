/*
 * Paints a framed box from nine pieces: four corner images, four edge strips built from images,
 * and a center built from one int value. The paint method clips to the target area. It then either
 * gives each piece its own sub-rectangle, sized from the image sizes, or passes the whole area to
 * every piece. Pieces are drawn center first, then edges, then corners, so later pieces cover
 * earlier ones where they overlap, and the caller's clip is restored at the end.
 */
package gfx;

import geom.Rect;
import geom.Size;

import javax.microedition.lcdui.Graphics;

/**
 * Nine-patch with custom drawables for each place. In
 * case of these drawables being ImageItems, it takes
 * advantage of simple corners and implements a frame.
*/
public final class NinePatch implements Drawable {
  private Drawable topLeft;
  private Drawable topRight;
  private Drawable bottomLeft;
  private Drawable bottomRight;
  private Drawable center;
  private Drawable topEdge;
  private Drawable rightEdge;
  private Drawable bottomEdge;
  private Drawable leftEdge;

  /**
   * Parameters follow the grid's reading order, top row to bottom row, with the center given as an
   * int in the middle slot.
   */
  public NinePatch(
      ImageSource topLeft,
      ImageSource topEdge,
      ImageSource topRight,
      ImageSource leftEdge,
      int background,
      ImageSource rightEdge,
      ImageSource bottomLeft,
      ImageSource bottomEdge,
      ImageSource bottomRight) {
    super();
    this.topLeft = new ImageItem(topLeft, 16777215, Graphics.TOP | Graphics.LEFT);
    this.topEdge = new TiledImage(topEdge, 16777215, (byte) 2, Graphics.TOP | Graphics.LEFT);
    this.topRight = new ImageItem(topRight, 16777215, Graphics.TOP | Graphics.RIGHT);
    this.leftEdge = new TiledImage(leftEdge, 16777215, (byte) 1, Graphics.TOP | Graphics.LEFT);
    this.center = new Repeater(background);
    this.rightEdge = new TiledImage(rightEdge, 16777215, (byte) 1, Graphics.TOP | Graphics.RIGHT);
    this.bottomLeft = new ImageItem(bottomLeft, 16777215, Graphics.BOTTOM | Graphics.LEFT);
    this.bottomEdge = new TiledImage(bottomEdge, 16777215, (byte) 2, Graphics.BOTTOM | Graphics.LEFT);
    this.bottomRight = new ImageItem(bottomRight, 16777215, Graphics.BOTTOM | Graphics.RIGHT);
  }

  /**
   * Draws all components in order, and slices the drawing
   * region using <code>ImageItem</code>s as cutting
   * templates.
  */
  public final void paint(Graphics g, Rect area) {
    // The caller's clip is saved because clipRect below can only narrow it, and it must be put
    // back once painting ends.
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    g.clipRect(area.x, area.y, area.width, area.height);
    // The sliced layout runs only when all eight image pieces are ImageItems, because it needs
    // their source sizes; the center piece is not checked.
    if (topLeft instanceof ImageItem &&
        topRight instanceof ImageItem &&
        bottomLeft instanceof ImageItem &&
        bottomRight instanceof ImageItem &&
        topEdge instanceof ImageItem &&
        rightEdge instanceof ImageItem &&
        bottomEdge instanceof ImageItem &&
        leftEdge instanceof ImageItem) {
      Rect chunkArea;
      chunkArea = new Rect(area);
      Size topLeftSize = ((ImageItem) topLeft).getSource().getSize();
      Size topRightSize = ((ImageItem) topRight).getSource().getSize();
      Size bottomLeftSize = ((ImageItem) bottomLeft).getSource().getSize();
      Size bottomRightSize = ((ImageItem) bottomRight).getSource().getSize();
      Size topEdgeSize = ((ImageItem) topEdge).getSource().getSize();
      Size rightEdgeSize = ((ImageItem) rightEdge).getSource().getSize();
      Size bottomEdgeSize = ((ImageItem) bottomEdge).getSource().getSize();
      Size leftEdgeSize = ((ImageItem) leftEdge).getSource().getSize();
      // The center rectangle is the area inset on each side by the thickness of that side's edge
      // image.
      chunkArea.inset(
          leftEdgeSize.width,
          topEdgeSize.height,
          rightEdgeSize.width,
          bottomEdgeSize.height);
      center.paint(g, chunkArea);
      chunkArea.set(area);
      // The top strip spans the gap between the two top corners and is only as tall as the top
      // edge image; the other strips follow the same pattern on their own sides.
      chunkArea.inset(topLeftSize.width, 0, topRightSize.width, 0);
      chunkArea.height = (topEdgeSize.height);
      topEdge.paint(g, chunkArea);
      chunkArea.set(area);
      chunkArea.inset(0, topLeftSize.height, 0, bottomLeftSize.height);
      chunkArea.width = (leftEdgeSize.width);
      leftEdge.paint(g, chunkArea);
      chunkArea.set(area);
      chunkArea.inset(0, topRightSize.height, 0, bottomRightSize.height);
      // The strip's x is getRight() minus the edge width plus one, so with getRight() at 99 and a
      // 4-wide edge the strip starts at 96.
      chunkArea.x = (chunkArea.getRight() - rightEdgeSize.width + 1);
      chunkArea.width = (rightEdgeSize.width);
      rightEdge.paint(g, chunkArea);
      chunkArea.set(area);
      chunkArea.inset(bottomLeftSize.width, 0, bottomRightSize.width, 0);
      chunkArea.y = (chunkArea.getBottom() - bottomEdgeSize.height + 1);
      chunkArea.height = (bottomEdgeSize.height);
      bottomEdge.paint(g, chunkArea);
      // Corners get the whole area and place themselves by the anchors set in the constructor;
      // painting them last lets them cover the strip ends.
      topLeft.paint(g, area);
      topRight.paint(g, area);
      bottomLeft.paint(g, area);
      bottomRight.paint(g, area);
    } else {
      center.paint(g, area);
      topEdge.paint(g, area);
      leftEdge.paint(g, area);
      rightEdge.paint(g, area);
      bottomEdge.paint(g, area);
      topLeft.paint(g, area);
      topRight.paint(g, area);
      bottomLeft.paint(g, area);
      bottomRight.paint(g, area);
    }
    // Restoring the clip here keeps this paint from narrowing it for whatever the caller draws
    // next.
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }
}
