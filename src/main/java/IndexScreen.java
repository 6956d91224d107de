/*
 * Presents a six-entry icon grid in which each entry pairs an icon with looked-up text. The
 * constructor builds and focuses the IconList and sizes its cells in layout. loadImages must then
 * run before populateItems, since it fills the icon array that populateItems indexes; it also
 * advances the startup progress.
 */
import app.ui.Panel;
import app.ui.Labeled;
import ui.IconList;
import app.ui.Widget;
import app.richtext.BoxStyle;
import app.richtext.StyleRegistry;
import app.richtext.TextBlock;
import gfx.ImageSource;
import gfx.LoadableImage;
import geom.Size;
import archive.Archive;

public final class IndexScreen extends Panel implements Labeled {
    // members
    IconList pageList; // main menu
    private ImageSource[] items; // menu item icons

    // construct
    public IndexScreen() {

        setSkin("iocsc");

        // create menu list
        pageList = new IconList(false, new Size(10, 10), new Size(0, 0), false);
        pageList.focus();
        pageList.addListener(this);
        pageList.setScrollable(false).setWrap(false);

        pageList.setFocusSkin("fvtgn");
        pageList.setFont(true, StyleRegistry.getTextStyle("DCSTS")); // assign menu font
        pageList.setRightToLeft(true);
        pageList.setMargins(2, 3, 2, 3); // apply margins
        
        addChild(pageList);

        // layout widgets
        layout();
    }

    // adjust layout
    protected final void layout() {
        setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());
        
        // Cell height is the icon size (56 on screens at least 210 wide, else 48) plus 5. Column
        // width gives three columns above 185 pixels and two otherwise, so a width of 240 yields h
        // = 61 and w = 228/3 = 76.
        int h = 5 + (AppState.getScreenSize().width >= 210 ? 56 : 48);
        int w, s;
        
        if (AppState.getScreenSize().width > 185) {
            // adjust number of menu columns
            w = (AppState.getScreenSize().width - 12) / 3;
        } else {
            w = (AppState.getScreenSize().width - 12) / 2;
        }
        
        // compute size of a menu item label
        TextBlock b;
        // One item label is laid out at the column width to learn its height. When it fits on one
        // line, the column shrinks to the label's own width, so the content size is w by h plus
        // that label height.
        b = TextBlock.parse(ScreenController.lookupText("EFSYXMRWXMXYXI"), w, (byte) 0, (byte) 4, pageList.getFont(), true);
        
        s = b.getSize().height;
        if (b.size() == 1) {
            w = Math.min(w, b.getSize().width); // adjust column width to fit label
        }
        
        // set adjusted size of list
        pageList.setContentSize(w, h + s);
    }

    // returns value for Labeled.getLabel()
    public final String getLabel() {
        return "I\\MX";
    }

    // returns value for Labeled.getDescription()
    public final String getDescription() {
        return "WIPIGX";
    }

    // returns value for Labeled.getHint()
    public final String getHint() {
        return ScreenController.lookupText("WELMJEL");
    }

    // overrides Panel.handleAction()
    public final void handleAction(int action) {

    }

    public final void loadImages(Archive p) {
        items = new ImageSource[6];

        for (int i = 0; i < 6; ++i) {
            // Icons come from archive entries 9 to 14, and progress steps through 80, 82, ..., 90
            // as each one is read.
            items[i] = new LoadableImage(p.getEntry(9 + i));
            AppMidlet.setProgress(78 + 2 * (i + 1));
        }
        populateItems();
    }

    public final void populateItems() {
        pageList.clearItems();

        // Entries are added in display order, which takes the icons out of sequence: 0, 5, 1, 3,
        // 2, 4.
        pageList.addItem(new Widget(items[0], ScreenController.lookupText("GSRXIRX")));
        pageList.addItem(new Widget(items[5], ScreenController.lookupText("JEZSVMXIW")));
        pageList.addItem(new Widget(items[1], ScreenController.lookupText("WIXXMRK")));
        pageList.addItem(new Widget(items[3], ScreenController.lookupText("EFSYXTVSKVEQ")));
        pageList.addItem(new Widget(items[2], ScreenController.lookupText("EFSYXMRWXMXYXI")));
        pageList.addItem(new Widget(items[4], ScreenController.lookupText("LIPT")));

        pageList.adjustBounds(true);
        
        BoxStyle box = StyleRegistry.getBoxStyle("JMVWX");
        // isValidLanguage is true only for languages 0 and 1, so language 2 turns the grid
        // left-to-right. The shared box style is changed along with this list.
        box.rightToLeft = AppState.isValidLanguage(AppState.getLanguage());
        pageList.setRightToLeft(box.rightToLeft); // the grid mirrors with the language
    }
}
