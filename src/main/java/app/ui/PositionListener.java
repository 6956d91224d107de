/*
 * Callback that receives a position as separate x and y integers.
 */
package app.ui;

public interface PositionListener {
  void onPosition(int x, int y);
}
