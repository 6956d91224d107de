package app.ui;

import app.richtext.TextStyle2;
import geom.Rect;
import tree.TextSource;

/**
 * A popup panel holding a list: a {@link ChoiceList} over a TextSource
 * (getModel()), which has the focus while the panel is shown. The base of
 * the soft-key menus. Each time it is attached, centerVertically() places
 * it on the screen.
 */
public class AlertDialog extends Panel {

    private final ChoiceList model;

    /**
     * @param font      the font of the items
     * @param source    the items, or null
     * @param focusSkin the skin key painted behind the selected item
     * @param scrollbar a scroll bar to show the list's position, or null
     * @param listener  told of the list's events, or null
     */
    public AlertDialog(TextStyle2 font, TextSource source, String focusSkin, Scrollbar scrollbar, KeyHandler listener) {
        super();
        this.model = new ChoiceList();
        this.model.setFont(font);
        this.model.setFocusSkin(focusSkin);
        this.model.setBorder(true);
        if (scrollbar != null) {
            this.model.replaceBar(false, scrollbar);
        }
        this.model.addListener(listener);
        this.model.setSource(source);
        addChild(this.model);
        this.model.focus();
    }

    /** The list shown in the dialog. */
    public final ChoiceList getModel() {
        return this.model;
    }

    /**
     * Places the dialog on the screen: across the whole width, centred
     * vertically, as high as the list's items (at most the viewport).
     */
    protected void centerVertically() {
        // A detached dialog has no viewport to measure; onAttached calls this again once it is on
        // a screen.
        if (getScreen() == null) {
            return;
        }
        Rect area = getScreen().getViewport();
        Rect list = this.model.getAbsoluteBounds();
        // The part of the panel's height outside the list; it is clamped at 0 below, as it can
        // come out negative before the panel has been laid out.
        int frame = getBounds().height - list.height;
        // For example, items 120 high, a frame of 10 and a viewport of 300 give 130; a long list
        // is cut to the viewport height.
        int height = Math.min(area.height, this.model.getContentSize().height + Math.max(0, frame));
        setAnchors(4, 2, 8, 2);
        // The padding is split into two halves around the centre, so 130 gives -65 and 65.
        setPaddings(0, -height / 2, 0, height / 2);
    }

    protected void onAttached() {
        super.onAttached();
        centerVertically();
    }
}
