/*
 * Resolves pointer coordinates to a target and reports whether presses or drags are accepted
 * there.
 */
package app.ui;

public interface PointerTarget {
  PointerTarget pick(int x, int y);
  boolean acceptsPress(int x, int y);
  boolean acceptsDrag(int x, int y);
}
