/*
 * Implements a scroll bar over a count and value model. paintContent draws a thumb whose length
 * and position come from computeThumb. Value changes made here go through applyAction, which
 * stores the value, dispatches an event tagged by orientation and repaints. pick starts pointer
 * input by either recording a thumb grab or paging toward the press. acceptsDrag then continues
 * the gesture according to the remembered dragMode. Orientation is flag 0x20, set in the
 * constructor.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import geom.Point;
import geom.Rect;
import geom.Size;

public final class Scrollbar extends Widget2
  implements PointerTarget, Selectable {
  private Skin thumb;
  private Selectable model;
  /**
   * Step is used by actions 1 and 2, and page by actions 3 and 4. The page starts at twice the
   * step, which is 40.
   */
  int stepSize;
  int pageSize;
  private int minSize;
  /**
   * Thumb length in pixels is clamped between these bounds, which setRange replaces.
   */
  private int minThumb;
  private int maxThumb;
  /**
   * Holds 1 while dragging the thumb, and 2 or 3 while paging before or after it. pick sets it and
   * acceptsDrag reads it. dragOffsetX and dragOffsetY keep the grab point inside the thumb.
   */
  private int dragMode;
  private int dragOffsetX;
  private int dragOffsetY;

  public Scrollbar(boolean horizontal) {
    super();
    if (horizontal)
      flags.updateFlags(0x20, 0);
    this.thumb = new Skin();
    this.model = new IntRange();
    this.stepSize = 20;
    this.pageSize = 2 * this.stepSize;
    this.minSize = 0;
    this.minThumb = 4;
    this.maxThumb = 1000;
  }

  public final int getValue() {
    return model.getValue();
  }
  public final int getCount() {
    return model.getCount();
  }

  private Rect computeThumb() {
    Rect r = new Rect();
    // An empty model gives an empty rectangle, which also avoids dividing by a zero count.
    if (getCount() > 0) {
      Size size = getSize();
      if (isHorizontal()) {
        // Thumb length is the track squared over (track plus count), clamped. For example, width
        // 100 and count 300 give 100*100/400 = 25 pixels, and value 150 moves it by
        // 150*(100-25)/300 = 37.
        int thumbLen =
          Widget.clamp(size.width * size.width/(size.width + getCount()),
            minThumb, maxThumb);
        r.set(0, 0, thumbLen - 1, size.height - 1);
        r.translate(0 + getValue() * (size.width - thumbLen)/getCount(), 0);
      } else {
        int thumbLen =
          Widget.clamp(size.height * size.height/(size.height + getCount()),
            minThumb, maxThumb);
        r.set(0, 0, size.width - 1, thumbLen - 1);
        r.translate(0, 0 + getValue() * (size.height - thumbLen)/getCount());
      }
    }
    return r;
  }
  private boolean isHorizontal() {
    return flags.hasFlag(0x20);
  }

  /** Present the bar */
  protected final void paintContent(Graphics g, Point point) {
    super.paintContent(g, point);
    Rect r = computeThumb();
    r.translate(point);
    thumb.draw(g, r);
  }

  private int applyAction(byte mode, int val) {
    int value = getValue();
    switch (mode) {
      case 0: value = val; break;
      // Action codes: 0 sets the given value, 1 and 2 step forward and back, 3 and 4 page forward
      // and back, 5 jumps to the count and 6 jumps to zero. Any other code keeps the current
      // value.
      case 5: value = getCount(); break;
      case 1: value += stepSize; break;
      case 2: value -= stepSize; break;
      case 4: value -= pageSize; break;
      case 3: value += pageSize; break;
      case 6: value = 0; break;

      default: break;
    }
    // The event id is 8 for horizontal bars and 4 for vertical ones, and it carries the action
    // code. The method returns the requested value, not a value read back from the model.
    model.setValue(value);
    dispatchEvent(
      isHorizontal()? 8: 4,
      mode
    );
    repaintBounds();
    return value;
  }

  private void scrollBy(int i) {
    // A relative move is sent as action 0 with an absolute target.
    applyAction((byte) 0, getValue() + i);
  }

  /** Set the value (keypad) */
  public final void setValue(int val) {
    applyAction((byte) 0, val);
  }
  /** Set the bar value (logic) */
  public final void setCount(int count, boolean reset) {
    // Re-applying the current value after the count changes dispatches an event and repaints with
    // the new thumb size.
    model.setCount(count, reset);
    applyAction((byte) 0, getValue());
  }

  /** Set the thumb label */
  public final void setThumbSkin(String text) {
    thumb.setKey(text);
    repaintBounds();
  }

  /** Set the thumb length range */
  public final void setRange(int min, int max) {
    minThumb = min;
    maxThumb = max;
    repaintBounds();
  }

  public final PointerTarget pick(int x, int y) {
    Point point = new Point(x, y);
    // Root coordinates are converted to local ones before they are compared with the thumb
    // rectangle.
    point = fromRootPoint(point);
    x = point.x;
    y = point.y;

    Rect r = computeThumb();
    if (r.contains(point)) {
      // The grab point inside the thumb is stored, and acceptsDrag subtracts it, so a drag moves
      // by pointer displacement rather than snapping the thumb to the pointer.
      dragMode = 1;
      dragOffsetX = x - r.x;
      dragOffsetY = y - r.y;
    } else if (isHorizontal()) {
      // A press before the thumb pages back once with action 4, and a press at or after it pages
      // forward with action 3. The stored mode lets a following drag keep paging in the same
      // direction.
      if (x < r.x) {
        dragMode = 2;
        applyAction((byte) 4, 0);
      } else {
        dragMode = 3;
        applyAction((byte) 3, 0);
      }
    } else {
      if (y < r.y) {
        dragMode = 2;
        applyAction((byte) 4, 0);
      } else {
        dragMode = 3;
        applyAction((byte) 3, 0);
      }
    }
    return this;
  }

  public final boolean acceptsPress(int x, int y) {
    return true;
  }
  public final boolean acceptsDrag(int x, int y) {
    // Drags are ignored unless this bar is the current focus.
    if (!FocusManager.isCurrent(this))
      return false;

    Point point = new Point(x, y);
    point = fromRootPoint(point);
    x = point.x;
    y = point.y;

    Rect r = computeThumb();
    if (isHorizontal()) {
      // A thumb drag converts pixels to value units as count over free track length, with the
      // track floored at 1 to avoid division by zero. For example, 15 pixels on a 75-pixel track
      // with count 300 scrolls by 60.
      int trackSize = getSize().width - r.width;
      switch(dragMode) {
        case 1:
          scrollBy(
             (x - r.x - dragOffsetX)
          *  getCount() / Math.max(1, trackSize));
          break;
        case 2:
          // Paging repeats on a drag event only while the pointer is still beyond the thumb, so it
          // stops once the thumb passes the pointer.
          if (x < r.x)
            applyAction((byte) 4, 0);
          break;
        case 3:
          if (x > r.getRight())
            applyAction((byte) 3, 0);
          break;
      }
    } else {
      int trackSize = getSize().height - r.height;
      switch(dragMode) {
        case 1:
          scrollBy(
            (y - r.y - dragOffsetY)
          *  getCount() / Math.max(1, trackSize));
          break;
        case 2:
          if (y < r.y)
            applyAction((byte) 4, 0);
          break;
        case 3:
          if (y > r.getBottom())
            applyAction((byte) 3, 0);
          break;
      }
    }
    return true;
  }
}
