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
    ActionItem bodyList;

    public InfoScreen() {
        // main layout
        setSizing((byte) 1, 32);
        setSkin("iobsc");

        // top part
        titleLabel = new ItemList(true, (byte) 8, StyleRegistry.getTextStyle("drib"));
        titleLabel.setCellSize(new Size(70, 0));
        titleLabel.setRightToLeft(false);
        add(titleLabel);

        // bottom part
        if (AppState.hasPointerEvents2()) {
            bodyList = new ActionItem(10);
            bodyList.setIcon(SkinManager.getSkin("drbk"));
            bodyList.setAnchors(1, 2, 1, 2);
            bodyList.setBounds(-20, -15, 20, 15);
            add(bodyList);
            bodyList.setVisible(false);
        }
    }

    public final void setFields(String description, String text) {
        titleLabel.clearItems();
        titleLabel.addItem(description, 101, (byte) 1);
        titleLabel.addItem(text, 102, (byte) 2);

        invalidate();
    }
}
