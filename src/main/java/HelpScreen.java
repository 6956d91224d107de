/*
 * Shows a prompt label beside a one-line text editor that uses multi-tap scheme 2. On confirmation
 * it decodes what was typed and, if the result is numeric, passes it to Messages.show along with
 * the message field. Action 60 raises the shared NavigationBar keypad over this panel with the
 * editor as its listener. Actions 19 and 17 both detach the panel, the first after handling the
 * input.
 */
import app.ui.Panel;
import app.ui.Labeled;
import app.ui.TextEditor;
import app.ui.TextField;
import app.ui.Widget;
import app.persian.PersianText;
import app.richtext.StyleRegistry;
import messaging.Messages;

public final class HelpScreen extends Panel implements Labeled {

    // members
    String message; // the text to send
    private TextEditor input; // input box
    private TextField label; // info
    
    // construct
    public HelpScreen() {
        
        // adjust layout
        setAnchor((byte) 1, 32);
        setSkin("bnm");
        
        // create label
        this.label = new TextField();
        this.label.setFont(StyleRegistry.getTextStyle("HIJEYPX"));
        this.label.setAlign((byte) 2);
        
        addChild(this.label);
        
        // create text editor
        this.input = new TextEditor();
        this.input.markDirty(true);
        this.input.setFont(StyleRegistry.getTextStyle("HIJEYPX"));
        this.input.setSkin("btd");
        this.input.setMargins(1, 1, 1, 1);
        // Scheme 2 selects the "pn" multi-tap table in AppState, the same index that action 60
        // passes to NavigationBar.setIndex.
        this.input.setMultiTap(AppState.createMultiTap(2));
        
        addChild(this.input);
        
        this.input.focus();
        
        // layout widgets
        layout();
    }

    // layout widgets
    private void layout() {
        // Offsets scale with the font-derived line spacing; with a spacing of 6 the top inset is
        // -2*6-12 = -24 and the bottom inset is -6.
        setPaddings(0, -2 * AppState.getLineSpacing() - 12, 0, -AppState.getLineSpacing());
        this.label.setText(ScreenController.lookupText("TLSRIRYQFIV")); // set default label
        
        // adjust label alignment to match orientation
        // and adjust input box position to avoid overlap
        switch (AppState.getLanguage()) {
            
        // Languages 0 and 1 put the label on one side and shrink the editor from the other by 105,
        // two more than the label's 103 inset, so the two do not overlap. Language 2 mirrors both.
        // Any other language leaves these paddings as they were.
        case 0:
        case 1:
            label.setAnchors(8, 16, 8, 32);
            label.setPaddings(-103, 4, -4, -4);
            input.setPaddings(4, 4, -105, -4);
            break;
            
        case 2:
            label.setAnchors(4, 16, 4, 32);
            label.setPaddings(4, 4, 103, -4);
            input.setPaddings(105, 4, -4, -4);
            break;
        }
    }
    
    // overrides Labeled.getLabel()
    public final String getLabel() {
        return "GERGIP";
    }

    // overrides Labeled.getDescription()
    public final String getDescription() {
        return "IRXIVTLSRRSQSVI";
    }

    // overrides Labeled.getHint()
    public final String getHint() {
        return ScreenController.lookupText("TLSRIRYQFIV");
    }

    // overrides Panel.handleAction()
    public final void handleAction(int action) {
        switch (action) {
        
        // The keypad's top and bottom offsets differ by exactly getItemHeight(), leaving it one
        // key height above the same -2*spacing-12 gap this panel uses.
        case 60:
            // open on-screen keypad
            NavigationBar.instance.setPaddings(4, -2 * AppState.getLineSpacing() - 12 - NavigationBar.getItemHeight(), -4, -2 * AppState.getLineSpacing() - 12);
            NavigationBar.instance.setIndex(2);
            NavigationBar.instance.push(getScreen());
            NavigationBar.instance.setListener(input);
            break;
        
        case 19:
            detach();
            
            // open specified page
            String s;
            // The digit test runs on the PersianText-decoded characters. Non-numeric input is
            // simply dropped, after the panel has already detached.
            if (Widget.isNumeric(s = PersianText.decodeChars(input.getText()))) {
                Messages.show(message, s);
            }
            break;
        
        case 17:
            detach();
            break;
        }
    }
}
