package app.ui;

import geom.Align;
import geom.Point;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The blinking text cursor of an editor or a viewer: a bar of the line's
 * height at a screen position, switched on and off by its own thread.
 */
public final class CursorBlinker implements Runnable {
  private static final int PERIOD = 500;
  private static final int WIDTH = 2;

  /** The canvas the cursor is painted on. */
  Canvas canvas;
  /** The height of the bar (the line height). */
  int height;
  /** True while the cursor is shown. */
  boolean blinking;

  private boolean lit;
  private final Point position;
  private Thread worker;

  public CursorBlinker() {
    this.position = new Point();
    this.height = 0;
    this.blinking = false;
    this.lit = false;
  }

  /** Shows the cursor at a screen position and starts the blinking. */
  public final void show(Point rootPos) {
    moveTo(rootPos);
    this.blinking = true;
    this.lit = true;
    repaintBar();
    // Only one thread runs; showing the cursor again while it blinks reuses it.
    if (this.worker == null) {
      this.worker = new Thread(this);
      this.worker.start();
    }
  }

  /** Moves the cursor to a screen position; it is lit at once. */
  public final void moveTo(Point rootPos) {
    // The bar is repainted at its old place first, so that it is erased there before it moves.
    repaintBar();
    this.position.set(rootPos);
    this.lit = true;
    repaintBar();
  }

  /** Stops the blinking and takes the cursor off the screen. */
  public final void hide() {
    this.blinking = false;
    // The thread is not interrupted. It sees this after its current sleep and ends, up to PERIOD
    // later.
    this.worker = null;
    repaintBar();
  }

  public final boolean isBlinking() {
    return this.blinking;
  }

  /** Paints the bar while the cursor is shown and lit. */
  public final void paint(Graphics g) {
    if (this.blinking && this.lit && this.height > 0) {
      int color = g.getColor();
      g.setColor(Align.textColor);
      g.fillRect(this.position.x, this.position.y, WIDTH, this.height);
      g.setColor(color);
    }
  }

  private void repaintBar() {
    if (this.canvas != null) {
      // At least one row, so that the repaint is still asked for while the height is 0.
      this.canvas.repaint(this.position.x, this.position.y, WIDTH, Math.max(1, this.height));
    }
  }

  public final void run() {
    while (this.worker == Thread.currentThread() && this.blinking) {
      try {
        Thread.sleep(PERIOD);
      } catch (InterruptedException e) {
        break;
      }
      // hide() or a new show() may have replaced the worker during the sleep. Without this check
      // an old thread would keep flipping lit.
      if (this.worker != Thread.currentThread()) {
        break;
      }
      this.lit = !this.lit;
      repaintBar();
    }
  }
}
