package app.ui;

import geom.Point;
import geom.Rect;
import geom.Size;
import input.KeyReceiver;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import timer.FlagSet;
import timer.ListenerRegistry;

/**
 * The base of every widget. A widget is placed in its parent by the
 * anchors and paddings of {@link PaddedLayout}; its bounds are kept in the
 * coordinates of the parent (of the screen for a root {@link Widget3}).
 * It paints a background skin and then its content, inside margins; it
 * takes keys from the {@link WidgetCanvas} and sends events to its
 * {@link KeyHandler} listeners.
 * <p>
 * Event codes sent by widgets: 4 vertical bar moved, 8 horizontal bar
 * moved, 32 selected, 64 deselected, 128 text changed, 256 loading
 * finished, 512 item activated (FIRE or a tap).
 * <p>
 * Coordinates: "root" points are screen points; "local" points are
 * relative to the widget's top-left corner; the "scroll space" is the
 * local space moved by the widget's scroll offsets (getOffsetX/Y, which
 * are 0 unless a subclass scrolls).
 */
public class Widget2 extends PaddedLayout implements Readiness, KeyReceiver, Drawable {

    /** The containing widget, or null for a root widget. */
    public Widget2 parent;

    /** Style bits: 0x20 horizontal (Scrollbar) or vertical (ItemList), 0x100 touch, 0x200 zoom. */
    protected final FlagSet flags = new FlagSet();

    /**
     * Senders (widgets or widget classes) whose events are held back while
     * they are registered; one registry for all widgets, so that a receiver
     * can mute a sender while it changes it.
     */
    protected static final ListenerRegistry handlers = new ListenerRegistry();

    /** The KeyHandlers told of this widget's events. */
    protected final Vector listeners = new Vector();

    private final Skin background = new Skin();
    private final int[] margins = {0, 0, 0, 0};
    private boolean active = true;
    private boolean interactive = false;
    private boolean rightToLeft = false;
    private boolean dirty = true;
    private boolean expanded = false;

    public Widget2() {
        super();
    }

    //----------------------------------------------------------------
    // events

    /** Adds a handler told of this widget's events (once). */
    public void addListener(KeyHandler listener) {
        // A null listener or one already added is ignored, so each listener is told once.
        if (listener != null && listeners.indexOf(listener) < 0) {
            listeners.addElement(listener);
        }
    }

    /** Sends an event to the listeners, unless the sender is muted in {@link #handlers}. */
    public void dispatchEvent(int code, int data) {
        // Muting is checked for this sender and this code before any listener is told.
        if (handlers.isMuted(this, code)) {
            return;
        }
        // The listeners are copied, so a handler may add listeners during the dispatch without
        // being skipped or told twice.
        Vector copy = new Vector(listeners.size());
        for (int i = 0; i < listeners.size(); i++) {
            copy.addElement(listeners.elementAt(i));
        }
        for (int i = 0; i < copy.size(); i++) {
            ((KeyHandler) copy.elementAt(i)).handleKey(this, code, data);
        }
    }

    /** Sends an event without data. */
    public void notifyEvent(int code) {
        dispatchEvent(code, 0);
    }

    //----------------------------------------------------------------
    // appearance

    /** Sets the key of the background skin (a skin registered in gfx.SkinManager). */
    public void setSkin(String key) {
        background.setKey(key);
        repaintBounds();
    }

    /** Sets the background painted when no skin is registered under the skin key. */
    public void setBackground(gfx.Drawable drawable) {
        background.setDrawable(drawable);
        repaintBounds();
    }

    /** Sets the inner margins between the bounds and the visible area. */
    public void setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        // The layout is marked out of date, so that refresh(false) lays it out again. A detached
        // widget keeps the mark until it is refreshed on a screen.
        dirty = true;
        refresh(false);
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
        repaintBounds();
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    //----------------------------------------------------------------
    // state

    /** Shows or hides the widget. */
    public void setActive(boolean active) {
        this.active = active;
        repaintBounds();
    }

    /** True unless the widget is hidden. */
    public boolean isActive() {
        return active;
    }

