/*
 * Builds a wrapping choice list fed by a FilteredText and swaps its own Scrollbar in as the list's
 * bar. AppState.getLanguage() decides which side the bar sits on. Action 51 removes the selected
 * index from AppState.recent and refreshes the screen titles. The label and description methods
 * return fixed text keys.
 */
import app.ui.ChoiceList;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.ScrollPane;
import app.ui.Scrollbar;
import tree.FilteredText;

public final class MainScreen2 extends Panel implements Labeled {
    private Scrollbar header;
    ChoiceList list;
    FilteredText items;

    public MainScreen2() {
        setSkin("iocsc");
        header = new Scrollbar(false);
        header.setSkin("blrcs");
        header.setThumbSkin("tlrcs");
        header.setRange(25, 25);
        addChild(header);
        list = new ChoiceList();
        list.replaceBar(false, header);
        list.setWrapAround(true);
        list.setFocusSkin("ftsl");
        addChild(list);
        list.focus();
        items = new FilteredText();
        list.setSource(items);
        setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());
        // Languages 0 and 1 use anchors 4 and widen the list's start padding by the scroll margin.
        // Language 2 mirrors this with anchors 8 and puts the margin on the list's end padding.
        // Any other value keeps the default layout.
        switch (AppState.getLanguage()) {
            case 0:
            case 1: {
                header.setAnchors(4, 16, 4, 32);
                header.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -2);
                list.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -1);
                break;
            }
            case 2: {
                header.setAnchors(8, 16, 8, 32);
                header.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -2);
                list.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -1);
                break;
            }
        }
    }

    public String getLabel() {
        return "JEZSVMXIFEGO";
    }

    public String getDescription() {
        String desc = "";
        // An empty list gets an empty description.
        if (items.count() > 0) {
            desc = "JEZSVMXIQSVI";
        }
        return desc;
    }

    public String getHint() {
        return ScreenController.lookupText("JEZSVMXIW");
    }

    public void handleAction(final int n) {
        switch (n) {
            case 51: {
                int sel;
                // Acts only when the selection points at an existing item. Example: with 3 items
                // and row 2 selected, the selection first moves to row 1, then index 2 is removed.
                // With a single item at row 0 the selection is left alone.
                if ((sel = list.getSelectedIndex()) < items.count()) {
                    if (sel == items.count() - 1 && sel != 0) {
                        list.selectItem(sel - 1, (byte)1);
                    }
                    AppState.recent.removeAt(sel);
                    // Recomputes the list bounds after the removal, before the titles are redrawn.
                    list.adjustBounds(false);
                    ((ScreenController)getScreen()).refreshTitles();
                    break;
                }
                break;
            }
        }
    }
}
