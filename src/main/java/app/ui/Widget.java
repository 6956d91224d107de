package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.Drawable;
import gfx.ImageSource;
import gfx.Placer;

public class Widget implements Sizeable, Drawable {

  private ImageSource model;
  public String label;

  public Widget(ImageSource image, String label) {
    this.model = image;
    this.label = label;
  }

  public final Size getSize() {
    if (model == null)
      return new Size();
    else
      return model.getSize();
  }
  public final void paint(Graphics g, Rect targetSize) {
    // The image is loaded on demand. Nothing is drawn if it has no image and loading fails.
    if (model != null && (model.hasImage() || model.load()))
      Placer.drawAlignedImage(g, model.getImage(), targetSize, 0xffffff, 3);
  }

  /** Paints the image at its own size with its top-left corner at origin. */
  public final void draw(Graphics g, Point origin) {
    paint(g, new Rect(origin, getSize()));
  }

  public Widget() {}

  /**
   * true if any bit of bit is set in bitMask.
   */
  public static boolean anyBits(byte bitMask, byte bit) {
    if ((bitMask & bit) != 0)
      return true;
    else
      return false;
  }
  /**
   * true only if every bit of bit is set. An empty bit is always true.
   */
  public static boolean allBits(byte bitMask, byte bit) {
    if ((bitMask & bit) == bit)
      return true;
    else
      return false;
  }
  public static boolean anyBits(int bitMask, int bit) {
    if ((bitMask & bit) != 0)
      return true;
    else
      return false;
  }
  public static boolean allBits(int bitMask, int bit) {
    if ((bitMask & bit) == bit)
      return true;
    else
      return false;
  }

  /*
   * Inserts b into a at the given index, or appends it if the index is past the end.
   */
  public static String insertAt(String a, String b, int index) {
    String out;
    // A negative index makes substring throw.
    if (index >= a.length())
      out = a + b;
    else {
      out =
        a.substring(0, index) + b +
        a.substring(index);
    }
    return out;
  }

  /*
   * Removes the character at the given index; count is not used.
   */
  public static String removeAt(String a, int index, int count) {
    int a_length = a.length();
    // An index outside the string returns it unchanged. Removing the last character takes only the
    // prefix.
    if (inRange(index, 0, a_length - 1)) {
      if (1 >= a_length - index)
        a = a.substring(0, index);
      else
        a = a.substring(0, index) + a.substring(index + 1);
    }
    return a;
  }

  public static boolean inRange(int a, int b, int c) {
    if (
      a >= b
     && a <= c)
      return true;
    else
      return false;
  }

  public static boolean isNumeric(String a) {
    char[] a_characters = a.toCharArray();
    if (a_characters.length == 0)
      return false;
    // A single leading '+' is allowed and '-' is not. A lone "+" is rejected by the final length
    // check.
    int i = a_characters[0] == '+' ? 1 : 0;
    for (int j = i; j < a_characters.length; j++) {
      if (!Character.isDigit(a_characters[j]))
        return false;
    }
    return a_characters.length > i;
  }

  /**
   * Sets the bits of x that are not in y, then clears the bits of y that are not in x.
   */
  public static byte mergeBits(byte a, byte x, byte y) {
    // For a=0001, x=0110, y=0011: 0001 | 0100 = 0101, then clearing 0001 gives 0100.
    return (byte) (((a | (x & (byte) ~y)) & ~(y & (byte) ~x)));
  }

  public static void reverse(Vector a) {
    Object o;
    // Swaps from both ends toward the middle, in place. Empty and one-element vectors are
    // unchanged.
    int j = a.size() - 1;
    for (int i = 0; i < j; i++, j--) {
      o = a.elementAt(i);
      a.setElementAt(a.elementAt(j), i);
      a.setElementAt(o, j);
    }
  }

  public static int clamp(int a, int min, int max) {
    // If min is greater than max, the result is max.
    return Math.min(max, Math.max(a, min));
  }
}
