/*
 * Runs a frame-driven animation of a Drawable inside a bounds rectangle limited to a clip
 * rectangle. start stores the target and both rectangles, calls the subclass reset, then runs one
 * update. Each render paints and queues run on the display, and run keeps stepping update until it
 * returns false. At that point stop unlocks the clip region and drops every reference. A listener,
 * if set, gets code 0x1 at start, 0x2 on each advanced frame and 0x3 at stop.
 */
package anim;

import app.ui.Display2;
import events.AnimationListener;
import gfx.Drawable;
import javax.microedition.lcdui.Graphics;
import ixribex.microedition.midlet.PersiaMidlet;

public abstract class Animation implements Animatable, Runnable
{
    private boolean running;
    private AnimationListener listener;

    protected int duration;
    private int elapsed;
    
    protected Drawable target;
    
    geom.Rect clip;
    geom.Rect bounds;
    protected Display2 display;
    
    public Animation(int dur)
    {
        duration = dur;
        elapsed = 0;
        running = false;
    }
    
    public final void start(Drawable target, Display2 display, geom.Rect bounds, geom.Rect clip)
    {
        if( listener != null )
        {
            listener.onEvent(this, 0x1);
        }

        this.target = target;
        elapsed = 0;
        this.display = display;
        this.bounds = bounds;
        this.clip = clip;
        running = true;
        // reset comes after bounds and clip are stored because subclasses derive their motion from
        // them.
        reset();

        update();
    }
    
    public abstract boolean update();
    
    protected abstract void paint(Graphics g);
    protected abstract void reset();
    
    public final void stop()
    {
        if( running )
        {
            running = false;
            elapsed = 0;

            if( display != null && clip != null )
            {
                display.unlockRegion(clip);
            }

            target = null;
            bounds = null;
            clip = null;
            display = null;

            if( listener != null )
            {
                listener.onEvent(this, 0x3);
            }
        }
    }
    
    public final boolean isRunning()
    {
        return running;
    }

    public final void render(Graphics g)
    {
        paint(g);

        // Queuing run after painting means the next step happens only once this frame has been
        // drawn.
        PersiaMidlet.getDisplay().callSerially(this);
    }

    public void run()
    {
        if( !running || !update() )
        {
            stop();
        }
        else
        {
            elapsed += duration;
            
            if( listener != null )
            {
                listener.onEvent(this, 0x2);
            }
        }
    }

    public final void setListener(AnimationListener l)
    {
        listener = l;
    }
}
