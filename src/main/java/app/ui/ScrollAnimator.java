/*
 * Slides a Sizeable inside a fixed rect, marquee style, on its own thread. start sets the travel
 * from the target and area sizes and launches the thread. Each pass of run either moves offset by
 * 2 pixels or counts down a pause, then repaints the rect on the canvas. paint, called from the
 * owner's paint, draws the label skin and the target shifted by offset under a clip. The worker
 * field is the shared stop signal: reset clears it, and the thread ends at its next loop check.
 */
package app.ui;

import geom.Point;
import geom.Rect;
import gfx.Placer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollAnimator implements Runnable {
  private static final byte MODE_TIME = 1;
  private static final byte MODE_PAUSE = 2;
  private static final byte MODE_LOOP = 3;
  private static final byte STATE_ACTIVE = (byte) 1;
  private static final byte STATE_PAUSED = (byte) 2;
  private static final byte STATE_WAITING = (byte) 4;
  private static final byte PAUSE_TICKS = (byte) 15;
  private static final byte SCROLL_STEP = (byte) 2;
  private byte mode;
  /**
   * State bits: ACTIVE scrolls forward, PAUSED scrolls back, and WAITING holds the current offset
   * while pauseTicks counts down.
   */
  private byte state;
  private byte direction;
  private int pauseTicks;
  /**
   * Offset the target starts from and returns to: 0, or minus the area size in mode 3.
   */
  private int baseOffset;
  private int offset;
  /**
   * Offset at which forward scrolling ends.
   */
  private int maxOffset;
  private Sizeable target;
  private Rect startBounds;
  private Rect bounds;
  private Skin label;
  private volatile Thread worker;
  private Canvas canvas;

  public ScrollAnimator() {
    this(MODE_TIME);
  }

  public ScrollAnimator(byte pScrollMode) {
    this.mode = pScrollMode;
    this.direction = 4;
    this.label = new Skin();
    this.startBounds = new Rect();
    this.bounds = new Rect();
    this.offset = this.baseOffset = this.maxOffset = 0;
    this.pauseTicks = PAUSE_TICKS;
  }

  public final boolean start(Canvas pCanvas, Sizeable pTarget, Rect pArea, byte pDirection) {
    // Stops any earlier run first; because reset clears worker, every successful start launches a
    // fresh thread, and the old one exits.
    reset();
    if (pCanvas == null || pTarget == null) {
      return false;
    }
    this.canvas = pCanvas;
    this.target = pTarget;
    this.bounds.set(pArea);
    this.startBounds.set(pArea);
    this.direction = pDirection;
    if (this.direction == 1 || this.direction == 4) {
      // Mode 3 starts with the target just outside the area and travels its whole length.
      if (this.mode == MODE_LOOP) {
        this.maxOffset = pTarget.getSize().width;
        this.offset = this.baseOffset = -pArea.getSize().width;
      } else {
        // Travel is the overflow: a 150-pixel-wide target in a 100-pixel area gives maxOffset 50,
        // and offset rises 0, 2, ... 52 before the end pause.
        this.maxOffset = pTarget.getSize().width - pArea.getSize().width;
        this.offset = this.baseOffset = 0;
      }
    } else if (this.direction == 2 || this.direction == 8) {
      if (this.mode == MODE_LOOP) {
        this.maxOffset = pTarget.getSize().height;
        this.offset = this.baseOffset = -pArea.getSize().height;
      } else {
        this.maxOffset = pTarget.getSize().height - pArea.getSize().height;
        this.offset = this.baseOffset = 0;
      }
    }
    // When the content fits the area, start returns false and no thread starts.
    if (this.maxOffset < 0) {
      return false;
    }
    // Begins with a pause before moving.
    this.state = (byte) (STATE_WAITING | STATE_ACTIVE);
    this.pauseTicks = PAUSE_TICKS;
    if (!isRunning()) {
      this.worker = new Thread(this);
      this.worker.start();
    }
    return true;
  }

  public final void reset() {
    // Clearing worker is the stop signal that run checks on every pass.
    this.worker = null;
    this.baseOffset = this.maxOffset = this.offset = 0;
  }

  public final boolean isRunning() {
    return this.worker != null ? true : false;
  }

  public final void paint(Graphics g) {
    if (!isRunning()) {
      return;
    }
    Rect savedClip = Placer.saveClip(g);
    Placer.intersectClip(g, this.bounds);
    this.label.draw(g, this.bounds);
    Point o = this.bounds.getTopLeft();
    // Directions 1 and 2 move the content left or up as offset grows; 4 and 8 move it right or
    // down.
    switch (this.direction) {
      case 1:
        o.translate(-this.offset, 0);
        break;
      case 2:
        o.translate(0, -this.offset);
        break;
      case 4:
        o.translate(this.offset, 0);
        break;
      case 8:
        o.translate(0, this.offset);
        break;
    }
    this.target.draw(g, o);
    Placer.setClipTo(g, savedClip);
  }

  public final void setLabel(String pResKey) {
    this.label.setKey(pResKey);
  }

  public final void run() {
    if (Thread.currentThread() != this.worker) {
      return;
    }
    while (Thread.currentThread() == this.worker) {
      if (Widget.anyBits(this.state, STATE_WAITING)) {
        // With pauseTicks 15 and 20 ms sleeps, a pause lasts 16 passes, about 320 ms.
        if (this.pauseTicks > 0) {
          this.pauseTicks--;
        } else {
          this.pauseTicks = PAUSE_TICKS;
          // Mode 1: a pause with ACTIVE set ends by starting to scroll; a pause without it, after
          // reaching the end, rewinds to baseOffset and pauses again with ACTIVE set before
          // scrolling anew.
          if (this.mode == MODE_TIME) {
            if (Widget.anyBits(this.state, STATE_ACTIVE)) {
              this.state = Widget.mergeBits(this.state, (byte) 0, STATE_WAITING);
            } else {
              this.state = Widget.mergeBits(this.state, STATE_ACTIVE, (byte) 0);
              this.offset = this.baseOffset;
            }
          } else if (this.mode == MODE_PAUSE) {
            this.state = Widget.mergeBits(this.state, (byte) 0, STATE_WAITING);
          }
          this.canvas.repaint(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
      } else if (Widget.anyBits(this.state, STATE_ACTIVE)) {
        if (this.mode == MODE_TIME || this.mode == MODE_PAUSE) {
          if (this.offset <= this.maxOffset) {
            this.offset += SCROLL_STEP;
            this.canvas.repaint(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
          } else {
            if (this.mode == MODE_TIME) {
              this.state = Widget.mergeBits(this.state, STATE_WAITING, STATE_ACTIVE);
            } else {
              // Mode 2 pauses at the end and then scrolls back.
              this.state = Widget.mergeBits(this.state, (byte) (STATE_WAITING | STATE_PAUSED), STATE_ACTIVE);
            }
          }
        } else if (this.mode == MODE_LOOP) {
          // Mode 3 wraps straight back to baseOffset without pausing.
          if (this.offset >= this.maxOffset) {
            this.offset = this.baseOffset;
          } else {
            this.offset += SCROLL_STEP;
          }
          this.canvas.repaint(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
      } else if (Widget.anyBits(this.state, STATE_PAUSED)) {
        if (this.mode == MODE_PAUSE) {
          // Scrolls back until offset drops below 0, then pauses and goes forward again.
          if (this.offset >= 0) {
            this.offset -= SCROLL_STEP;
            this.canvas.repaint(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
          } else {
            this.state = Widget.mergeBits(this.state, (byte) (STATE_WAITING | STATE_ACTIVE), STATE_PAUSED);
          }
        }
      }
      try {
        if (mode == MODE_LOOP) {
          Thread.sleep(10);
        } else {
          Thread.sleep(20);
        }
      } catch (InterruptedException e) {
        // An interrupt ends the thread, as a reset does.
        break;
      }
    }
  }
}
