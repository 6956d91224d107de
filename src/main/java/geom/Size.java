package geom;

/** A width and a height. */
public class Size {

    public int width;
    public int height;

    public Size() {
        this(0, 0);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(Size s) {
        this(s.width, s.height);
    }

    public final void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void set(Size s) {
        set(s.width, s.height);
    }

    /** Grows the size by (dw, dh). */
    public final void add(int dw, int dh) {
        this.width += dw;
        this.height += dh;
    }

    /** The width, or half of it when half is true. */
    public final int getWidth(boolean half) {
        return half ? width / 2 : width;
    }

    /** The height, or half of it when half is true. */
    public final int getHeight(boolean half) {
        return half ? height / 2 : height;
    }

    /** The width for the horizontal axis, the height for the vertical one. */
    public final int getDimension(boolean horizontal) {
        return horizontal ? width : height;
    }

    /** The largest size of src's aspect ratio that fits in box. */
    public static Size fit(Size src, Size box) {
        if (src.width <= 0 || src.height <= 0) {
            return new Size(box);
        }
        if (box.width * src.height <= box.height * src.width) {
            return new Size(box.width, src.height * box.width / src.width);
        }
        return new Size(src.width * box.height / src.height, box.height);
    }

    public static Size min(Size a, Size b) {
        return new Size(Math.min(a.width, b.width), Math.min(a.height, b.height));
    }
}
