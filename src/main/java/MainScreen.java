/*
 * Drives the file-index screen: a ChoiceList tied to a separate scrollbar, optionally topped by a
 * multi-tap search editor whose current key characters appear in a MultiTapLabel. Edits in the
 * editor reload the list with the typed text. The three Labeled methods map the visible selection
 * back through any FilteredText wrappers to the underlying ElementText node to find labels,
 * descriptions and hints. Actions add the selected page to AppState.recent, toggle reading mode,
 * or raise the shared NavigationBar keypad with the editor as its listener.
 */
import app.ui.Panel;
import app.ui.Labeled;
import app.ui.ChoiceList;
import app.ui.Widget2;
import app.ui.MapView;
import app.ui.Scrollbar;
import app.ui.ScrollPane;
import app.ui.TextEditor;
import app.ui.MultiTapLabel;
import app.richtext.StyleRegistry;
import tree.ElementText;
import tree.FilteredText;
import tree.TextSource;
import tree.TreeElement;

public final class MainScreen extends Panel implements Labeled {

    // members
    ChoiceList commandList; // file index list
    /**
     * Null when the screen is built without a search box; layout checks it before touching it or
     * titleBar.
     */
    TextEditor scrollPane; // search box
    private MultiTapLabel titleBar; // the multi-tap key's characters, beside the search box
    private Scrollbar mainForm;

    // construct
    public MainScreen() {
        this(false);
    }

    // construct
    // showSearchBox: indicates whether search box should be created
    public MainScreen(boolean showSearchBox) {
        
        // create panel
        setSkin("iocsc");
        
        
        // create scrollbar for search box and file list
        mainForm = new Scrollbar(false);
        mainForm.setSkin("blrcs");
        mainForm.setThumbSkin("tlrcs");
        
        // Scrollbar width scales with the shorter screen side but never drops below 25. On a
        // 240x320 screen the side gives 240/12 = 20, so 25 is used.
        final int s = Math.max(25, Math.min(AppState.getScreenSize().width, AppState.getScreenSize().height) / 12);
        mainForm.setRange(s, s);
        addChild(mainForm);

        // create search box
        if (showSearchBox) {
            
            MapView map = new MapView();
            map.setSkin("sin");
            map.setAnchors(4, 32, 4, 32);
            map.setMargin(20);
            map.setPaddings(2, -AppState.getLineSpacing() - 4, 40, -2);
            addChild(map);
            
            // create text editor
            scrollPane = new TextEditor();
            scrollPane.markDirty(true);
            scrollPane.setAnchor((byte) 1, 32);
            scrollPane.setFont(StyleRegistry.getTextStyle("QIRY"));
            scrollPane.setSkin("btd");
            scrollPane.setMargins(2, 0, 2, 0);
            scrollPane.addListener(this); // handle change to the contents
            // toIndex maps language 2 to scheme 1 and every other language to scheme 0, matching
            // the keypad index that action 60 chooses.
            scrollPane.setMultiTap(AppState.createMultiTap(AppState.toIndex(AppState.getLanguage())));
            addChild(scrollPane);
            scrollPane.focus();
            
            // create title bar for search box
            titleBar = new MultiTapLabel(StyleRegistry.getTextStyle("DCSTS"));
            titleBar.setAnchors(4, 32, 8, 32);
            addChild(titleBar);
            
            scrollPane.setMultiTapLabel(titleBar);
        }

        // create file index
        commandList = new ChoiceList();
        commandList.replaceBar(false, mainForm);
        commandList.setRightToLeft(true);
        commandList.setFocusSkin("ftsl");
        commandList.addListener(this);
        addChild(commandList);
        
        // Focus goes to the search box when there is one, otherwise to the list.
        if (!showSearchBox) {
            commandList.focus();
        }
        
        // layout widgets
        layout();
    }

    // adjust layout
    void layout() {
        setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());
        
    	if (scrollPane != null) {
            scrollPane.setPaddings(40, -AppState.getLineSpacing() - 4, -4, -2);
            titleBar.setPaddings(41, -AppState.getLineSpacing() - 4, -5, -2);
        }

