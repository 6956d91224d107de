/*
 * Reports a fade as running while its progress is below 100; start binds a display and resets
 * progress to zero, and finish jumps to 100 and repaints.
 */
package anim;

import app.ui.Display2;

public abstract class FadeAnimation implements Animatable, Runnable
{
    private int progress;

    private Display2 display;

    public FadeAnimation() {}

    public final void finish()
    {
        progress = 100;

        // When finish is called before any start there is no display yet, so nothing is repainted.
        if( display != null )
        {
            display.repaint();
        }
    }

    public final boolean isRunning()
    {
        if( progress < 100 )
        {
            return true;
        }

        return false;
    }

    public final void start(Display2 disp)
    {
        display = disp;
        progress = 0;
    }
}
