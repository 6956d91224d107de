/*
 * Routes pointer presses and drags to one receiver, trying the focused target first, then the
 * canvas's active panel, then each widget in enumeration order, stopping at the first that
 * accepts. pick records the press through FocusManager and makes the hit target the current focus,
 * which later press and drag calls consult first.
 */
package app.ui;

import java.util.Enumeration;

public final class PointerDispatcher implements PointerTarget {
    private WidgetCanvas canvas;

    public PointerDispatcher(WidgetCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Focus is set to the result even when nothing was hit, so a miss clears it.
     */
    public final PointerTarget pick(int x, int y) {
        FocusManager.pointerPressed(x, y);
        PointerTarget target = null;
        if (canvas.activePanel != null) {
            target = canvas.activePanel.pick(x, y);
        }
        if (target == null) {
            Enumeration iter = canvas.widgets.elements();
            // The assignment in the condition ends the loop at the first widget returning a
            // non-null target.
            while (iter.hasMoreElements() && (target = ((Widget3)iter.nextElement()).pick(x, y)) == null) {
            }
            if (target != null) {
                FocusManager.setCurrent(target);
            }
        }
        FocusManager.setCurrent(target);
        return target;
    }

    /**
     * The result is true whether or not any receiver accepted the press.
     */
    public final boolean acceptsPress(int x, int y) {
        if (FocusManager.getCurrent() == null || !FocusManager.getCurrent().acceptsPress(x, y)) {
            if (canvas.activePanel == null || !canvas.activePanel.acceptsPress(x, y)) {
                Enumeration iter = canvas.widgets.elements();
                while (iter.hasMoreElements() && !((Widget3)iter.nextElement()).acceptsPress(x, y)) {
                }
            }
        }
        return true;
    }

    public final boolean acceptsDrag(int x, int y) {
        // Drags under 2 ms after the press are ignored: pressed at 1000, a drag at 1001 gives 1002
        // > 1001, so false.
        if (FocusManager.getPressTime() + 2L > System.currentTimeMillis()) {
            return false;
        }
        FocusManager.pointerDragged(x, y);
        if (FocusManager.getCurrent() == null || !FocusManager.getCurrent().acceptsDrag(x, y)) {
            if (canvas.activePanel == null || !canvas.activePanel.acceptsDrag(x, y)) {
                Enumeration iter = canvas.widgets.elements();
                while (iter.hasMoreElements() && !((Widget3)iter.nextElement()).acceptsDrag(x, y)) {
                }
            }
        }
        // Repaints are serviced after every handled drag, whoever accepted it.
        canvas.serviceRepaints();
        return true;
    }
}
