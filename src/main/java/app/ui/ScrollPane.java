/*
 * Scrolls content larger than its viewport along two axes, holding offsets and ranges in a
 * ScrollPair and mirroring them into a horizontal and a vertical Scrollbar. Keys, bar events,
 * pointer drags and flings all end in moveTo, which computes a target and hands it to applyOffset.
 * applyOffset mutes the bar while copying the offset into it, so the bar's own event does not come
 * back through handleKey. Subclasses supply getContentSize, and fitContent turns content minus
 * viewport into the ranges.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollPane extends Widget2 implements PointerTarget, KeyHandler {
    /**
     * Thickness of the strip for self-created bars; being static, setDefaultMargin changes it for
     * every pane.
     */
    private static int defaultMargin = 5;
    private Scrollbar primaryBar;
    protected Scrollbar secondaryBar;
    /**
     * True only for bars created here; such bars are placed, painted and take room from the
     * visible area, while bars passed in or set by replaceBar are left to their owner.
     */
    private boolean ownsPrimaryBar = false;
    private boolean ownsSecondaryBar = false;
    private boolean scrollable = true;
    private ScrollPair offsets;
    private int scrollStep;
    /**
     * Root coordinates of the last pointer position, set by pick and acceptsDrag so each drag step
     * scrolls by the distance since the previous one.
     */
    private int lastPointerX;
    private int lastPointerY;
    private ScrollAnimator2 flingTask;

    public ScrollPane() {
        this(null, null);
    }

    /**
     * A null argument makes the pane create its own bar, true for horizontal and false for
     * vertical. Both bars start inactive and get this pane as listener, which is how bar changes
     * reach handleKey.
     */
    public ScrollPane(Scrollbar primary, Scrollbar secondary) {
        if (primary == null) {
            primary = new Scrollbar(true);
            ownsPrimaryBar = true;
        }

        if (secondary == null) {
            secondary = new Scrollbar(false);
            ownsSecondaryBar = true;
        }

        scrollStep = 20;
        offsets = new ScrollPair();
        primaryBar = primary;
        primaryBar.setActive(false);
        primaryBar.addListener(this);
        secondaryBar = secondary;
        secondaryBar.setActive(false);
        secondaryBar.addListener(this);
    }

    protected abstract geom.Size getContentSize();

    /**
     * Copies the scroll step and a page size one less than the viewport into both bars, then
     * places owned bars along the pane's edge. Example: a visible area 120 high gives the vertical
     * bar a page size of 119.
     */
    protected void onReload() {
        super.onReload();
        secondaryBar.stepSize = scrollStep;
        primaryBar.stepSize = scrollStep;
        geom.Rect area = getVisibleArea();
        secondaryBar.pageSize = area.height - 1;
        primaryBar.pageSize = area.width - 1;
        getAbsoluteBounds();
        if (ownsPrimaryBar) {
            getBar(true).setBounds(adjustBounds(true));
        }

        if (ownsSecondaryBar) {
            getBar(false).setBounds(adjustBounds(false));
        }

    }

    public static int getDefaultMargin() {
        return defaultMargin;
    }

    public final int getOffsetX() {
        return getOffset(true);
    }

    public final int getOffsetY() {
        return getOffset(false);
    }

    protected final int getViewLength(boolean horizontal) {
        if (horizontal) {
            return getVisibleArea().width - 1;
        } else {
            return getVisibleArea().height - 1;
        }
    }

    public final Scrollbar getBar(boolean horizontal) {
        if (horizontal) {
            return primaryBar;
        } else {
            return secondaryBar;
        }
    }

    public final int getOffset(boolean horizontal) {
        return offsets.getValue(horizontal);
    }

    public final int getMaxOffset(boolean horizontal) {
        return offsets.getRange(horizontal);
    }

    /**
     * Turns the pane's absolute bounds into the strip an owned bar occupies: defaultMargin high
     * along the bottom for the horizontal bar, defaultMargin wide for the vertical bar, moved to
     * the right edge unless right-to-left, where x is left at the pane's left. A bar the pane does
     * not own gets the full bounds.
     */
    private geom.Rect adjustBounds(boolean horizontal) {
        geom.Rect bounds = this.getAbsoluteBounds();
        if (horizontal && this.ownsPrimaryBar) {
            bounds.height = defaultMargin;
            bounds.y = bounds.getBottom() - defaultMargin + 1;
        } else if (!horizontal && this.ownsSecondaryBar) {
            bounds.width = defaultMargin;
            if (!this.isRightToLeft()) {
                bounds.x = bounds.getRight() - defaultMargin + 1;
            }
        }

        return bounds;
    }

    /**
     * Removes room for each owned, active bar plus a one-pixel gap. Example: width 100 with margin
     * 5 leaves 94; in right-to-left layout the area also starts just right of the vertical bar.
     */
    public final geom.Rect getVisibleArea() {
        geom.Rect area = super.getVisibleArea();
        if (ownsPrimaryBar && primaryBar.isActive()) {
            area.height -= adjustBounds(true).height + 1;
        }

        if (ownsSecondaryBar && secondaryBar.isActive()) {
            if (this.isRightToLeft()) {
                area.x = adjustBounds(false).getRight() + 1;
            }

            area.width -= adjustBounds(false).width + 1;
        }

        return area;
    }

    /**
     * Receives bar events; the muted check drops those raised by applyOffset's own setValue. Code
     * 4 from the vertical bar and code 8 from the horizontal bar move that axis, passing the event
     * value as moveTo's mode and the bar's value as target.
     */
    public void handleKey(Widget2 source, int code, int value) {
        if (handlers.isMuted(source, code))
            return;

        switch (code) {
            case 4:
                if (source == secondaryBar) {
                    moveTo(false, (byte) value, secondaryBar.getValue());
                }
                break;
            case 8:
                if (source == primaryBar) {
                    moveTo(true, (byte) value, primaryBar.getValue());
                }
                break;
        }
    }

    /**
     * Codes 1, 2, 5 and 6 equal the MIDP Canvas game actions UP, LEFT, RIGHT and DOWN and scroll
     * one step; 49, 51, 55 and 57 are the number keys 1, 3, 7 and 9 and page back, jump to the
     * start, page forward and jump to the end, all vertically.
     */
    public boolean onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 1:
                moveTo(false, (byte) 2, 0);
                return true;
            case 2:
                moveTo(true, (byte) 2, 0);
                return true;
            case 5:
                moveTo(true, (byte) 1, 0);
                return true;
            case 6:
                moveTo(false, (byte) 1, 0);
                return true;
            case 49:
                moveTo(false, (byte) 4, 0);
                return true;
            case 51:
                moveTo(false, (byte) 6, 0);
                return true;
            case 55:
                moveTo(false, (byte) 3, 0);
                return true;
            case 57:
                moveTo(false, (byte) 5, 0);
                return true;
        }
        return super.onKeyPressed(keyCode);
    }

    public final boolean onKeyRepeated(int code) {
        return super.onKeyRepeated(code);
    }

    /**
     * Owned, active bars are drawn after the content so they sit on top of it.
     */
    protected void paintContent(Graphics graphics, geom.Point origin) {
        super.paintContent(graphics, origin);
        if (ownsPrimaryBar && primaryBar.isActive()) {
            getBar(true).draw(graphics, origin);
        }

        if (ownsSecondaryBar && secondaryBar.isActive()) {
            getBar(false).draw(graphics, origin);
        }
    }

    public final boolean repaintRegion(int x, int y, int width, int height) {
        geom.Rect r = getLocalBounds();
        r.intersect(new geom.Rect(x, y, width, height));
        return super.repaintRegion(r.x, r.y, r.width, r.height);
    }

    /**
     * Hit test at root coordinates: drops the fling task and clears its worker field, records the
     * point for later drag deltas, and claims the pointer only when the point lies inside the
     * visible area.
     */
    public PointerTarget pick(int x, int y) {
        if (flingTask != null) {
            ScrollAnimator2 task = flingTask;
            task.worker = null;
            flingTask = null;
        }

        geom.Point localPoint = fromRootPoint(new geom.Point(x, y));
        if (getVisibleArea().contains(localPoint)) {
            lastPointerX = x;
            lastPointerY = y;
            return this;
        } else {
            return null;
        }
    }

    /**
     * Needs focus; when scrollable it starts a fling on the axis the pointer moved most along
     * since FocusManager's press point. Example: press at (10, 50), now at (40, 55): 30 beats 5,
     * so horizontal. A negative drag speed animates toward 0, otherwise toward the maximum, at
     * half the speed on a new thread. Returns true whenever focused.
     */
    public boolean acceptsPress(int x, int y) {
        if (!FocusManager.isCurrent(this)) {
            return false;
        } else {
            if (isScrollable()) {
                getVisibleArea();
                boolean horizontal = Math.abs(FocusManager.getPressX() - x) > Math.abs(FocusManager.getPressY() - y);
                long speed;
                // fling towards the start or the end depending on the drag direction
                if ((speed = FocusManager.getDragSpeed(horizontal)) < 0L) {
                    this.flingTask = ScrollAnimator2.create(this, horizontal, getOffset(horizontal), 0, speed / 2L, 30);
                } else {
                    this.flingTask = ScrollAnimator2.create(this, horizontal, getOffset(horizontal), getMaxOffset(horizontal), speed / 2L, 30);
                }

                ScrollAnimator2 task = this.flingTask;
                task.worker = null;
                task.startTime = System.currentTimeMillis();
                task.worker = new Thread(task);
                task.worker.start();
            }

            return true;
        }
    }

    /**
     * Scrolls opposite to the pointer motion: moving from x 50 to x 40 raises the horizontal
     * offset by 10.
     */
    public boolean acceptsDrag(int x, int y) {
        if (!FocusManager.isCurrent(this)) {
            return false;
        } else {
            fromRootPoint(new geom.Point(x, y));
            scrollBy(true, (lastPointerX - x));
            scrollBy(false, (lastPointerY - y));
            lastPointerX = x;
            lastPointerY = y;
            return true;
        }
    }

    /**
     * An external bar is not owned, so the pane stops placing and painting it; the listener is
     * added only when absent to avoid duplicate events, and fitContent pushes the current range
     * into the new bar.
     */
    public final void replaceBar(boolean horizontal, Scrollbar scrollbar) {
        if (horizontal) {
            primaryBar = scrollbar;
            ownsPrimaryBar = false;
        } else {
        secondaryBar = scrollbar;
        ownsSecondaryBar = false;
        }
        if (scrollbar.listeners.indexOf(this) == -1) {
            scrollbar.addListener(this);
        }

        fitContent();
    }


    /**
     * Returning early on an unchanged offset also ends any echo of bar events; the bar is muted
     * while it takes the new value so handleKey ignores the event it raises.
     */
    protected void applyOffset(boolean horizontal, byte mode, int value) {
        if (getOffset(horizontal) == value) {
            return;
        }

        offsets.setValue(horizontal, value);
        handlers.mute(getBar(horizontal));
        getBar(horizontal).setValue(getOffset(horizontal));
        handlers.unmute(getBar(horizontal));
        repaintBounds();
    }

    /**
     * Updates the range in both the ScrollPair and the bar, then re-applies the current offset
     * through moveTo; applyOffset returns early when the offset did not change.
     */
    public final void setMaxOffset(boolean horizontal, int max, boolean reset) {
        offsets.setRange(horizontal, max, reset);
        handlers.mute(getBar(horizontal));
        getBar(horizontal).setCount(max, reset);
        handlers.unmute(getBar(horizontal));
        moveTo(horizontal, (byte) 0, getOffset(horizontal));
    }

    public final void jumpTo(boolean horizontal, int value) {
        moveTo(horizontal, (byte) 0, value);
    }

    public final void setOffsets(int x, int y) {
        moveTo(true, (byte) 0, x);
        moveTo(false, (byte) 0, y);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /** Sets whether a pointer drag flings the content on release. */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returns false and does nothing while hidden. Each range is content size minus visible size,
     * e.g. content 300 high in a 200-high area gives a vertical maximum of 100; the Widget bit
     * checks choose whether both axes, only horizontal, or only vertical are updated.
     */
    protected final boolean fitContent() {
        if (!isVisible()) {
            return false;
        }

        geom.Rect area = getVisibleArea();
        geom.Size content = getContentSize();
        if (Widget.allBits(3, 3)) {
            int width = content.width - area.width;
            int height = content.height - area.height;
            setMaxOffset(true, width, false);
            setMaxOffset(false, height, false);
        } else if (Widget.anyBits((byte) 3, (byte) 2)) {
            setMaxOffset(true, content.width - area.width, false);
        } else if (Widget.anyBits((byte) 3, (byte) 1)) {
            setMaxOffset(false, content.height - area.height, false);
        }

        return true;
    }

    protected final void scrollBy(boolean horizontal, int delta) {
        if (delta != 0) {
            moveTo(horizontal, (byte) 0, getOffset(horizontal) + delta);
        }
    }

    /**
     * Mode picks the target: 0 the given value, 1 and 2 one scrollStep forward or back, 3 and 4
     * one view length forward or back, 5 the maximum, 6 zero; any other mode keeps the current
     * offset. Example: offset 40, step 20, mode 2 gives 20.
     */
    protected final void moveTo(boolean horizontal, byte mode, int value) {
        int target = this.getOffset(horizontal);
        byte direction = 0;
        switch(mode) {
            case 0:
                target = value;
                break;
            case 1:
                target += this.scrollStep;
                direction = 4;
                break;
            case 2:
                target -= this.scrollStep;
                direction = 2;
                break;
            case 3:
                target += this.getViewLength(horizontal);
                direction = 4;
                break;
            case 4:
                target -= this.getViewLength(horizontal);
                direction = 2;
                break;
            case 5:
                target = this.getMaxOffset(horizontal);
                direction = 5;
                break;
            case 6:
                target = 0;
                direction = 3;
        }

        this.applyOffset(horizontal, direction, target);
    }

    public static void setDefaultMargin(int margin) {
        defaultMargin = margin;
    }

    /**
     * moveTo uses the new step at once, but the bars receive it only at the next onReload.
     */
    public final void setScrollStep(int step) {
        scrollStep = step;
    }
}
