/*
 * Keeps one Rect for the component's bounds. The setters write into that held Rect through its set
 * methods and never replace it.
 */
package app.ui;

import geom.Rect;

public class Bounded {

    private Rect bounds = new Rect(0, 0, 0, 0);

    public Bounded() {
        this(0, 0, 0, 0);
    }

    private Bounded(final int n, final int n2, final int n3, final int n4) {
    }

    /**
     * The field is never reassigned, so every call returns the same Rect instance, and later
     * setter calls show through it.
     */
    public final Rect getBounds() {
        return this.bounds;
    }

    public final void setBounds(final Rect rect) {
        this.bounds.set(rect);
    }

    public final void setBoundsRect(final int n, final int n2, final int n3, final int n4) {
        this.bounds.set(n, n2, n3, n4);
    }
}
