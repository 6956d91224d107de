import ui.Container;
import app.ui.Labeled;
import app.ui.TextItem;
import app.ui.WidgetCanvas;
import app.persian.TagParser;
import app.richtext.StyleRegistry;
import app.richtext.TextStyle;
import tree.TreeElement;

public final class ScreenController extends WidgetCanvas {
    
    // members
    private static TreeElement textTable = TagParser.parseTree(AppMidlet.pageFileName(22)); // text table
    public InfoScreen menu; // main menu
    private TextItem statusBar; // status bar
    private Container frame; // container for panel contents
    TreeElement titleText; // cached text for panel title
    TreeElement subtitleText; // cached text for panel description
    
    // construct
    public ScreenController() {
        
        // create canvas
        setName("bopc");
        
        // create menu
        this.menu = new InfoScreen();
        this.menu.setListener(this);
        
        // create frame for panel contents (container)
        this.frame = new Container();
                
        frame.setName("iotsc");
        frame.setPlacement((byte) 3, 16);
        
        // create status bar
        this.statusBar = new TextItem();
        this.statusBar.setStyle(StyleRegistry.getTextStyle("DCSTS"));
        this.statusBar.setDefaultStyle(TextStyle.plainStyle);
        this.statusBar.enableScrolling(true);
                
        frame.addChild(this.statusBar);
        frame.setListener(this);
        
        // layout widgets
        layout();
    }

    // adjust layout
    public final void layout() {
        this.menu.setPaddings(1, -AppState.getLineSpacing() + 1, -1, -1);
        frame.setPaddings(1, 1, -1, AppState.getLineSpacing() - 1);
    }

    // handle panel attach event
    public final void onWidgetAdded(Container child) {
        if (child == null || !child.equals(getActivePanel())) {
            return;
        }
        // refresh menu on view switch
        if (this.menu != null && this.menu.bodyList != null) {
            
            // focus menu list only for these screens
            if (child instanceof MainScreen || child instanceof OptionsScreen || 
                child instanceof HelpScreen || child instanceof MainMenuScreen ) {
                
                this.menu.bodyList.setFocused(true);
            } else {
                this.menu.bodyList.setFocused(false);
            }
        }
        
        // reset menu on node switch
        this.refreshTitles();
        
        // update hint if currently displayed
        if (this.getActivePanel() instanceof Labeled) {
            Labeled l = (Labeled) this.getActivePanel();
            
            if (l != null) {
                String h = l.getHint();
                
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
    public final void setLabels(String title, String subtitle) {
        if (textTable != null) {
            titleText = textTable.findChild("QIRY", title); // search text table for label
            subtitleText = textTable.findChild("QIRY", subtitle); // search text table for description
            menu.setFields(titleText != null ? titleText.getAttribute(AppState.getTitleKey()) : "", subtitleText != null ? subtitleText.getAttribute(AppState.getTitleKey()) : "");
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
        return "";
    }
}
