/*
 * Menu panel that shows a tree of records in one of three modes (0, 1, 2), with a scrollbar beside
 * the TreeView and a layout that depends on the language. The menu starts disabled. Action 12
 * enables it; 17 disables it and clears marking and selection; 14 starts marking; 19 pushes the
 * shared PageListScreen with the selected text; 10 opens the search screen on this menu. Actions
 * 27, 28 and 29 switch to modes 1, 0 and 2. Each saves the current mode's position, reopens the
 * PageSource on the target mode's record id, and restores the target's saved position.
 */
import app.persian.PersianText;
import app.ui.Dialog;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.ScrollPane;
import app.ui.Scrollbar;
import app.ui.TreeView;
import events.ChangeListener;
import lookup.Lookup;

/**
 * کلاس مربوط به یکی از صفحات منوی نمایش دهنده مجموعه رکوردهای یک برنامه.  
 * در واقع کلاس مربوط به صفحات تکست،حدیث،تفسیر که درختنمای مربوطه را به عنوان منوی آن برنامه
 * نمایش می دهد.
 *
 */
public final class MainMenuScreen2
        extends Panel
        implements Labeled,
        ChangeListener {

    /** tree view containing the menu items */
    TreeView menu;
    /**
     * Scrollbar handed to the TreeView. Its anchor side and paddings are chosen per language in
     * layoutItems.
     */
    private Scrollbar settings;

    /** نوع برنامه نمایش داده شده مربوط به این صفحه که شامل تفسیر،تکست و حدیث می باشد
     */    
    int mode;
    /** record opened when switching to mode 2 */    
    int englishId;

    /**
     * Saved positions per mode, written when leaving a mode and passed to selectRow on return:
     * savedX1/savedY1 for mode 1, savedX2/savedY2 for mode 0, posX1/posY1 for mode 2.
     */
    private int savedY1;
    private int savedY2;

    /** source of pages */    
    PageSource state;
    /** برنامه منتخب
     */    
    int arabicId;

    // hints for navigation between modes
    private int posX1;
    private int posY1;
    /** record opened when switching to mode 0 */    
    int farsiId;
    private int savedX1;
    private int savedX2;

    /** hints shown for modes 0, 1 and 2 */
    String farsiTitle;
    String arabicTitle;
    String englishTitle;

    /**
     * سازنده صفحه
     */
    public MainMenuScreen2() {
        // The mode starts from the stored language, so mode and language share the values 0 to 2.
        mode = AppState.getLanguage();

        // Every saved position starts at 0; savedX2 and savedY2 get 0 as the field default. The
        // first visit to any mode therefore selects row 0 at position 0.
        arabicId = 0; // remember last visited book 
        posX1 = 0;
        savedY1 = posY1 = 0;
        farsiId = 0;
        savedX1 = 0;

        setSkin("iocsc");

        settings = new Scrollbar(false);
        settings.setRange(50, 10000);
        settings.setSkin("blrcs");
        settings.setThumbSkin("tlrcs");
        // One twelfth of the shorter screen side, but at least 25. A 240x320 screen gives 20,
        // which is raised to 25; a 480x800 screen gives 40.
        int settingsHeight =
                Math.max(25, Math.min(
                        AppState.getScreenSize().width,
                        AppState.getScreenSize().height) / 12);
        settings.setRange(settingsHeight, settingsHeight);
        addChild(settings);

        // create menu and receive events
        menu = new TreeView(null, settings);
        menu.setInteractive(true);
        // The panel registers itself as the menu's change listener.
        menu.addListener(this);
        // start with the menu disabled
        menu.setEnabled(false);
        addChild(menu);
        menu.focus();

        // initialize menu state object
        state = new PageSource();

	    layoutItems();
    }

    /**
     * Called from the constructor and again on each attach, so a language change is picked up the
     * next time the panel is shown.
     */
    private void layoutItems() {
    	// main view
        setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());

        // layout
        switch (AppState.getLanguage()) {
        case 0:
        case 1:
            // Languages 0 and 1 use anchor 4 and a right-to-left menu; language 2 uses anchor 8
            // and a left-to-right menu. In each case the menu padding leaves room for the
            // scrollbar plus the ScrollPane default margin. Any other value leaves the earlier
            // settings unchanged.
            settings.setAnchors(4, 16, 4, 32);
            settings.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -2);
            menu.setRightToLeft(true);
            menu.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -1);
            break;

        case 2:
            settings.setAnchors(8, 16, 8, 32);
            settings.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -2);
            menu.setRightToLeft(false);
            menu.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -1);
            break;
        }

        // Scrolling moves one line of the primary font at a time.
        menu.setScrollStep(AppState.getPrimaryFont().getHeight());
    }

    /** {@inheritDoc} */
    public final String getLabel() {
        // The label key depends only on whether the menu is enabled. Every action here that
        // changes that state calls refreshTitles afterwards.
        if (!menu.isEnabled()) {
            return "FEGO";
        } else {
            return "GERGIP";
        }
    }

    /** {@inheritDoc} */
    public final String getDescription() {
        if (!menu.isEnabled()) {
            // While the menu is disabled, the key follows the mode, and any mode other than 0 or 1
            // uses the last key.
            switch (mode) {
            case 0:
                return "JFSSOQSVI";
            case 1:
                return "EFSSOQSVI";
            default:
                return "IFSSOQSVI";
            }
        } else {
            if (!menu.isMarking()) {
                return "WXEVXWIPIGX";
            } else {
                return "WIRH";
            }
        }
    }

    /** {@inheritDoc} */
    public final String getHint() {
        // None of the three titles is assigned in this class, so getHint returns null until other
        // code sets the title for the current mode.
        switch (mode) {
        case 0:
            return farsiTitle;
        case 1:
            return arabicTitle;
        default:
            return englishTitle;
        }
    }

    /** {@inheritDoc} */
    public final void handleAction(int id) {
        switch (id) {
        case 10:
            // open the search screen on this menu
            AppMidlet.searchScreen.setSelection(menu, mode);
            AppMidlet.searchScreen.push(getScreen());
            return;

        case 12:
            menu.setEnabled(true);
            ((ScreenController) getScreen()).refreshTitles();
            return;
            
        case 17:        	
            menu.setEnabled(false);
            menu.setMarking(false);
            menu.clearSelection();
            // refresh title
            ((ScreenController) getScreen()).refreshTitles();
            return;

        case 14:
            menu.setMarking(true);
            ((ScreenController) getScreen()).refreshTitles();
            break;

        case 19:
            // Does nothing when the selection is empty. The PageListScreen instance is created on
            // first use and then reused. Marking is switched off before the screen is pushed, and
            // the method returns.
            if (!menu.getSelection().isEmpty()) {
                if (PageListScreen.instance == null) {
                    PageListScreen.instance = new PageListScreen();
                }
                menu.setMarking(false);
                PageListScreen.instance.message =
                    menu.getSelectedText(true) + PersianText.decodeChars(ScreenController.lookupText("YVP"));
                PageListScreen.instance.push(getScreen());
                return;
            }
            break;

        // switch among different menu modes

        case 27:
            // Does nothing if mode 1 is already active, so repeated presses do not overwrite saved
            // positions.
            if (mode != 1) {
                Dialog.show(getScreen(), ScreenController.lookupText("[EMX"));
                // Example: leaving mode 0 with last index 7 and fillVisible 3 stores savedX2 = 7
                // and savedY2 = 3. Action 28 later restores row (7, 3).
                if (mode == 0) {
                    savedX2 = menu.getLastIndex();
                    savedY2 = menu.fillVisible();
                } else if (mode == 2) {
                    posX1 = menu.getLastIndex();
                    posY1 = menu.fillVisible();
                }
                mode = 1;
                // Order matters: open the source, set it as the model, relayout, and only then
                // restore the position. Restoring earlier would apply the saved row to the
                // previous mode's rows.
                state.open(arabicId, 1);
                menu.setModel(state, false);
                menu.relayout(true);
                menu.selectRow(savedX1, savedY1, (byte) 1);

                ((ScreenController) getScreen()).refreshTitles();
                Dialog.dismiss();
            }
            break;

        case 28:
            // Entering mode 0 saves the position of mode 1 or mode 2 into that mode's own pair and
            // restores savedX2/savedY2.
            if (mode != 0) {
                Dialog.show(getScreen(), ScreenController.lookupText("[EMX"));
                if (mode == 1) {
                    savedX1 = menu.getLastIndex();
                    savedY1 = menu.fillVisible();
                } else if (mode == 2) {
                    posX1 = menu.getLastIndex();
                    posY1 = menu.fillVisible();
                }
                mode = 0;
                state.open(farsiId, 0);
                menu.setModel(state, false);
                menu.relayout(true);
                menu.selectRow(savedX2, savedY2, (byte) 1);

                ((ScreenController) getScreen()).refreshTitles();
                Dialog.dismiss();
            }
            break;

        case 29:
            // Entering mode 2 saves the position of mode 1 or mode 0 and restores posX1/posY1,
            // using englishId as the record.
            if (mode != 2) {
                Dialog.show(getScreen(), ScreenController.lookupText("[EMX"));
                if (mode == 1) {
                    savedX1 = menu.getLastIndex();
                    savedY1 = menu.fillVisible();
                } else if (mode == 0) {
                    savedX2 = menu.getLastIndex();
                    savedY2 = menu.fillVisible();
                }
                mode = 2;
                state.open(englishId, 2);
                menu.setModel(state, false);
                menu.relayout(true);
                menu.selectRow(posX1, posY1, (byte) 1);

                ((ScreenController) getScreen()).refreshTitles();

                Dialog.dismiss();
            }
            break;
        }
    }

    protected final void onHide() {
        super.onHide();
        // Detaches any lookup attached to the menu while the panel is hidden.
        menu.setLookup((Lookup) null);
    }

    public final boolean onKeyPressed(int code) {
        // Returns false so key presses are never consumed here.
        return false;
    }

    protected final void onAttached() {
        // The layout is rebuilt before the row is selected, so selection uses the current language
        // layout.
        super.onAttached();
        layoutItems();
        // on attach, select the first item
        if (menu.getLastIndex() != 0) {
            // Skipped when the last index is already 0.
            menu.selectRow(0, 0, (byte) 2);
        }
    }

}
