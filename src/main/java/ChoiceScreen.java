/*
 * Settings panel with two groups of three check items: the first picks the theme index and the
 * second the language index, both stored through AppState. The constructor builds identical
 * right-to-left CheckItems into two TabGroups and calls layoutGroups. layoutGroups positions them
 * from the line spacing, marks the current AppState values and sets titles through
 * ScreenController.lookupText. handleAction 25 saves the active tabs, rebuilds the home screen and
 * display, then closes. Action 17 closes without saving. Both call layoutGroups again, so the next
 * showing reflects the stored values.
 */
import app.richtext.StyleRegistry;
import app.ui.CheckItem;
import app.ui.Dialog;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.TabGroup;
import app.ui.Widget2;

public final class ChoiceScreen
        extends Panel
        implements Labeled {
    
    /**
     * Gives handleAction access to homeScreen and display, so they can be rebuilt after a change.
     */
    private AppMidlet midlet;
  private TabGroup group1, group2;
  /**
   * Array position matches the counter given to each CheckItem and the AppState value that
   * layoutGroups uses as an index into it.
   */
  private CheckItem[] group1Items = new CheckItem[3];
  private CheckItem[] group2Items = new CheckItem[3];
    
    public ChoiceScreen(AppMidlet midlet) {
        this.midlet = midlet;
        setSkin("iocsc");
        
        // first group of check boxes
    group1 = new TabGroup();
    group1.setRightToLeft(true);
    group1.setAnchor((byte) 3, 16);
    group1.setTheme(StyleRegistry.getTextStyle("QIRY"));

    // The counter gives the three items indexes 0, 1 and 2, in the same order as they are stored
    // in the array.
    int i=0;
    CheckItem item;
    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    group1.addChild(item);
    group1Items[0]=item;

    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    group1.addChild(item);
    group1Items[1]=item;

    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    group1.addChild(item);
    group1Items[2]=item;

    group1.addListener(this);
        addChild(group1);

        // second group of check boxes
    group2 = new TabGroup();
    group2.setRightToLeft(true);
    group2.setAnchor((byte) 3, 16);
    group2.setTheme(StyleRegistry.getTextStyle("QIRY"));

    // The counter restarts, so the second group's items are also numbered 0 to 2.
    i=0;
    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    // Second-group texts are fixed here. First-group texts are set from lookupText in layoutGroups
    // instead.
    item.setText("\u0084oy{\u00ad");
    group2.addChild(item);
    group2Items[0]=item;

    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    item.setText("o\u0087\u0081yp\u00ADq");
    group2.addChild(item);
    group2Items[1]=item;

    item = new CheckItem(i++);
    item.setAnchor((byte) 3, 16);
    item.setTextSkin("ftsl");
    item.setTheme(StyleRegistry.getTextStyle("QIRY"));
    item.setRightToLeft(true);
    item.setBoxSkin("brn");
    item.setCheckSkin("brs");
    item.setText(")RKPMWL");
    group2.addChild(item);
    group2Items[2]=item;

    group2.addListener(this);
        addChild(group2);

	layoutGroups();
    }

    private void layoutGroups() {
    // The items are spaced one line apart: item k (0 to 2) gets (k+1)*s and (k+2)*s as its second
    // and fourth values. With s = 12 these are 12–24, 24–36 and 36–48, inside a group whose fourth
    // value is 10+4*12 = 58.
    setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());

    int s = AppState.getLineSpacing();
    group1.setPaddings(10, 10, -10, 10+4*s);
    group1Items[0].setPaddings(3, s, -3, s+s);
    group1Items[1].setPaddings(3, 2*s, -3, 2*s+s);
    group1Items[2].setPaddings(3, 3*s, -3, 3*s+s);

    // second group below the first one
    int top = 10+4*s;
    group2.setPaddings(10, top+10, -10, top+10+4*s);
    group2Items[0].setPaddings(3, s, -3, s+s);
    group2Items[1].setPaddings(3, 2*s, -3, 2*s+s);
    group2Items[2].setPaddings(3, 3*s, -3, 3*s+s);

    // select proper items
    group2Items[AppState.getLanguage()].setSelected(true);
    group1Items[AppState.getTheme()].setSelected(true);
    
    // Titles and first-group texts are read again on every layout, so they follow whatever lookup
    // is current after a language change.
    group1.setTitle(ScreenController.lookupText("JSRXWM^I"));
    group2.setTitle(ScreenController.lookupText("YMPERK"));
    group1Items[0].setText(ScreenController.lookupText("WQEPPJSRX"));
    group1Items[1].setText(ScreenController.lookupText("QIHMYQJSRX"));
    group1Items[2].setText(ScreenController.lookupText("FMKJSRX"));
    }
    
    public final String getLabel() {
        return "GERGIP";
    }

    public final String getDescription() {
        return "SO";
    }

    public final String getHint() {
        return ScreenController.lookupText("WIXXMRK");
    }

    /**
     * Key events from child widgets are ignored.
     */
    public final void handleKey(
        Widget2 source, int code, int detail) {
    }
    
    public final void handleAction(int id) {
        switch (id) {
            case 25:
            {
                // A dialog stays up while the settings are applied and is dismissed only after the
                // screens are rebuilt.
                Dialog.show(getScreen(),ScreenController.lookupText("[EMX")); // save preferences

                // The values are stored before the home screen and display are rebuilt, so the
                // rebuild sees the new language and theme.
                AppState.setLanguage(group2.getActiveTab().getIndex());
                AppState.setTheme(group1.getActiveTab().getIndex());
                
                // Order: the home screen repopulates and lays out its items before the display
                // relays out, refreshes titles and relayouts with true.
                midlet.homeScreen.populateItems();
                midlet.homeScreen.layout();
                
                midlet.display.layout();
                midlet.display.refreshTitles();
                midlet.display.relayout(true);

                Dialog.dismiss();

                // Detach first, then re-mark from AppState, so a reopened panel starts from the
                // stored values.
                detach();

                layoutGroups();
                break;
            }
            case 17:
            {
                // Cancelling writes nothing to AppState.
                detach();
                layoutGroups(); // shows the current values again
                return;
            }
        }
    }
    
}
