package app.ui;

import anim.FadeAnimation;
import event.CommandHandler;
import geom.Rect;
import gfx.Drawable;
import ixribex.microedition.midlet.PersiaMidlet;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas the widgets are painted on (the base of
 * {@link WidgetCanvas}). It paints its background and then the widgets
 * (paintChildren), and hands the keys that no widget took to the
 * registered {@link CommandHandler}: the soft keys (-6 left, -7 right) and
 * the keys the handler claims with handlesKey.
 */
public abstract class Display2 extends Canvas {

    private Drawable background;
    private FadeAnimation transition;
    private CommandHandler commandHandler;
    /** Regions an animation paints by itself (geom.Rect, screen coordinates). */
    private Vector lockedRegions = new Vector();

    /** @param transition played each time the canvas is shown, or null */
    protected Display2(FadeAnimation transition) {
        this.transition = transition;
        setFullScreenMode(true);
    }

    /** Makes this canvas the current screen of the MIDlet. */
    public void show() {
        if (transition != null) {
            transition.start(this);
        }
        PersiaMidlet.getDisplay().setCurrent(this);
        // the change may take place later (MIDP); the callers read the current screen next
        for (int i = 0; i < 100 && PersiaMidlet.getCurrentDisplayable() != this; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void setBackground(Drawable background) {
        this.background = background;
        repaint();
    }

    public Drawable getBackground() {
        return background;
    }

    /** The whole canvas, at (0, 0): where the background is painted. */
    public Rect getOrigin() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /** The area the root widgets are laid out in: the whole (full-screen) canvas. */
    public Rect getViewport() {
        return getOrigin();
    }

    /** Registers the handler of the soft keys. */
    public void setCommandHandler(CommandHandler handler) {
        this.commandHandler = handler;
    }

    /**
     * The program's code for a device key: the left and right soft keys
     * become -6 and -7 and the clear key -8 whatever codes the phone uses;
     * other keys are returned as they are.
     */
    public int translateKey(int key) {
        // The program's own codes are passed through with no name lookup.
        switch (key) {
            case -6:
            case -7:
            case -8:
                return key;
            default:
                break;
        }
        String name;
        try {
            name = getKeyName(key);
        } catch (IllegalArgumentException e) {
            return key;
        }
        if (name == null) {
            return key;
        }
        name = name.toUpperCase();
        if (name.indexOf("SOFT") >= 0) {
            // Names differ from phone to phone, so parts of the name are matched. A soft-key name
            // with '1' or LEFT is tested first, so a name holding both '1' and RIGHT becomes -6.
            if (name.indexOf('1') >= 0 || name.indexOf("LEFT") >= 0) {
                return -6;
            }
            if (name.indexOf('2') >= 0 || name.indexOf("RIGHT") >= 0) {
                return -7;
            }
        }
        // CLEAR may be anywhere in the name, but BACKSPACE and DELETE must be the whole name.
        if (name.indexOf("CLEAR") >= 0 || name.equals("BACKSPACE") || name.equals("DELETE")) {
            return -8;
        }
        return key;
    }

    /** Leaves a region to an animation: the widgets are not painted there until it is unlocked. */
    public void lockRegion(Rect region) {
        // Rect does not override equals, so regions are matched by identity. unlockRegion needs
        // the same object that was locked.
        if (region != null && lockedRegions.indexOf(region) < 0) {
            lockedRegions.addElement(region);
        }
    }

    /** Gives a locked region back to the widgets and repaints it. */
    public void unlockRegion(Rect region) {
        if (region != null && lockedRegions.removeElement(region)) {
            repaint(region.x, region.y, region.width, region.height);
        }
    }

    /** Paints the background and the widgets. */
    protected abstract void paintChildren(Graphics g);

    protected void paint(Graphics g) {
        Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        for (int i = 0; i < lockedRegions.size(); i++) {
            // A copy, so that intersect leaves the stored region as it is.
            Rect locked = new Rect((Rect) lockedRegions.elementAt(i));
            locked.intersect(clip);
            // The paint is skipped only when one locked region covers the whole clip. A clip that
            // is only partly locked paints all the widgets.
            if (locked.width == clip.width && locked.height == clip.height) {
                return;
            }
        }
        paintChildren(g);
    }

    /**
     * The keys no widget took: the soft keys go to the command handler, and
     * FIRE as its game action (8), the right soft key's action.
     */
    protected void keyPressed(int key) {
        // Without a handler, the keys no widget took are dropped.
        if (commandHandler == null) {
            return;
        }
        int code = translateKey(key);
        if (code == -6 || code == -7 || commandHandler.handlesKey(code)) {
            commandHandler.handleSoftKey(code);
        } else if (getGameAction(key) == FIRE) {
            commandHandler.handleSoftKey(FIRE);
        }
    }
}
