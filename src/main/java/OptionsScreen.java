/*
 * Search panel with a text editor, its multi-tap label, a map view and a status bar used for
 * progress. It runs a Lookup over the model of the TreeView given by setSelection. Actions 21 and
 * 22 start or continue a search (21 reversed; keys 1 and 6 map to them); 23 stops and keeps the
 * match state; 17 stops and closes; 60 pushes the shared NavigationBar wired to the editor. Lookup
 * events arrive in onListEvent: progress steps the status bar, a match selects the found cell, and
 * the end event resets state and shows a message. The state byte switches between OPEN and MATCH.
 */
import app.richtext.IntPair;
import app.richtext.StyleRegistry;
import app.ui.Dialog;
import app.ui.Labeled;
import app.ui.MapView;
import app.ui.Panel;
import app.ui.ScrollablePanel;
import app.ui.TextEditor;
import app.ui.TreeView;
import app.ui.Widget2;
import lookup.Lookup;
import lookup.LookupEvent;
import lookup.LookupListener;
import lookup.LookupResult;

public final class OptionsScreen
        extends Panel
        implements Labeled, LookupListener {

    // child items
    private ScrollablePanel statusBar;
    /**
     * Runs the search over the selected TreeView's model and reports back through onListEvent. The
     * constructor creates it last, after layout.
     */
    private Lookup player;

    // selected item
    private TreeView selectedItem;

    // input part
    private TextEditor inputField;
    private app.ui.MultiTapLabel list;
        
    // state
    private byte state = OPEN;

    public OptionsScreen() {
        selectedItem = null;

        // initialization
        setAnchor((byte) 1, 32);
        setSkin("bnm");
        
        MapView view;
        view = new MapView();
        view.setSkin("sin");
        view.setAnchors(4, 16, 4, 32);
        view.setMargin(20);
        view.setPaddings(4, 4, 40, -4);
        addChild(view);

        inputField = new TextEditor();
        inputField.markDirty(true);
        inputField.setAnchor((byte) 3, 16);
        inputField.setFont(StyleRegistry.getTextStyle("HIJEYPX"));
        inputField.setSkin("btd");
        
        inputField.setMargins(2, 0, 2, 0);

        // receive keyboard input events
        inputField.addListener(this);
        
        addChild(inputField);
        // Gives the editor focus so typed keys reach it at once.
        inputField.focus();
        
        // status bar
        statusBar = new ScrollablePanel(null, "fprs", 1);
        statusBar.setAnchor((byte) 1, 32);
        statusBar.setPaddings(40, -10, -4, -2);
        addChild(statusBar);

        // list of items
        list = new app.ui.MultiTapLabel(StyleRegistry.getTextStyle("DCSTS"));
        list.setAnchors(4, 16, 8, 32);
        addChild(list);

        // attach list to editor
        inputField.setMultiTapLabel(list);
        
        // update layout
    	layoutItems();

        // initialize player object
        player = new Lookup();
    }

    private void layoutItems() {
        // All offsets come from the line spacing s. With s = 12 the panel's second value is
        // -2*12-20 = -44, and the editor and list get 12+8 = 20 as their fourth value.
        setPaddings(0, -2*AppState.getLineSpacing() - 20, 0, -AppState.getLineSpacing());
        inputField.setPaddings(40, 4, -4, AppState.getLineSpacing() + 8);
        list.setPaddings(41, 4, -5, AppState.getLineSpacing() + 8);

        // layout
        switch (AppState.getLanguage()) {
        case 0:
        case 1:
            // Languages 0 and 1 use right-to-left input, align 2, list style 1 and status flag 1.
            // Language 2 uses left-to-right input, align 1, list style 2 and status flag 4.
            inputField.setRightToLeft(true);
            
            // set input mode on text box
            inputField.setAlign((byte) 2);

            list.setStyle(true, (byte) 1);
            statusBar.setFlags((byte) 1);

            break;

        case 2:
                inputField.setRightToLeft(false);

                // set input mode on text box
                inputField.setAlign((byte) 1);
                
                list.setStyle(true, (byte) 2);
                statusBar.setFlags((byte) 4);
            break;
        }
    }

    /** {@inheritDoc} */
    public final String getLabel() {
        return "GERGIP";
    }

    /** {@inheritDoc} */
    public final String getDescription() {
        // The description key shows a running search first, then whether the editor holds text.
        if (player.isRunning()) {
            return "WXST";
        } else if (inputField.getText().length() > 0) {
            return "WIEVGLQSVI";
        } else {
            return "OI]FSEVH";
        }
    }

    /** {@inheritDoc} */
    public final String getHint() {
        return "";
    }

    /** {@inheritDoc} */
    public final void handleAction(int id) {
        switch (id) {
        case 17:
            {
                // Stops any running search before the panel closes.
                player.stop();
                detach();
                break;
            }

        case 22:
         case 21:
            {
                // Every search action stops the current run first. With empty input nothing else
                // happens.
                player.stop();
                String input = inputField.getText();
                if (input.length() > 0) {
                    // prevent redundant search
                    if (state==MATCH && input.equals(player.getQuery()) && (id == 21) == player.isReverse()) {
                        player.findNext();
                        break;
                    }

                    // start search on an item
                    int rowHint = selectedItem.getLastIndex();
                    int colHint = selectedItem.getCellIndex();
                    player.start(selectedItem.getModel(), input, this);

                    // set max of status bar
                    statusBar.setMax(selectedItem.getModel().size());

                    player.search(rowHint, colHint, id == 21);
                }
                break;
            }

        case 23:
            {
                player.stop();
                // Stopping sets MATCH, so a later search with the same query and direction
                // continues with findNext instead of restarting.
                state = MATCH;
                ((ScreenController) getScreen()).refreshTitles();
                break;
            }

        case 60:
            {
                // Places the bar directly above the panel's top offset, one item height tall. With
                // s = 12 and an item height of 30, the values are -74 and -44.
                NavigationBar.instance.setPaddings(
                		4, 
                		-2*AppState.getLineSpacing() - 20 - NavigationBar.getItemHeight(), 
                		-4, 
                		-2 * AppState.getLineSpacing() - 20);
                NavigationBar.instance.setIndex(
                		AppState.toIndex(AppState.getLanguage()));
                NavigationBar.instance.push(getScreen());
                
                // The listener is set after the push, so events from the bar go to the editor.
                NavigationBar.instance.setListener(inputField);
                
            break;
            }
        }
    }

    /** {@inheritDoc} */
    public final void handleKey(Widget2 source, int key, int cmd) {
        // handle one key
        if (source == inputField) {
            // Key 128 from the editor refreshes titles because the description depends on the text
            // length. Every key still reaches super.handleKey.
            if (key == 128) {
                ((ScreenController) getScreen()).refreshTitles();
            }
        }
        super.handleKey(source,key,cmd);
    }

    /** {@inheritDoc} */
    public final boolean onKeyPressed(int code) {
        switch (code) {
        // Key 1 starts or continues a reverse search (21), and key 6 a forward one (22). All other
        // codes go to the superclass.
        case 1:
            handleAction(21);
            return true;
        case 6:
            handleAction(22);
            return true;
        default:
            return super.onKeyPressed(code);
        }
    }

    /** {@inheritDoc} */
    public final void onListEvent(LookupEvent source, int code) {
        // Events from any other source are ignored.
        if (source == player) {
            switch (code) {
            case 1:
                // update softkeys
                ((ScreenController) getScreen()).refreshTitles();
                break;

            case 8:
                // End of search: the state returns to OPEN, the status bar is emptied, a message
                // is shown and the labels are set directly.
                state = OPEN;
                statusBar.setMax(0);
                Dialog.showMessage(getScreen(), ScreenController.lookupText("WIEVGLIRH"), 1);
                ((ScreenController) getScreen()).setLabels("","SO");
                break;

            case 4:
                {
                    // update softkeys
                    state = MATCH;

                    // set selection
                    LookupResult info = player.getResult();
                    // A match is selected only when its entry is non-empty. A reverse search puts
                    // the cursor at the entry end, a forward search at its start.
                    if (info != null && info.entry!=null && !info.entry.isEmpty()) {
                        if (player.isReverse()) {
                            selectedItem.selectCell(info.key, info.entry.getEnd(), (byte) 2);
                        } else{
                            selectedItem.selectCell(info.key, info.entry.getStart(), (byte) 2);
                        }
                    }
                    ((ScreenController) getScreen()).refreshTitles();
                }
                break;

            case 2:
                // Each progress event advances the status bar one step.
                statusBar.scrollBy();
                break;
            }
        }
    }

    protected final void onHide() {
        super.onHide();
        // Hiding drops the match state, so the next showing starts a fresh search.
        state = OPEN;
    }

    protected final void onAttached() {
        super.onAttached();
        // The layout is rebuilt on each attach to follow the current language.
        layoutItems();
    }

    public final void setSelection(TreeView page, int language) {
        // set selected item
        selectedItem = page;
        
        // reset the player
        player.reset();

        // set alignments of text box
        inputField.setMultiTap(AppState.createMultiTap(AppState.toIndex(language)));
        
        // The first argument follows the language argument (true unless it is 2), while the second
        // follows the app language, so the two can differ.
        list.setStyle(language != 2,
        		((AppState.getLanguage() == 2) ? (byte) 2 : (byte) 1));
    }

    protected final void onFocusChanged() {
        super.onFocusChanged();

        // On focus, attaches the lookup to the page and reselects the current position, converting
        // its second value to an offset in that row.
        if (selectedItem != null) {
            // attach player to selected page
            selectedItem.setLookup(player);

            IntPair point = selectedItem.getPosition();
            selectedItem.selectCell(point.first, selectedItem.getOffsetAt(point.first, point.second), (byte) 2);
        }
    }

    // options
    private static final byte OPEN = 1;
    private static final byte MATCH = 2;
}
