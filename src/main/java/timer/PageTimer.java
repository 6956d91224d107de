/*
 * Runs an ActionHandler callback once or periodically on a java.util.Timer thread, tagged with
 * this timer's id. Each start first calls stop, which cancels and drops both the Timer and its
 * task, so at most one schedule is active per PageTimer.
 */
package timer;

import event.ActionHandler;

import java.util.Timer;

public final class PageTimer
{
    private boolean running;

    private ActionHandler listener;
    private Timer timer;
    private TimerCallback task;

    private int id;

    public PageTimer(int id, ActionHandler listener)
    {
        this.listener = listener;
        this.id = id;
        this.running = false;
        this.timer = null;
        this.task = null;
    }

    public final void stop()
    {
        // stop does nothing while not running, which also keeps timer and task from being read
        // while they are null.
        if (!running)
            return;

        running = false;
        timer.cancel();
        task.cancel();

        timer = null;
        task = null;
    }

    public final void startAfter(long delay)
    {
        stop();

        timer = new Timer();
        task = new TimerCallback(this, id, listener);
        // The delay is fixed at 100 ms; the argument is not used
        timer.schedule(task, 100);
        running = true;
    }

    public final void startRepeating(long period)
    {
        stop();

        timer = new Timer();
        task = new TimerCallback(this, id, listener);
        // The first run comes after period ms, and then it repeats every period ms.
        timer.schedule(task, period, period);
        running = true;
    }

    //========================================
    // Accessors
    //========================================

    public final boolean isRunning()
    {
        return running;
    }
}
