/*
 * Shakes the target inside the clip by moving its bounds by an offset on each axis independently.
 * Each update repaints the old and new positions and counts a bounce whenever an axis offset is
 * back at zero. It flips that axis's velocity once the shifted bounds leave the clip, and returns
 * true while either axis still has bounces left or sits off zero.
 */
package anim;

import javax.microedition.lcdui.Graphics;

public final class BounceAnimation extends Animation
{
    private int cycles;

    private int offsetX;
    private int offsetY;
    private int velocityX;
    private int velocityY;
    private int bouncesX;
    private int bouncesY;

    public BounceAnimation(int duration, int cycleCount)
    {
        super(duration);
        
        cycles = cycleCount;
        bouncesY = 0;
        bouncesX = 0;

        offsetY = 0;
        offsetX = 0;
    }

    public final boolean update()
    {
        boolean retval = false;

        // An axis stays active until it has passed zero cycles times and has come back to zero.
        if( bouncesX < cycles || offsetX != 0 )
        {
            display.repaint(bounds.x + offsetX, bounds.y + offsetY, bounds.width, bounds.height);

            if( offsetX == 0 )
            {
                bouncesX++;
            }
            else if( bounds.x + offsetX < clip.x || (bounds.getRight() + offsetX) > clip.getRight() )
            {
                velocityX = -velocityX;
            }

            offsetX += velocityX;
            retval = true;
        }

        if( bouncesY < cycles || offsetY != 0 )
        {
            display.repaint(bounds.x + offsetX, bounds.y + offsetY, bounds.width, bounds.height);

            if( offsetY == 0 )
            {
                bouncesY++;
            }
            else if( bounds.y + offsetY < clip.y || (bounds.getBottom() + offsetY) > clip.getBottom() )
            {
                velocityY = -velocityY;
            }

            offsetY += velocityY;
            retval = true;
        }

        display.repaint(bounds.x + offsetX, bounds.y + offsetY, bounds.width, bounds.height);

        return retval;
    }

    protected final void reset()
    {
        bouncesY = 0;
        bouncesX = 0;

        offsetY = 0;
        offsetX = 0;

        // Speed scales with the free room, duration and cycles: clip width 100, bounds width 60,
        // duration 5 and cycles 2 give -(40)*5*2/100 = -4, so the first move is 4 pixels left;
        // equal widths give 0, and that axis then just counts one bounce per update.
        velocityX = -(clip.width - bounds.width) * duration * cycles / 100;
        velocityY = -(clip.height - bounds.height) * duration * cycles / 100;
    }

    protected final void paint(Graphics g)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if( clip != null )
        {
            g.clipRect(clip.x, clip.y, clip.width, clip.height);
        }

        geom.Rect r = new geom.Rect(bounds);

        r.translate(offsetX, offsetY);

        if( target != null )
        {
            target.paint(g, r);
        }

        g.setClip(cx, cy, cw, ch);
    }
}
