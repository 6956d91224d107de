/*
 * Brackets a transition on a widget: start records the widget and its screen, has the widget
 * create its buffer and marks the transition active, while stop clears that state.
 */
package anim;

import app.ui.Display2;
import app.ui.Widget2;

public abstract class SceneTransition implements Animatable, Runnable
{
    private Display2 display;
    private Widget2 scene;

    private int elapsed;
    private boolean active;

    public SceneTransition() {}

    public final void start(Widget2 w)
    {
        scene = w;
        elapsed = 0;
        display = w.getScreen();

        geom.Rect dirty;

        dirty = null;

        if( display != null && dirty != null )
        {
            display.lockRegion(dirty);
        }

        // The buffer is created even when getScreen returned null.
        w.createBuffer();

        active = true;
    }

    public final void stop()
    {
        // The active check makes repeated stop calls, or a stop without a start, do nothing.
        if( active )
        {
            active = false;
            elapsed = 0;

            geom.Rect dirty = null;

            if( display != null && dirty != null )
            {
                display.unlockRegion(dirty);
            }

            display = null;
        }
    }

    public final boolean isActive()
    {
        return active;
    }
}
