import app.ui.Widget3;
import app.ui.Labeled;
import app.ui.TextField;
import app.ui.WidgetCanvas;
import app.persian.TagParser;
import app.richtext.StyleRegistry;
import app.richtext.TextStyle;
import tree.TreeElement;

/**
 * Canvas holding the soft-key menu and a frame whose status bar shows the active panel's hint.
 * Titles and texts resolve through one text table.
 */
public final class ScreenController extends WidgetCanvas {
    
    // members
    private static TreeElement textTable = TagParser.parseTree(AppMidlet.pageFileName(22)); // text table
    public InfoScreen menu; // main menu
    private TextField statusBar; // status bar
    private Widget3 frame; // container for panel contents
    TreeElement leftItem; // menu node of the left soft key
    TreeElement rightItem; // menu node of the right soft key
    
    // construct
    public ScreenController() {
        
        // create canvas
        setBackground(gfx.SkinManager.getSkin("bopc"));
        
        // create menu
        this.menu = new InfoScreen();
        this.menu.attach(this);
        
        // create frame for panel contents (container)
        this.frame = new Widget3();
                
        frame.setSkin("iotsc");
        frame.setAnchor((byte) 3, 16);
        
        // create status bar
        this.statusBar = new TextField();
        this.statusBar.setFont(StyleRegistry.getTextStyle("DCSTS"));
        this.statusBar.setStyle(TextStyle.plainStyle);
        this.statusBar.enableScrolling(true);
                
        frame.addChild(this.statusBar);
        frame.attach(this);
        
        // layout widgets
        layout();
    }

    // adjust layout
    public final void layout() {
        // Both paddings derive from line spacing, so the frame ends where the menu strip begins.
        this.menu.setPaddings(1, -AppState.getLineSpacing() + 1, -1, -1);
        frame.setPaddings(1, 1, -1, AppState.getLineSpacing() - 1);
    }

    // handle panel attach event
    public final void onWidgetAdded(Widget3 child) {
        // Only the attach of the active panel updates the menu and hint.
        if (child == null || !child.equals(getActivePanel())) {
            return;
        }
        // refresh menu on view switch
        if (this.menu != null && this.menu.keypadButton != null) {
            
            // focus menu list only for these screens
            if (child instanceof MainScreen || child instanceof OptionsScreen || 
                child instanceof HelpScreen || child instanceof MainMenuScreen ) {
                
                // The keypad button is enabled only for these screen types.
                this.menu.keypadButton.setActive(true);
            } else {
                this.menu.keypadButton.setActive(false);
            }
        }
        
        // reset menu on node switch
        this.refreshTitles();
        
        // update hint if currently displayed
        if (this.getActivePanel() instanceof Labeled) {
            Labeled l = (Labeled) this.getActivePanel();
            
            if (l != null) {
                String h = l.getHint();
                
                // An empty hint keeps the previous status text, except on a panel without a
                // parent.
                if (!h.equals("") || !this.getActivePanel().hasParent()) {
                    statusBar.setText(h);
                }
            }
        }
    }

    // refresh menu titles for active panel
    public final void refreshTitles() {
        if (this.getActivePanel() instanceof Labeled) {
            Labeled l = (Labeled) this.getActivePanel();
            
            if (l != null) {
                setLabels(l.getLabel(), l.getDescription()); // set title and description from panel
            }
        }
    }

    // set title and description for menu
    public final void setLabels(String left, String right) {
        // Without a text table the menu fields are left unchanged.
        if (textTable != null) {
            // Labels are keys into the table. The shown text is the attribute for the current
            // language, or empty when the key is absent.
            leftItem = textTable.findChild("QIRY", left); // search text table for label
            rightItem = textTable.findChild("QIRY", right); // search text table for description
            menu.setFields(leftItem != null ? leftItem.getAttribute(AppState.getTitleKey()) : "", rightItem != null ? rightItem.getAttribute(AppState.getTitleKey()) : "");
        }
    }

    // return specified text 
    public static String lookupText(String key) {
        if (textTable != null) {
            TreeElement i = textTable.findChild("QIRY", key); // search text table for specified text
            
            if (i != null) {
                return i.getAttribute(AppState.getTitleKey()) ;
            }
        }
        // An absent table or key yields an empty string.
        return "";
    }
}
