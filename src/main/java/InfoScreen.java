/*
 * Panel with a left-to-right item list at the top showing a description and a text. On devices
 * with pointer events it also has an inactive button at the bottom. setFields replaces both list
 * lines and refreshes the layout.
 */
import app.richtext.StyleRegistry;
import app.ui.ActionItem;
import app.ui.ItemList;
import app.ui.Widget3;
import geom.Size;
import gfx.SkinManager;

public final class InfoScreen
        extends Widget3 {

    // top part
    ItemList titleLabel;

    // bottom part
    ActionItem keypadButton;

    public InfoScreen() {
        // main layout
        setAnchor((byte) 1, 32);
        setSkin("iobsc");

        // top part
        titleLabel = new ItemList(true, (byte) 8, StyleRegistry.getTextStyle("drib"));
        titleLabel.setCellSize(new Size(70, 0));
        titleLabel.setRightToLeft(false);
        addChild(titleLabel);

        // bottom part
        if (AppState.hasPointerEvents()) {
            // keypadButton stays null on devices without pointer events, so any use of it needs a
            // null check.
            keypadButton = new ActionItem(10);
            keypadButton.setBackground(SkinManager.getSkin("drbk"));
            keypadButton.setAnchors(1, 2, 1, 2);
            keypadButton.setPaddings(-20, -15, 20, 15);
            addChild(keypadButton);
            keypadButton.setActive(false);
        }
    }

    public final void setFields(String description, String text) {
        // Clearing first leaves exactly two items after each call: the description, then the text.
        titleLabel.clearItems();
        titleLabel.addItem(description, 101, (byte) 1);
        titleLabel.addItem(text, 102, (byte) 2);

        refresh(true);
    }
}
