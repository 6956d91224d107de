/*
 * Timer task that forwards each firing to the listener's onPageTimer, passing the id given at
 * construction.
 */
package timer;

import event.ActionHandler;

import java.util.TimerTask;

public final class TimerCallback extends TimerTask
{
    private ActionHandler listener;
    private int id;

    /**
     * The timer argument is not stored; only the id and listener are kept.
     */
    public TimerCallback(PageTimer timer, int id, ActionHandler listener)
    {
        this.id = id;
        this.listener = listener;
    }

    //========================================
    // TimerTask overrides
    //========================================

    public final void run()
    {
        // With a null listener each run does nothing.
        if (listener != null)
        {
            listener.onPageTimer(id);
        }
    }
}