        // Languages 0 and 1 dock the scrollbar on one edge and make the editor right-to-left with
        // alignment 2; language 2 mirrors the sides and makes the editor left-to-right. Insets use
        // ScrollPane's default margin, which AppState.applyTheme sets from screen height. With a
        // search box, the bottom gives up one line spacing plus 6 to it.
        switch (AppState.getLanguage()) {
            
        case 0:
        case 1:
            
            // position scrollbar
            mainForm.setAnchors(4, 16, 4, 32);
            
            // position main form
            if (scrollPane != null) {
                mainForm.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -AppState.getLineSpacing() - 6);
                commandList.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -AppState.getLineSpacing() - 6);
                scrollPane.setRightToLeft(true);
                scrollPane.setAlign((byte) 2);
                titleBar.setStyle(true, (byte) 1);
            } else {
                mainForm.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -2);
                commandList.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -1);
            }
            break;
            
        case 2:
            
            // position scrollbar
            mainForm.setAnchors(8, 16, 8, 32);
            
            // position main form
            if (scrollPane != null) {
                mainForm.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -AppState.getLineSpacing() - 6);
                commandList.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -AppState.getLineSpacing() - 6);
                scrollPane.setRightToLeft(false);
                scrollPane.setAlign((byte) 1);
                titleBar.setStyle(true, (byte) 2);
            } else {
                mainForm.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -1);
                commandList.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -1);
            }
            break;
        }
    }

    // returns value for Labeled.getLabel()
    public final String getLabel() {
        
        // check for valid selection to return title for
        TextSource src = this.commandList.getItemSource();
        int index = this.commandList.getSelectedIndex();
        
        // Each FilteredText maps an index in its filtered view to one in its source, so this loop
        // unwinds nested filters down to the real source index.
        for (; src instanceof FilteredText; src = ((FilteredText) src).getSource()) {
            index = ((FilteredText) src).getIndex(index);
        }
        if (!(src instanceof ElementText)) {
            return "FEGO";
        }
        
        // walk up from the selected element to find a label
        TreeElement e = ((ElementText) src).getNode().getChild(index);
        // The nearest ancestor with a non-empty attribute wins, so a child inherits its parent's
        // label unless it sets its own. When none is found, the fixed fallback key is returned.
        while (e != null) {
            String t;
            if ((t = e.getAttribute("PQIRY")).length() > 0) {
                return t;
            }
            e = e.getParent();
        }
        return "FEGO";
    }

    // returns value for Labeled.getDescription()
    public final String getDescription() {
        
        // check for valid selection to return description for
        TextSource src = this.commandList.getItemSource();
        int index = this.commandList.getSelectedIndex();
        
        for (; src instanceof FilteredText; src = ((FilteredText) src).getSource()) {
            index = ((FilteredText) src).getIndex(index);
        }
        if (!(src instanceof ElementText)) {
            return "OI]FSEVH";
        }
        
        // walk up from the selected element to find a description
        TreeElement e = ((ElementText) src).getNode().getChild(index);
        while (e != null) {
            String t;
            if ((t = e.getAttribute("VQIRY")).length() > 0) {
                
                // adjust the special value depending on reading mode
                if (t.equals("XEFPIQSVI") && AppState.getLanguage() == 0) {
                    // In language 0 one special description value is swapped for one of two
                    // variants according to reading mode; other languages return it unchanged.
                    if (AppState.isReadingMode()) {
                        return "JXEFPIQSVI";
                    } else {
                        return "EXEFPIQSVI";
                    }
                }
                return t;
            }
            e = e.getParent();
        }
        return "OI]FSEVH";
    }

    // returns value for Labeled.getHint()
    public final String getHint() {
        
        // check for valid selection to return description for
        TextSource src = this.commandList.getItemSource();
        int index = this.commandList.getSelectedIndex();
        
        for (; src instanceof FilteredText; src = ((FilteredText) src).getSource()) {
            index = ((FilteredText) src).getIndex(index);
        }
        if (!(src instanceof ElementText)) {
            return "";
        }
        
        // find hint for parent element
        TreeElement e = ((ElementText) src).getNode().getChild(index);
        // The hint is the parent node's string form; it is empty when the root source is not an
        // ElementText or no child exists at the index.
        return e != null ? e.getParent().toString() : "";
    }
    
    // overrides Panel.handleKey()
    public final void handleKey(Widget2 widget, int key, int keyState) {
        
        // apply search box text to the file list
        if (widget == scrollPane && key == 128) {
            // Key code 128 from the editor reloads the list from the editor's current text.
            this.commandList.startLoading(scrollPane.getText());
            return;
        }
        
        // refresh menu on select command
        if (widget == commandList) {
            // Every key from the list is consumed here. Only 256 refreshes the soft-key titles,
            // which getLabel and getDescription derive from the current selection.
            switch (key) {
            case 256:
                // reset menu on node switch
                ((ScreenController) getScreen()).refreshTitles();
                break;
            }
            return;
        }
        super.handleKey(widget, key, keyState);
    }

    // overrides Panel.handleAction()
    public final void handleAction(int action) {
        TextSource src = commandList.getItemSource();
        
        switch (action) {
        case 50:
            
            // add selected item to recent list
            int index = commandList.getSelectedIndex();
            while (src instanceof FilteredText) {
                index = ((FilteredText) src).getIndex(index);
                src = ((FilteredText) src).getSource();
            }
            // Only selections that resolve to a non-negative index in AppMidlet.pageLink are
            // recorded, and the indexOf check keeps each page index in the list once.
            // AppState.saveState later writes these as one byte each.
            if (index >= 0 && src == AppMidlet.pageLink) {
                Integer i = new Integer(index);
                
                if (AppState.recent.indexOf(i) == -1) {
                    AppState.recent.addItem(i);
                }
            }
            break;
        
        case 95:
            
            // toggle reading mode
            if (src instanceof ElementText) {
                // isReadingMode is true only in language 0, so in other languages the else branch
                // runs each time. The element text is pointed at a different attribute for each
                // state, and adjustBounds re-measures the list for the new text before the titles
                // refresh.
                if (AppState.isReadingMode()) {
                    AppState.setReadingMode(false);
                    ((ElementText) src).setAttributeName("EVEFMG");
                    commandList.adjustBounds(false);
                } else {
                    AppState.setReadingMode(true);
                    ((ElementText) src).setAttributeName("JEVWM");
                    commandList.adjustBounds(false);
                }
                ((ScreenController) getScreen()).refreshTitles();
            }
            break;
        
        // The keypad's two vertical offsets differ by exactly getItemHeight(), one key height.
        case 60:
            
            // open on-screen keypad
            NavigationBar.instance.setPaddings(4, -2 * AppState.getLineSpacing() - 6 - NavigationBar.getItemHeight(), -4, -2 * AppState.getLineSpacing() - 6);
            NavigationBar.instance.setIndex(AppState.toIndex(AppState.getLanguage()));
            NavigationBar.instance.push(getScreen());
            NavigationBar.instance.setListener(scrollPane);
            break;
        }
    }

    // overrides Panel.onKeyPressed()
    public final boolean onKeyPressed(int key) {
        switch (key) {
        // Keys 1 and 6 go straight to the list whatever has focus, so the list can still move
        // while the search box is focused.
        case 1:
        case 6:
            return commandList.onKeyPressed(key);
        default:
            return super.onKeyPressed(key);
        }
    }
}
