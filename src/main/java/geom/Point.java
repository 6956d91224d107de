/*
 * A mutable position whose fields are public; translate moves it in place by a delta, and subtract
 * moves it by the negative of another point, so the receiver changes and the argument does not.
 */
package geom;

/** A position: x to the right, y downwards. */
public class Point {

    public int x;
    public int y;

    public Point() {
        this(0, 0);
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void set(Point p) {
        set(p.x, p.y);
    }

    /** Moves the point by (dx, dy). */
    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void translate(Point delta) {
        translate(delta.x, delta.y);
    }

    public final void subtract(Point p) {
        translate(-p.x, -p.y);
    }
}
