/*
 * Stacks panels on a WidgetCanvas through a link from each panel to the one beneath it. push puts
 * a panel on top and keeps the previous active panel below it. attach replaces the active panel by
 * detaching it, and detach removes a panel from the top or from inside the chain. Painting and
 * extents walk down the chain, so lower panels are drawn first and the extent covers the whole
 * stack.
 */
package app.ui;

import geom.Rect;
import javax.microedition.lcdui.Graphics;

public class Panel extends Widget3 {

    /**
     * Panel directly beneath this one, or null when it is the bottom panel or not stacked.
     */
    private Panel parent2;

    public Panel() {
        super();
        this.parent2 = null;
    }

    public final boolean detach() {
        // A panel with no screen is not shown, so the call returns false.
        if (this.getScreen() == null) {
            return false;
        }
        Panel parent2;
        if ((parent2 = this.getScreen().activePanel) != this) {
            // unlink this panel from the chain of stacked panels
            while (parent2.hasParent()) {
                // Walks down from the top panel to the one whose link points here, then makes that
                // panel skip over this one to this panel's own lower neighbour.
                if (parent2.parent2 != this) {
                    parent2 = parent2.parent2;
                    continue;
                }
                if (parent2.parent2.hasParent()) {
                    parent2.parent2 = parent2.parent2.parent2;
                }
                else {
                    parent2.parent2 = null;
                }
                break;
            }
            this.repaintBounds();
        }
        else if (this.hasParent()) {
            // When this is the top panel, the one beneath becomes active, or none if it was alone.
            this.getScreen().setActivePanel(this.parent2);
        }
        else {
            this.getScreen().setActivePanel(null);
        }
        if (this.hasFocusPath()) {
            this.onHide();
        }
        if (this.hasParent()) {
            this.getScreen().serviceRepaints();
        }
        // Links are cleared last, after the hide and repaint steps that still need them.
        this.parent2 = null;
        this.screen = null;
        return true;
    }

    public final boolean attach(WidgetCanvas owner) {
        if (owner == null) {
            return false;
        }
        Panel parent2;
        if ((parent2 = owner.activePanel) != this) {
            this.setScreen(owner);
            if (parent2 != null) {
                parent2.detach();
            }
            owner.setActivePanel(this);
        }
        return true;
    }

    public final boolean push(WidgetCanvas owner) {
        if (owner == null) {
            return false;
        }
        final Panel panel;
        // Re-pushing the active panel does not relink it, which would make it its own parent; it
        // only repaints.
        if ((panel = owner.activePanel) != this) {
            this.setScreen(owner);
            this.parent2 = panel;
            owner.setActivePanel(this);
        }
        owner.serviceRepaints();
        return true;
    }

    public final Panel getParent() {
        return this.parent2;
    }

    public final Rect getExtent() {
        final Rect extent = super.getExtent();
        if (this.parent2 != null) {
            extent.union(this.parent2.getExtent());
        }
        return extent;
    }

    public final boolean hasParent() {
        return this.parent2 != null;
    }

    public final void paint(final Graphics graphics) {
        // Lower panels paint first, so this one ends up on top.
        if (this.hasParent()) {
            this.parent2.paint(graphics);
        }
        super.paint(graphics);
    }

    protected void onFocusChanged() {
        super.onFocusChanged();
        FocusManager.updateFocus();
    }
}
