/*
 * Shows a pop-up list of strings together with a message, using one shared panel that also serves
 * as the list's text source. show fills in the message and items, resizes the list and pushes the
 * panel. Selecting a row closes the panel and, when the decoded row text is numeric, passes the
 * message and that number to messaging.Messages.show. onAttached sizes the panel to fit its
 * content.
 */
import app.ui.ChoiceList;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.Widget;
import app.ui.WidgetCanvas;
import app.ui.Widget2;

public final class MenuScreen extends Panel implements Labeled, tree.TextSource {
    /**
     * Single shared panel, created when the class is first used. Its constructor reads a text
     * style from StyleRegistry at that moment.
     */
    private static MenuScreen instance = new MenuScreen();
    private ChoiceList body;
    private String message;
    private String[] items;
    public MenuScreen() {
        setAnchor((byte)1, 32);
        setSkin("bnm");
        body = new ChoiceList();
        body.setFont(app.richtext.StyleRegistry.getTextStyle("HIJEYPX"));
        body.setFocusSkin("ftsl");
        body.setWrapAround(false).setScrollable(false);
        body.setMargins(2, 2, 2, 2);
        body.setSource(MenuScreen.this);
        body.addListener(MenuScreen.this);
        addChild(body);
        body.focus();
    }
    /**
     * Each call replaces the message and items of the previous one on the shared instance before
     * pushing it.
     */
    public static void show(WidgetCanvas display, String message, String[] items) {
        instance.message = message;
        instance.items = items;
        instance.body.adjustBounds(true);
        instance.push(display);
    }
    /**
     * A null items array counts as empty. getText returns an empty string for any index outside 0
     * to count() - 1, for example index 0 when there are no items.
     */
    public final int count() { return items == null ? 0 : items.length; }
    public final String getText(int index) { return !(Widget.inRange(index, 0, count() - 1)) ? "" : items[index]; }
    public final String getLabel() { return "GERGIP"; }
    public final String getDescription() { return count() > 0 ? "WIPIGX" : ""; }
    public final String getHint() { return ""; }
    public final void handleKey(Widget2 sender, int key, int status) {
        if(sender == body && key == 512) {
            handleAction(13);
        } else {
            super.handleKey(sender, key, status);
        }
    }
    /**
     * Action 13 closes the panel first and then reads the selected row; if the decoded row text is
     * not numeric, the panel only closes. Action 17 just closes it.
     */
    public final void handleAction(int action) {
        switch(action) {
            case 13:
                detach();
                String p = getText(body.getSelectedIndex());
                p = app.persian.PersianText.decodeChars(p);
                if(Widget.isNumeric(p)) {
                    messaging.Messages.show(message, p);
                }
                break;
            case 17:
                detach();
                break;
        }
    }
    public final void onAttached() {
        super.onAttached();
        // These paddings are applied even when no screen is attached; the code below recomputes
        // them from the viewport.
        setPaddings(0, -(2 * AppState.getLineSpacing() + 10), 0, -AppState.getLineSpacing());
        if(getScreen() == null) { return ; }
        setAnchor((byte)1, 32);
        geom.Size size = body.getContentSize();
        size.add(body.getFont().getFont().getAverageWidth(), body.getFont().getFont().getHeight());
        geom.Rect bounds = getScreen().getViewport();
        int lineSpacing = AppState.getLineSpacing();
        setPadding((byte)3, -lineSpacing);
        // The height is capped at three quarters of the viewport. For example, a 320-pixel
        // viewport caps at 240, while content 100 plus font height 14 plus line spacing 4 gives
        // 118, so the padding becomes -118.
        setPadding((byte)1,
                -Math.min(3 * bounds.height / 4, size.height + lineSpacing));
    }
}
