package geom;

/** The program's colours and the helpers that take colours apart. */
public final class Align {

    /** Colour of the glyph pixels in the font images. */
    public static final int GLYPH_COLOR = 0x000000;
    /** Light colour of boxes and of highlighted text. */
    public static final int LIGHT_COLOR = 0xFFF8E8;
    /** Border of tabs and keys. */
    public static final int BORDER_COLOR = 0x8C7A5B;
    /** Border of the touch keypad's keys. */
    public static final int KEY_BORDER_COLOR = 0x5B4A30;

    /**
     * Colours that can be changed at run time; the text cursor is painted in textColor.
     */
    public static int textColor = 0x000000;
    public static int highlight = 0x1B5E20;
    public static int accent = 0xF4ECD8;

    private Align() {
    }

    public static int rgb(int r, int g, int b) {
        // Alpha is 0 here, so where alpha is honoured (drawRGB with processAlpha) an rgb colour is
        // fully transparent.
        return argb(0, r, g, b);
    }

    public static int argb(int a, int r, int g, int b) {
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    public static int alpha(int c) {
        // The unsigned shift keeps the alpha in 0..255 even when the top bit is set.
        return c >>> 24;
    }

    public static int red(int c) {
        // The mask drops the bits that the signed shift brings in.
        return c >> 16 & 0xFF;
    }

    public static int green(int c) {
        return c >> 8 & 0xFF;
    }

    public static int blue(int c) {
        return c & 0xFF;
    }

    /** The colour bits that are OR-ed into a glyph pixel to paint it in c. */
    public static int colorMask(int c) {
        // The alpha byte is dropped, so it cannot reach the glyph pixel.
        return c & 0xFFFFFF;
    }
}
