package geom;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle: its top-left corner and its size. The right and bottom
 * edges are inclusive (x + width - 1, y + height - 1).
 */
public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;
    /** State bits a skin may read (1 = pressed). */
    public int state;

    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    /**
     * Only the position and the size are copied; state starts at 0.
     */
    public Rect(Rect r) {
        set(r);
    }

    public Rect(Point p, Size s) {
        set(p, s);
    }

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void set(Rect r) {
        set(r.x, r.y, r.width, r.height);
    }

    public final void set(Point p, Size s) {
        set(p.x, p.y, s.width, s.height);
    }

    public final void setPosition(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public final int getRight() {
        // Inclusive, so x 10 with width 5 gives 14; contains() tests x + width exclusively, so 14
        // is inside and 15 is not.
        return x + width - 1;
    }

    public final int getBottom() {
        return y + height - 1;
    }

    /** The middle of the rectangle on the horizontal or the vertical axis. */
    public final int getCenter(boolean horizontal) {
        // Rounds down: x 10 with width 5 gives 12.
        return horizontal ? x + width / 2 : y + height / 2;
    }

    public final Point getTopLeft() {
        return new Point(x, y);
    }

    public final Point getTopRight() {
        return new Point(getRight(), y);
    }

    public final Point getBottomLeft() {
        return new Point(x, getBottom());
    }

    public final Point getBottomRight() {
        return new Point(getRight(), getBottom());
    }

    public final Size getSize() {
        return new Size(width, height);
    }

    public final boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /** Moves the rectangle by (dx, dy). */
    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void translate(Point delta) {
        translate(delta.x, delta.y);
    }

    /** Moves the edges inwards by the given amounts (outwards when negative). */
    public final void inset(int left, int top, int right, int bottom) {
        this.x += left;
        this.y += top;
        // The size can go negative when the insets exceed it, and isEmpty() then reports true.
        this.width -= left + right;
        this.height -= top + bottom;
    }

    public final void inset(int n) {
        inset(n, n, n, n);
    }

    public final boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public final boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    public final boolean intersects(Rect r) {
        // Strict comparisons, so rectangles that only touch at an edge do not intersect.
        return r.x < x + width && x < r.x + r.width && r.y < y + height && y < r.y + r.height;
    }

    /** Cuts the rectangle down to its overlap with r (empty if none). */
    public final void intersect(Rect r) {
        int left = Math.max(x, r.x);
        int top = Math.max(y, r.y);
        int right = Math.min(x + width, r.x + r.width);
        int bottom = Math.min(y + height, r.y + r.height);
        set(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    /** Grows the rectangle to hold r too; an empty rectangle becomes r. */
    public final void union(Rect r) {
        if (r.isEmpty()) {
            return;
        }
        // The union with an empty rectangle does not start from its stale corner.
        if (isEmpty()) {
            set(r);
            return;
        }
        int left = Math.min(x, r.x);
        int top = Math.min(y, r.y);
        int right = Math.max(x + width, r.x + r.width);
        int bottom = Math.max(y + height, r.y + r.height);
        set(left, top, right - left, bottom - top);
    }

    public final void setState(int bits) {
        // The bits are OR-ed in; the other state bits are kept.
        this.state |= bits;
    }

    public final void clearState(int bits) {
        this.state &= ~bits;
    }

    /**
     * A rectangle of the given size placed in area by a MIDP anchor
     * (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM); an
     * axis with no anchor bit is centred.
     */
    public static Rect align(Rect area, Size size, int anchor) {
        Rect r = new Rect(area.x, area.y, size.width, size.height);
        // RIGHT wins when LEFT is set too. A size larger than the area gives a corner before the
        // area's start.
        if ((anchor & Graphics.RIGHT) != 0) {
            r.x = area.x + area.width - size.width;
        } else if ((anchor & Graphics.LEFT) == 0) {
            // Centring rounds down: area 11 wide with size 4 gives an offset of 3.
            r.x = area.x + (area.width - size.width) / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            r.y = area.y + area.height - size.height;
        } else if ((anchor & Graphics.TOP) == 0) {
            r.y = area.y + (area.height - size.height) / 2;
        }
        return r;
    }
}
