/*
 * Holds the single on-screen keypad panel shared by other screens, built as a KeypadPanel on
 * devices with pointer events and as a KeyPad otherwise. Callers set its paddings, pick a key
 * table with setIndex, push it onto their screen and route key selections to a listener with
 * setListener. Both of these methods take the same branch as the constructor because AppState
 * fixes hasPointerEvents once. The panel detaches on action 73 or on a pointer press outside its
 * bounds.
 */
import app.ui.Panel;
import app.ui.Labeled;
import app.ui.KeyPad;
import app.ui.KeypadPanel;
import app.ui.PointerTarget;
import app.richtext.StyleRegistry;
import gfx.SkinManager;
import events.SelectionListener;

public final class NavigationBar extends Panel implements Labeled {
    
    /**
     * Built when the class is first used, which also initializes AppState, whose constructor reads
     * the current displayable.
     */
    public static final NavigationBar instance = new NavigationBar();

    private KeyPad keyPad;
    private KeypadPanel keypadPanel;

    // construct
    private NavigationBar() {
        
        // create panel
        setSkin("bdk");
        setAnchor((byte) 1, 32);
        
        // initialize keypad
        if (AppState.hasPointerEvents()) {
            this.keypadPanel = new KeypadPanel();
            this.keypadPanel.setPaddings(2, 2,-2,-2);
            this.keypadPanel.setStyles(SkinManager.getSkin("nek"),
                                       SkinManager.getSkin("aek"),
                                       SkinManager.getSkin("pek"));
            this.keypadPanel.setFont(StyleRegistry.getTextStyle("DCSTS"));
            
            addChild(this.keypadPanel);
        } else {
            this.keyPad = new KeyPad();
            this.keyPad.setPaddings(2,2,-2,-2);
            this.keyPad.setSkins(SkinManager.getSkin("nek"),
                                 SkinManager.getSkin("aek"),
                                    SkinManager.getSkin("pek"));
            this.keyPad.setLabelStyle(StyleRegistry.getTextStyle("DCSTS"));
            
            addChild(this.keyPad);
        }
    }

    // computes optimum size for key
    public final static int getItemHeight() {
        // Key height is four and a half font heights or one eleventh of screen width, whichever is
        // larger; a 14-pixel font on a 240-wide screen gives max(63, 21) = 63.
        return Math.max(StyleRegistry.getTextStyle("DCSTS").getFont().getHeight() * 9 / 2, AppState.getScreenSize().width / 11);
    }

    // overrides Labeled.getLabel()
    public final String getLabel() {
        return "GPSWI";
    }

    // overrides Labeled.getDescription()
    public final String getDescription() {
        return "";
    }

    // overrides Labeled.getHint()
    public final String getHint() {
        return "";
    }
    
    // overrides Panel.handleAction()
    public final void handleAction(int action) {
        
        // detach on request
        switch (action) {
        case 73:
            detach();
            break;
        }
    }
    
    // overrides PointerTarget.pick()
    public final PointerTarget pick(int x, int y) {
        
        // detach on pointer event outside bounds
        if (!getAbsoluteBounds().contains(x, y)) {
            // Returning this rather than the widget underneath keeps the outside tap from reaching
            // other widgets once the keypad closes.
            detach();
            return this;
        }
        return super.pick(x, y);
    }

    // set keypad document to specified text map
    public final void setIndex(int fileIndex) {
        if(AppState.hasPointerEvents())
            keypadPanel.setTable(fileIndex);
        else
            keyPad.setLabelProvider(AppState.getKeypadDocument(fileIndex));
    }

    // set pointer target associated with keypad
    public final void setListener(SelectionListener target) {
        if(AppState.hasPointerEvents())
            keypadPanel.setListener(target);
        else
            keyPad.setListener(target);
    }
}
