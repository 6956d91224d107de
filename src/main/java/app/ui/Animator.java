/*
 * Runs an animation off a repeating page timer. setRunning(true) restarts the timer with the
 * current delay and marks the item as animating. setRunning(false) stops the timer and clears that
 * mark. Each timer tick calls onPageTimer, which stops the animation again.
 */
package app.ui;

import event.ActionHandler;
import text.Document;
import timer.PageTimer;

public final class Animator implements ActionHandler {

  MultiTapLabel item;

  int selected;

  int offset;
  private int delay;
  Document model;
  PageTimer timer;

  public Animator(String s) {
    Document doc = Document.lookup(s);
    if (doc != null)
      this.model = doc;
    this.selected = -1;
    this.offset = 0;
    this.delay = 1000;
    this.timer = new PageTimer(32, this);
    this.item = null;
  }

  public final void onPageTimer(int tick) {
    setRunning(false); // stop
  }

  public final void setRunning(boolean running) {
    if (running) {
      // A running timer is stopped first so that startRepeating begins a new period with the
      // current delay.
      if (this.timer.isRunning())
        this.timer.stop();
      if (item != null)
        this.item.setAnimating(true);
      this.timer.startRepeating(this.delay);
    } else {
      this.timer.stop();
      if (this.item != null)
        this.item.setAnimating(false);
    }
  }
}