    /** True while the widget is active and attached to a screen. */
    public boolean isShown() {
        return isActive() && getScreen() != null;
    }

    /** True while the widget is active and laid out with an area. */
    public boolean isVisible() {
        return isActive() && !getVisibleArea().isEmpty();
    }

    /** Sets whether the widget can take the focus and the keys. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** True if the widget can take the focus. */
    public boolean isReady() {
        return isActive() && interactive;
    }

    /** Asks for the focus; true if the widget got it. */
    public boolean focus() {
        return FocusManager.requestFocus(this);
    }

    public boolean isFocused() {
        return FocusManager.getFocused() == this;
    }

    /** Called when the widget gets the focus. */
    public void onEnter() {
    }

    /** Called when the widget loses the focus. */
    public void onExit() {
    }

    /** Called when the widget comes on a shown screen. */
    protected void onShow() {
    }

    /** Called when the widget leaves the shown screen. */
    protected void onHide() {
    }

    /** Called when the widget's path to a shown screen changes. */
    protected void onFocusChanged() {
        if (hasFocusPath()) {
            onShow();
        } else {
            onHide();
        }
    }

    /** Sets the expanded (windowed) mode; true if it changed. */
    public boolean setExpanded(boolean expanded) {
        boolean changed = this.expanded != expanded;
        this.expanded = expanded;
        return changed;
    }

    public boolean isExpanded() {
        return expanded;
    }

    //----------------------------------------------------------------
    // layout

