/*
 * Lists stored page names behind one fixed first row and opens the chosen entry. Row 0 leads to a
 * HelpScreen, and any later row k maps to pageNames[k - 1]. Those names are read from Storage on
 * the first focus change and kept afterwards. Picking a page shows a Dialog while its node is
 * opened, wraps the node in an ElementText for a MainMenuScreen and pushes that screen. Both
 * sub-screens are built once in the constructor and get the current message before each push.
 */
import app.persian.PersianText;
import app.ui.ChoiceList;
import app.ui.Dialog;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.Scrollbar;
import app.ui.Widget2;
import storage.Storage;
import tree.ElementText;
import tree.TextSource;
import tree.TreeNode;

public final class PageListScreen extends Panel implements Labeled, TextSource {
    public static PageListScreen instance;
    private ChoiceList itemList;
    private String[] pageNames;
    private MainMenuScreen contactsScreen;
    private HelpScreen numberScreen;
    String message;

    public PageListScreen() {
        setSkin("iocsc");
        Scrollbar scrollbar;
        (scrollbar = new Scrollbar(false)).setSkin("blrcs");
        scrollbar.setThumbSkin("tlrcs");
        scrollbar.setRange(25, 25);
        scrollbar.setPaddings(1, 2, 6, -1);
        scrollbar.setAnchor((byte)2, 4);
        addChild(scrollbar);
        itemList = new ChoiceList();
        itemList.replaceBar(false, scrollbar);
        itemList.setWrapAround(true);
        itemList.setFocusSkin("ftsl");
        itemList.setPaddings(7, 1, -1, -30);
        itemList.addListener(this);
        addChild(itemList);
        itemList.focus();
        itemList.setSource(this);
        contactsScreen = new MainMenuScreen();
        numberScreen = new HelpScreen();
        layoutPanel();
    }

    public String getLabel() {
        return "VIXYVR";
    }

    public String getDescription() {
        String desc = "";
        if (this.count() > 0) {
            desc = "WIPIGX";
        }
        return desc;
    }

    public String getHint() {
        return "";
    }

    public void handleKey(final Widget2 widget, final int n, final int n2) {
        // Key 512 on the list is treated as the select action 13.
        if (widget == itemList && n == 512) {
            this.handleAction(13);
            return;
        }
        super.handleKey(widget, n, n2);
    }

    public void handleAction(final int n) {
        switch (n) {
            case 13: {
                int sel;
                // Row 0 is the fixed entry, and pushing the HelpScreen stacks it above this
                // panel's screen.
                if ((sel = itemList.getSelectedIndex()) == 0) {
                    this.numberScreen.message = this.message;
                    this.numberScreen.push(this.getScreen());
                    return;
                }
                // Any index below 0 does nothing.
                if (sel > 0) {
                    // The dialog stays up while the node is opened and is dismissed whether or not
                    // a screen was pushed. A missing or childless node therefore just returns to
                    // the list.
                    Dialog.show(this.getScreen(), ScreenController.lookupText("[EMX"));
                    final TreeNode treeNode;
                    if ((treeNode = Storage.openNode(this.pageNames[sel - 1])) != null && treeNode.childCount() > 0) {
                        this.contactsScreen.message = this.message;
                        this.contactsScreen.contacts = new ElementText(treeNode);
                        this.contactsScreen.pageSelector.setSource(this.contactsScreen.contacts);
                        this.contactsScreen.push(this.getScreen());
                    }
                    Dialog.dismiss();
                    break;
                }
                break;
            }
            case 52: {
                this.detach();
                break;
            }
        }
    }

    /**
     * Indices follow count(): row 0 is the fixed text and later rows shift down by one into
     * pageNames. For example, row 3 reads pageNames[2].
     */
    public String getText(final int n) {
        if (n == 0) {
            return ScreenController.lookupText("IRXIVTLSRI2S");
        }
        if (pageNames != null) {
            return PersianText.keepMappedChars(this.pageNames[n - 1]);
        }
        return "";
    }

    protected void onAttached() {
        super.onAttached();
        this.layoutPanel();
    }

    /**
     * Called from the constructor and again on every attach, so the vertical paddings track the
     * current line spacing.
     */
    private void layoutPanel() {
        this.setPaddings(3, AppState.getLineSpacing(), -3, -AppState.getLineSpacing());
    }

    /**
     * One more than the number of names, for the fixed row. Before the names are loaded, only that
     * row exists.
     */
    public int count() {
        if (this.pageNames == null) {
            return 1;
        }
        return this.pageNames.length + 1;
    }

    protected void onFocusChanged() {
        super.onFocusChanged();
        // The names are fetched only once. The list bounds and titles are then refreshed so the
        // new rows appear.
        if (pageNames == null) {
            pageNames = Storage.listNames();
            itemList.adjustBounds(true);
            ((ScreenController)getScreen()).refreshTitles();
        }
    }
}
