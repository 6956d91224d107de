/*
 * Keeps process-wide focus and pointer state in one private static instance that is reached only
 * through static methods. Focus moves to a widget in one of two ways. Either the registered root
 * Chooser accepts it through select, or the widget's parent chain is walked to its top and that
 * ancestor, if it is a Chooser, is asked to select it. The widget that loses focus gets onExit and
 * a repaint before the new one gets onEnter and a repaint. Pointer press and drag positions and
 * times are recorded too, and a drag speed is derived from them.
 */
package app.ui;

import geom.Point;

public final class FocusManager {

    /**
     * Created eagerly; the private constructor means all state lives in this one object.
     */
    private static FocusManager instance = new FocusManager();

    private Chooser root = null;
    private Widget2 focused = null;

    private PointerTarget current;

    private Point pressPoint = new Point();
    private Point dragPoint = new Point();
    private long pressTime, dragTime;

    private FocusManager() {}

    /**
     * Returns true only when w was already focused or the root Chooser accepted it. Passing null
     * clears focus and returns false. When only an ancestor Chooser is asked, focused is left
     * unchanged and false is returned.
     */
    public static boolean requestFocus(Widget2 w) {
        if (w != null) {
            // An already focused widget only gets onEnter again; no other widget exits and nothing
            // is repainted.
            if (w.isFocused()) {
                w.onEnter();
                return true;
            }
            // Special case: If Chooser is root, we do local select/deselect
            if (instance.root != null && instance.root.select(w)) {
                if (instance.focused != null) {
                    instance.focused.onExit();
                    instance.focused.repaintBounds();
                }
                instance.focused = w;
                if (instance.focused != null) {
                    instance.focused.onEnter();
                    instance.focused.repaintBounds();
                }
                return true;
            }
            // Traverse up ancestors all the way to root
            Widget2 top = w.parent;
            if (top != null) {
                while (top.parent != null) {
                    top = top.parent;
                }
            }
            // If root is Chooser, use it to recursively select target.
            if (top != null && top instanceof Chooser) {
                ((Chooser) top).select(w);
            }
        } else {
            if (instance.focused != null) {
                instance.focused.onExit();
                instance.focused.repaintBounds();
            }
            instance.focused = null;
        }
        return false;
    }

    public static Widget2 getFocused() {
        return instance.focused;
    }

    public static void setRoot(Chooser root) {
        instance.root = root;
        updateFocus();
    }

    public static void updateFocus() {
        Chooser root = instance.root;
        // When the root has no current item, confirm(true, true) is tried to produce one. Without
        // a root, or if that fails, focus is cleared.
        if (root != null && (root.current() != null ||
                             root.confirm(true, true))) {
            requestFocus(root.current());
        } else {
            requestFocus(null);
        }
        // Each focus update forgets the pointer target, so getCurrent is null until setCurrent
        // runs again.
        instance.current = null;
    }

    public static void setCurrent(PointerTarget base) {
        instance.current = base;
        if (base instanceof Readiness) {
            ((Readiness)base).focus();
        }
    }

    public static PointerTarget getCurrent() {
        return instance.current;
    }

    public static boolean isCurrent(Widget2 base) {
        return instance.current == base;
    }

    public static int getPressX() {
        return instance.pressPoint.x;
    }

    public static int getPressY() {
        return instance.pressPoint.y;
    }

    public static void pointerPressed(int x, int y) {
        instance.pressPoint.set(x, y);
        // The drag point starts at the press point, so a speed read before any drag sees zero
        // distance.
        instance.dragPoint.set(x, y);
        instance.pressTime = System.currentTimeMillis();
    }

    public static void pointerDragged(int x, int y) {
        instance.dragPoint.set(x, y);
        instance.dragTime = System.currentTimeMillis();
    }

    public static long getPressTime() {
        return instance.pressTime;
    }

    /**
     * Gives distance along one axis per millisecond, scaled by 100000 and negated, so dragging up
     * or left is positive. For example, a press at y 200 and a drag to y 150 after 50 ms gives
     * -(-50 * 100000) / 50 = 100000. dt is held at 1 or more, so a zero or negative gap neither
     * divides by zero nor flips the sign.
     */
    public static long getDragSpeed(boolean horizontal) {
        int dx = horizontal? instance.dragPoint.x - instance.pressPoint.x :
                            instance.dragPoint.y - instance.pressPoint.y;
        long dt = instance.dragTime - instance.pressTime;

        return - dx * 100000 / Math.max(1, dt);
    }
}
