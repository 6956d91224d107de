/*
 * Paints a content skin clipped to a window that grows with scrollPos / scrollMax. flags2 sets the
 * horizontal start. With neither bit 1 nor bit 4, the window spans the full width. Bit 1 starts it
 * at the right edge, or at the centre with bit 4 too; otherwise it starts at the left edge. Bits 2
 * and 8 work the same way vertically. setMax resets the position, and scrollBy advances it one
 * step.
 */
package app.ui;

import geom.Point;
import geom.Rect;
import gfx.Drawable;
import gfx.Placer;
import javax.microedition.lcdui.Graphics;

public final class ScrollablePanel extends Widget2 {

    /**
     * 0 when built from drawables and 1 when built from skin names; it is passed as the state of
     * the painted rectangles.
     */
    private int mode;
    private Skin content;
    private int scrollStep;
    private int scrollMax;
    private int scrollPos;
    private byte flags2;

    public ScrollablePanel(final Drawable drawable, final Drawable drawable2, final int n) {
        super();
        this.setBackground(drawable);
        this.content = new Skin(drawable2);
        this.mode = 0;
        this.scrollMax = 0;
        this.scrollPos = 0;
        // The default 4 starts the window at the left edge with zero width and full height.
        this.flags2 = 4;
        this.scrollStep = 1;
    }

    public ScrollablePanel(final String s, final String s2, final int n) {
        super();
        this.setSkin(s);
        this.content = new Skin(s2);
        this.mode = 1;
        this.scrollMax = 0;
        this.scrollPos = 0;
        this.flags2 = 4;
        this.scrollStep = 1;
    }

    protected void paintContent(final Graphics graphics, final Point clientOrigin) {
        super.paintContent(graphics, clientOrigin);
        final Rect saveClip = Placer.saveClip(graphics);
        final Rect rect;
        (rect = this.getVisibleArea()).setState(this.mode);
        final Rect rect2 = new Rect();
        if (!Widget.anyBits(this.flags2, 5)) {
            rect2.inset(0, 0, -rect.width, 0);
        }
        if (!Widget.anyBits(this.flags2, 10)) {
            rect2.inset(0, 0, 0, -rect.height);
        }
        if (Widget.allBits(this.flags2, (byte)1)) {
            if (Widget.allBits(this.flags2, (byte)4)) {
                rect2.translate(rect.getCenter(true), 0);
            }
            else {
                rect2.translate(rect.getRight(), 0);
            }
        }
        else {
            rect2.translate(rect.x, 0);
        }
        if (Widget.allBits(this.flags2, (byte)2)) {
            if (Widget.allBits(this.flags2, (byte)8)) {
                rect2.translate(0, rect.getCenter(false));
            }
            else {
                rect2.translate(0, rect.getBottom());
            }
        }
        else {
            rect2.translate(0, rect.y);
        }
        // Example: with flags 4, width 100, scrollPos 1 and scrollMax 2, the distance to the far
        // edge is 100, scaled to 50. After growing and clipping, the window covers the left half.
        // When centred at width 100, half progress grows it by 25 on each side. With no maximum
        // the window is not grown.
        if (this.scrollMax > 0) {
            int n;
            if ((n = Math.max(rect2.x - rect.x, rect.getRight() - rect2.getRight())) > 0) {
                n = Math.max(0, n * this.scrollPos / this.scrollMax);
            }
            int n2;
            if ((n2 = Math.max(rect2.y - rect.y, rect.getBottom() - rect2.getBottom())) > 0) {
                n2 = Math.max(0, n2 * this.scrollPos / this.scrollMax);
            }
            rect2.inset(-n, -n2, -n, -n2); // grows from its anchor by the part done
            // Clipping to the area also bounds a position past the maximum.
            rect2.intersect(rect);
        }
        rect2.translate(clientOrigin);
        Placer.intersectClip(graphics, rect2);
        // The content is drawn across the full local bounds; only the clip set above limits what
        // shows.
        rect2.set(this.getLocalBounds());
        rect2.translate(clientOrigin);
        rect2.setState(this.mode);
        this.content.draw(graphics, rect2);
        Placer.setClipTo(graphics, saveClip);
    }

    public void scrollBy() {
        this.setScroll(this.scrollPos + this.scrollStep);
    }

    public void setFlags(final byte flags2) {
        this.flags2 = flags2;
    }

    /**
     * Repaints are serviced at once when this widget is on the focus path.
     */
    public void setScroll(final int scrollPos) {
        this.scrollPos = scrollPos;
        this.repaintBounds();
        if (this.hasFocusPath()) {
            this.getScreen().serviceRepaints();
        }
    }

    public void setMax(final int scrollMax) {
        this.scrollMax = scrollMax;
        // Changing the maximum always restarts from position 0.
        this.setScroll(0);
    }
}