    /** Asks for a new layout at the next refresh(false). */
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Places the widget in its parent's visible area (in the screen's
     * viewport for a root widget), calls onReload() and repaints. Without
     * force this happens only when the layout is out of date.
     */
    public boolean refresh(boolean force) {
        // Without force, nothing is done unless a change marked the layout out of date.
        if (!force && !dirty) {
            return false;
        }
        Rect area;
        if (parent != null) {
            area = parent.getVisibleArea();
        } else if (getScreen() != null) {
            area = getScreen().getViewport();
        } else {
            // A detached root: dirty stays set, so the next refresh once it is attached does the
            // layout.
            return false;
        }
        // The layout works in the area's size only. The bounds are then moved by the area's corner
        // into the parent's coordinates; for example, parent margins of 4 and 2 put a child laid
        // out at (0, 0) at (4, 2).
        layoutIn(area.getSize());
        getBounds().translate(area.x, area.y);
        // dirty is cleared before onReload, so a markDirty(true) made there stays and asks for
        // another layout.
        dirty = false;
        onReload();
        repaintBounds();
        return true;
    }

    /** Lays out the content again; for a plain widget this is refresh(force). */
    public boolean relayout(boolean force) {
        return refresh(force);
    }

    /** Called after the bounds have been laid out. */
    protected void onReload() {
    }

    //----------------------------------------------------------------
    // tree

    /** The screen of the root widget, or null if it is not attached. */
    public WidgetCanvas getScreen() {
        Widget2 root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        // The root's own getScreen gives the answer; a root that is a plain Widget2 gives null.
        return root == this ? null : root.getScreen();
    }

    /** True if the widget is shown on a shown screen. */
    public boolean hasFocusPath() {
        WidgetCanvas screen = getScreen();
        return screen != null && screen.isShown() && isShown();
    }

    /** The number of parent steps up to the ancestor; -1 if it is not an ancestor. */
    public int getDistanceFrom(Widget2 ancestor) {
        int distance = 0;
        // The widget itself is at distance 0.
        for (Widget2 w = this; w != null; w = w.parent) {
            if (w == ancestor) {
                return distance;
            }
            distance++;
        }
        return -1;
    }

    //----------------------------------------------------------------
    // geometry

    public Size getSize() {
        return new Size(getBounds().width, getBounds().height);
    }

    /** (0, 0, width, height). */
    public Rect getLocalBounds() {
        return new Rect(0, 0, getBounds().width, getBounds().height);
    }

    /** A copy of the bounds (in the parent's coordinates). */
    public Rect getAbsoluteBounds() {
        return new Rect(getBounds());
    }

    /** The content area in local coordinates: the bounds less the margins. */
    public Rect getVisibleArea() {
        Rect area = getLocalBounds();
        // Margins wider than the bounds leave a negative size, so isVisible is false.
        area.inset(margins[0], margins[1], margins[2], margins[3]);
        return area;
    }

    /** The widget's area on the screen. */
    public Rect getExtent() {
        return new Rect(toRootPoint(new Point()), getSize());
    }

    /** The horizontal scroll offset of the content (0 unless the widget scrolls). */
    public int getOffsetX() {
        return 0;
    }

    /** The vertical scroll offset of the content (0 unless the widget scrolls). */
    public int getOffsetY() {
        return 0;
    }

    /** A screen point in local coordinates. */
    public Point fromRootPoint(Point p) {
        Point local = new Point(p);
        for (Widget2 w = this; w != null; w = w.parent) {
            // Each bounds is in its parent's coordinates, so the corners are added up the chain;
            // scroll offsets are not counted. A child at (4, 2) in a root at (10, 20) maps local
            // (0, 0) to (14, 22).
            local.translate(-w.getBounds().x, -w.getBounds().y);
        }
        return local;
    }

    /** A local point in screen coordinates. */
    public Point toRootPoint(Point p) {
        Point root = new Point(p);
        for (Widget2 w = this; w != null; w = w.parent) {
            root.translate(w.getBounds().x, w.getBounds().y);
        }
        return root;
    }

    /** A local (view) point in the scrolled content's coordinates. */
    public Point toScrollSpace(Point p) {
        return new Point(p.x + getOffsetX(), p.y + getOffsetY());
    }

    /** A point of the scrolled content in local (view) coordinates. */
    public Point toViewSpace(Point p) {
        return new Point(p.x - getOffsetX(), p.y - getOffsetY());
    }

    /** A rectangle of the scrolled content in local (view) coordinates. */
    public Rect toViewSpace(Rect r) {
        Rect view = new Rect(r);
        view.translate(-getOffsetX(), -getOffsetY());
        return view;
    }

    //----------------------------------------------------------------
    // painting

    /** Paints the background and the content with the top-left corner at origin. */
    public void draw(Graphics g, Point origin) {
        // The skin covers the whole bounds, and the content is painted on top of it.
        background.draw(g, new Rect(origin, getSize()));
        paintContent(g, origin);
    }

    /** Paints the content; origin is the widget's top-left corner on the screen. */
    protected void paintContent(Graphics g, Point origin) {
    }

    /** Paints the widget into a new off-screen image of its size. */
    public Image createBuffer() {
        Size size = getSize();
        // Image.createImage rejects a zero size, so an empty widget gets a 1 x 1 image.
        Image buffer = Image.createImage(Math.max(1, size.width), Math.max(1, size.height));
        draw(buffer.getGraphics(), new Point());
        return buffer;
    }

    public void repaintBounds() {
        repaintRect(getLocalBounds());
    }

    /** Repaints a rectangle given in local coordinates. */
    public void repaintRect(Rect r) {
        if (r != null) {
            repaintRegion(r.x, r.y, r.width, r.height);
        }
    }

    /** Asks the screen to repaint a region given in local coordinates. */
    public boolean repaintRegion(int x, int y, int width, int height) {
        WidgetCanvas screen = getScreen();
        // A detached widget or an empty region asks for no repaint and returns false.
        if (screen == null || width <= 0 || height <= 0) {
            return false;
        }
        Point p = toRootPoint(new Point(x, y));
        screen.repaint(p.x, p.y, width, height);
        return true;
    }

    //----------------------------------------------------------------
    // keys

    /** A plain widget takes no key. */
    public boolean onKeyPressed(int key) {
        return false;
    }

    /** A held key repeats its press (FIRE excepted). */
    public boolean onKeyRepeated(int key) {
        // A held FIRE does not repeat, so an item is activated only once.
        return key != Canvas.FIRE && onKeyPressed(key);
    }

    public boolean onKeyReleased() {
        return false;
    }
}
