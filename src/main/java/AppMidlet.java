/*
 * Starts the application and routes all of its user input. startApp draws a splash screen with a
 * progress bar, registers skins, text styles, a dialog frame and text documents, builds the
 * screens, then switches to the home screen. Navigation keeps a stack of panels in history with
 * homeScreen at the bottom: opening a list or text page pushes a new panel, and the back and home
 * actions pop panels. List keys become soft-key codes, soft keys become numeric actions read from
 * menu tree nodes, and handleAction either opens a screen itself or passes the action to the
 * focused panel. Dialog answers come back through onPosition, which tells the exit dialog and the
 * startup dialog apart by their ids.
 */
import app.ui.ActionItem;
import app.ui.ChoiceList;
import app.ui.Dialog;
import app.ui.ItemList;
import app.ui.ItemList2;
import ui.IconList;
import app.ui.KeyHandler;
import app.ui.MapView;
import app.ui.Panel;
import app.ui.PositionListener;
import app.ui.ScrollablePanel;
import app.ui.WidgetCanvas;
import app.ui.Widget2;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Display;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * Registers itself as the listener of lists, buttons, the popup menu and dialogs, so all their
 * callbacks arrive at the methods below.
 */
public class AppMidlet extends PersiaMidlet implements PositionListener, KeyHandler, event.CommandHandler
                                                       , event.Focusable {
    /**
     * Popup browser that is re-rooted at a menu node each time a soft key points at a node with
     * children.
     */
    private BrowserScreen popupMenu;
    private ChoiceScreen settingsScreen;
    ScreenController display;
    IndexScreen homeScreen;
    /**
     * Single multi-language page viewer that is reused: each opening overwrites its ids, mode and
     * titles instead of building a new viewer.
     */
    private MainMenuScreen2 pageViewer;
    /**
     * Created on the first use of home row 1 and reused afterwards, so its list listener is added
     * only once.
     */
    private MainScreen2 favoritesScreen;
    private tree.TreeElement dataSource;
    /**
     * Root list over the tree parsed from file 24. Its attribute name is switched to match the
     * language before each opening, so the screens that share it show titles in the current
     * language.
     */
    static tree.ElementText pageLink;
    /**
     * Panels in the order they were opened. startApp pushes homeScreen first, and the list, page,
     * favorites and viewer openings push on top of it.
     */
    private Stack history;
    public static OptionsScreen searchScreen;
    private anim.Animation selectionEffect;
    /**
     * Set only while startApp runs and cleared to null at its end, after which setProgress does
     * nothing.
     */
    private static ScrollablePanel progressBar;
    /**
     * Dialog id of the exit confirmation. onPosition compares the dialog id against this and
     * aboutCommandId to tell the two dialogs apart.
     */
    private static int exitCommandId = 1;
    /**
     * Dialog id of the dialog shown at startup when AppState is not enabled.
     */
    private static int aboutCommandId = 2;
    public void startApp() {
        try {
            WidgetCanvas screen = new WidgetCanvas();
            screen.setBackground(new gfx.Repeater(geom.Align.rgb(14, 29, 140)));
            Panel mainContainer = screen.getActivePanel();
            // Screens wider than 240 pixels load the banner archive at index 194, others 193. For
            // example, a 320-pixel-wide canvas loads /files/dat0194.psd.
            int bannerIndex = 193;
            if(screen.getWidth() > 240) { bannerIndex = 194; }
            archive.Archive bootArchive = new archive.Archive(new app.io.ResourceStream(pageFileName(bannerIndex)));
            MapView background = new MapView();
            gfx.LoadableImage bannerSprite = new gfx.LoadableImage(bootArchive.getEntry(0));
            bannerSprite.getSize();
            background.setBackground(new gfx.Repeater(geom.Align.rgb(14, 29, 140)));
            background.setImage(bannerSprite);
            mainContainer.addChild(background);
            // The splash screen is attached and shown before the loading below, so the progress
            // bar can be drawn while that loading runs.
            mainContainer.attach(screen);
            screen.show();
            gfx.LoadableImage spinnerSprite = new gfx.LoadableImage(bootArchive.getEntry(1));
            geom.Size spinnerSize = spinnerSprite.getSize();
            progressBar = new ScrollablePanel(null, new gfx.ImageItem(spinnerSprite, 0xFFFFFF), 0);
            progressBar.setMax(100);
            progressBar.setFlags((byte)1);
            progressBar.setAnchors(1, 2, 1, 2);
            // The paddings reach half the spinner size on each side of the anchor. For example, a
            // 32x16 sprite gives -16, -8, 16, 8.
            progressBar.setPaddings(-spinnerSize.width / 2, -spinnerSize.height / 2, spinnerSize.width / 2, spinnerSize.height / 2);
            mainContainer.addChild(progressBar);
            // The boot archive is released as soon as its two images are read. The tile archive
            // opened next stays open until the home screen has loaded its images from it.
            bootArchive.release();
            try { bootArchive.close(); } catch(IOException io) { }
            archive.Archive tileArchive = new archive.Archive(new app.io.ResourceStream(pageFileName(1)));
            gfx.SkinManager.putSkin("bopc", new gfx.Repeater(geom.Align.rgb(116, 168, 231), geom.Align.rgb(72, 98, 174)));
            gfx.SkinManager.putSkin("iotsc", new gfx.SegmentedBarPainter((byte)8, geom.Align.rgb(185, 211, 240), geom.Align.rgb(114, 165, 231)));
            gfx.SkinManager.putSkin("iobsc", new gfx.SegmentedBarPainter((byte)8, geom.Align.rgb(159, 193, 235), geom.Align.rgb(120, 169, 230)));
            gfx.SkinManager.putSkin("iocsc", new gfx.SegmentedBarPainter((byte)8, geom.Align.rgb(202, 226, 254), geom.Align.rgb(232, 242, 255), 0, 100, geom.Align.accent, 1, 0));
            // Progress values climb from 4 to 100 during startup. Each call moves the bar only
            // while progressBar is set.
            setProgress(4);
            gfx.SkinManager.putSkin("bnm", new gfx.Repeater(geom.Align.rgb(240, 244, 250), geom.Align.rgb(116, 129, 143)));
            gfx.SkinManager.putSkin("btd", new gfx.Repeater(geom.Align.rgb(232, 242, 255), geom.Align.rgb(131, 152, 181)));
            setProgress(6);
            gfx.SkinManager.putSkin("bdk", new gfx.Repeater(geom.Align.rgb(100, 100, 100), geom.Align.rgb(72, 98, 174)));
            gfx.SkinManager.putSkin("nek", new gfx.SegmentedBarPainter((byte)8, geom.Align.accent, geom.Align.rgb(228, 228, 228), geom.Align.rgb(128, 128, 128)));
            gfx.SkinManager.putSkin("aek", new gfx.SegmentedBarPainter((byte)8, geom.Align.rgb(232, 242, 255), geom.Align.rgb(159, 193, 235), geom.Align.rgb(128, 128, 128)));
            gfx.SkinManager.putSkin("pek", new gfx.SegmentedBarPainter((byte)8, geom.Align.rgb(228, 228, 228), geom.Align.rgb(200, 200, 200), geom.Align.rgb(128, 128, 128)));
            setProgress(8);
            gfx.RoundedRepeater gr1 = new gfx.RoundedRepeater(geom.Align.rgb(180, 201, 227), geom.Align.rgb(77, 121, 175), 3, 3);
            gr1.setDefaultOffset(2);
            gfx.SkinManager.putSkin("blrcs", gr1);
            setProgress(10);
            gfx.RoundedRepeater gr2 = new gfx.RoundedRepeater(geom.Align.rgb(153, 188, 237), geom.Align.rgb(0, 0, 108), 3, 3);
            gfx.SkinManager.putSkin("tlrcs", gr2);
            setProgress(12);
            gfx.SkinManager.putSkin("ftsl", new gfx.Repeater(geom.Align.rgb(198, 222, 252), geom.Align.rgb(0, 0, 200), 1, 1));
            gfx.SkinManager.putSkin("fvtgn", new gfx.RoundedRepeater(geom.Align.rgb(198, 222, 252), geom.Align.rgb(65, 65, 172), 1, 1, 6, 6));
            setProgress(14);
            gfx.SkinManager.putSkin("fprs", new gfx.Repeater(geom.Align.rgb(25, 95, 215), 0xFFFFFF));
            setProgress(16);
            // Entries 7, 8, 15 and 6 of the tile archive become image skins. Alignment 0x03 is set
            // on the first three but not on the separator.
            gfx.ImageItem navNext = new gfx.ImageItem(new gfx.LoadableImage(tileArchive.getEntry(7)));
            navNext.setAlignment(0x03);
            gfx.SkinManager.putSkin("brn", navNext);
            setProgress(20);
            gfx.ImageItem navSelect = new gfx.ImageItem(new gfx.LoadableImage(tileArchive.getEntry(8)));
            navSelect.setAlignment(0x03);
            gfx.SkinManager.putSkin("brs", navSelect);
            setProgress(24);
            gfx.ImageItem backArrow = new gfx.ImageItem(new gfx.LoadableImage(tileArchive.getEntry(15)));
            backArrow.setAlignment(0x03);
            gfx.SkinManager.putSkin("drbk", backArrow);
            setProgress(28);
            gfx.ImageItem separator = new gfx.ImageItem(new gfx.LoadableImage(tileArchive.getEntry(6)));
            gfx.SkinManager.putSkin("sin", separator);
            setProgress(32);
            // The two box styles created with a false flag and the one registered below differ
            // from the others only in their flag and last value, as passed here.
            app.richtext.StyleRegistry.createBoxStyle("TEKI", true, (byte)4, (short)3, (short)3, (short)5);
            app.richtext.StyleRegistry.createBoxStyle("XMXPI", true, (byte)4, (short)3, (short)3, (short)5);
            app.richtext.StyleRegistry.createBoxStyle("HIJEYPX", true, (byte)8, (short)3, (short)3, (short)1);
            app.richtext.StyleRegistry.createBoxStyle("EHIJEYPX", false, (byte)8, (short)3, (short)3, (short)1);
            setProgress(34);
            // The first flag of this box style is computed once, from whether the current language
            // is valid. A later language change does not update it.
            app.richtext.StyleRegistry.registerBoxStyle("JMVWX", new app.richtext.BoxStyle(AppState.isValidLanguage(AppState.getLanguage()), (byte)8, (short)3, (short)3, (short)0));
            setProgress(36);
            // Both branches register the same six style names. Outside trial mode, two of them use
            // the secondary font and one uses the highlight color; in trial mode all six use the
            // primary font and the text color.
            if(!(AppState.isTrial())) {
                app.richtext.StyleRegistry.createTextStyle("HIJEYPX", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(38);
                app.richtext.StyleRegistry.createTextStyle("drib", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(40);
                app.richtext.StyleRegistry.createTextStyle("QIRY", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)-4);
                setProgress(42);
                app.richtext.StyleRegistry.createTextStyle("TEKI", AppState.getSecondaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(44);
                app.richtext.StyleRegistry.createTextStyle("LIEHIV", AppState.getPrimaryFont(), geom.Align.highlight, 0xFFFFFF, (short)0);
                setProgress(46);
                app.richtext.StyleRegistry.createTextStyle("DCSTS", AppState.getSecondaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(48);
            } else {
                app.richtext.StyleRegistry.createTextStyle("HIJEYPX", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(38);
                app.richtext.StyleRegistry.createTextStyle("drib", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(40);
                app.richtext.StyleRegistry.createTextStyle("QIRY", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)-4);
                setProgress(42);
                app.richtext.StyleRegistry.createTextStyle("TEKI", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(44);
                app.richtext.StyleRegistry.createTextStyle("LIEHIV", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(46);
                app.richtext.StyleRegistry.createTextStyle("DCSTS", AppState.getPrimaryFont(), geom.Align.textColor, 0xFFFFFF, (short)0);
                setProgress(48);
            }
            // Dialogs get the first text style and a frame built from the eight images of archive
            // 23 plus the accent color. The archive is closed once those images have been read.
            archive.Archive chrArchive = new archive.Archive(new app.io.ResourceStream(pageFileName(23)));
            gfx.NinePatch theme = new gfx.NinePatch(
                new gfx.LoadableImage(chrArchive.getEntry(0)),
                new gfx.LoadableImage(chrArchive.getEntry(1)),
                new gfx.LoadableImage(chrArchive.getEntry(2)),
                new gfx.LoadableImage(chrArchive.getEntry(3)),
                geom.Align.accent,
                new gfx.LoadableImage(chrArchive.getEntry(4)),
                new gfx.LoadableImage(chrArchive.getEntry(5)),
                new gfx.LoadableImage(chrArchive.getEntry(6)),
                new gfx.LoadableImage(chrArchive.getEntry(7)));
            chrArchive.release();
            try { chrArchive.close(); } catch(IOException io) { }
            Dialog.setContent(app.richtext.StyleRegistry.getTextStyle("HIJEYPX"), theme);
            // A single bounce effect is created here and attached to the home list further down.
            selectionEffect = new anim.BounceAnimation(0x3C, 1);
            text.Document.register("pn", new text.TextDocument());
            setProgress(50);
            // An AppState device check picks the files behind the two documents: files 20 and 21
            // when the check holds, files 18 and 19 otherwise.
            if(AppState.isNokia()) {
                text.Document.register("pfa", new text.TextDocument(pageFileName(20)));
                setProgress(54);
                text.Document.register("pen", new text.TextDocument(pageFileName(21)));
                setProgress(58);
            } else {
                text.Document.register("pfa", new text.TextDocument(pageFileName(18)));
                setProgress(54);
                text.Document.register("pen", new text.TextDocument(pageFileName(19)));
                setProgress(58);
            }
            System.gc();
            pageViewer = new MainMenuScreen2();
            setProgress(60);
            popupMenu = new BrowserScreen();
            // The popup menu reports back to this midlet both as its listener and through its
            // model.
            popupMenu.setListener(this);
            popupMenu.getModel().addListener(this);
            setProgress(62);
            history = new Stack();
            settingsScreen = new ChoiceScreen(this);
            setProgress(64);
            // The main tree is parsed once from file 24 and wrapped by pageLink. Home row 0 and
            // the favorites screen both use pageLink.
            dataSource = app.persian.TagParser.parseTree(pageFileName(24));
            setProgress(66);
            pageLink = new tree.ElementText(dataSource);
            setProgress(74);
            searchScreen = new OptionsScreen();
            setProgress(76);
            display = new ScreenController();
            display.menu.titleLabel.addListener(this);
            // The keypad button is listened to only on devices that report pointer events.
            if(AppState.hasPointerEvents()) { display.menu.keypadButton.addListener(this); }
            setProgress(78);
            homeScreen = new IndexScreen();
            // homeScreen is attached before relayout so that it is included in the layout. Its
            // images are then read from the tile archive, which is still open.
            homeScreen.attach(AppMidlet.this.display);
            homeScreen.pageList.addListener(this);
            homeScreen.pageList.addEffect(selectionEffect);
            setProgress(80);
            display.relayout(true);
            homeScreen.loadImages(tileArchive);
            setProgress(94);
            tileArchive.release();
            try { tileArchive.close(); } catch(IOException io) { }
            System.gc();
            setProgress(100);
            // Keeps the full progress bar on screen for half a second before the main display
            // replaces the splash screen.
            Thread.sleep(500);
            display.show();
            // homeScreen becomes the bottom of history; action 2 pops back down to it.
            history.push(homeScreen);
            display.setCommandHandler(this);
            progressBar = null;
            // When AppState is not enabled, a dialog with id aboutCommandId opens at once.
            // onPosition receives the answer and may mark the state loaded or exit the
            // application.
            if(!(AppState.isEnabled())) {
                Dialog.showWithListener(display, aboutCommandId, ScreenController.lookupText("VIKMWXIV"), 5, AppMidlet.this);
                display.menu.setFields(ScreenController.lookupText("GERGIP"), ScreenController.lookupText("SO"));
            }
        } catch(Exception ex) {
            // Any exception stops the rest of startup and is reported through showError under this
            // class's name.
            PersiaMidlet.showError(getClass().getName(), ex);
        }
    }
    /**
     * Moves the splash bar to level, on the 0 to 100 scale set by setMax. Calls made before the
     * bar exists or after startup has finished are ignored.
     */
    public static void setProgress(int level) {
        if(progressBar != null) { progressBar.setScroll(level); }
    }
    public void pauseApp() { }
    public void destroyApp(boolean unconditional) { }
    public final boolean supportsPointer() { return false; }
    /**
     * Turns list key events into soft-key codes; the return value of handleSoftKey is not used
     * here.
     */
    public final void handleKey(Widget2 sender, int key, int status) {
        if(sender instanceof ItemList) {
            // For an ItemList, key 512 with status 101 first offers -6 to the active panel, and
            // handleSoftKey receives -6 only if the panel returns false. Status 102 does the same
            // with -7.
            if(key == 512) {
                if(status == 101) {
                    if(!(display.getActivePanel().onKeyPressed(-6))) {
                        handleSoftKey(-6);
                    }
                } else if(status == 102) {
                    if(!(display.getActivePanel().onKeyPressed(-7))) {
                        handleSoftKey(-7);
                    }
                }
            }
        } else if(sender instanceof ChoiceList || sender instanceof ItemList2 ||
                sender instanceof IconList) {
            // Choice, second item and icon lists map key 512 to code 8, which runs the action
            // stored on display.rightItem.
            if(key == 512) {
                handleSoftKey(8);
            }
        } else if(sender instanceof ActionItem) {
            // An ActionItem raises action 60 only for key 512 with status 10.
            if(key == 512 && status == 10) {
                handleAction(60);
            }
        }
    }
    public final boolean handlesKey(int key) { return false; }
    /**
     * Actions 1, 2 and 3 return directly. Action 13 returns when the home screen handles it.
     * Actions 4 and 6 return unless the selected list's source does not end in an element list.
     * Actions 7 and 9 are swallowed. Every other action, including 68, reaches the Focusable
     * forwarding at the end.
     */
    public final void handleAction(int action) {
        switch(action) {
            case 1:
                // Only asks for confirmation under exitCommandId. The actual exit happens in
                // onPosition, on choice 2, after the state is saved.
                Dialog.showWithListener(display, exitCommandId, ScreenController.lookupText("GSRJMVQI\\MX"), 10, AppMidlet.this);
                display.menu.setFields(ScreenController.lookupText("RS"), ScreenController.lookupText("]IW"));
                return;
            case 2: {
                // Pops every panel above the bottom one. For example, a stack of home, list and
                // page ends as home alone, which is then reattached.
                while(history.size() > 1) { history.pop(); }
                Panel activePanel = (Panel)history.peek();
                if(activePanel != null) { activePanel.attach(AppMidlet.this.display); }
                return;
            }
            case 3:
                // Back does nothing while the popup browser is active. Otherwise the top panel is
                // dropped and the panel beneath it is reattached.
                if(!(display.getActivePanel() instanceof BrowserScreen)) {
                    history.pop();
                    ((Panel)history.peek()).attach(AppMidlet.this.display);
                }
                return;
            case 4:
            case 6: {
                tree.TextSource source = null;
                int selectedIndex = 0;
                if(display.getActivePanel() instanceof MainScreen ||
                        display.getActivePanel() instanceof MainScreen2) {
                    if(display.getActivePanel() instanceof MainScreen) {
                        source = ((MainScreen)display.getActivePanel()).commandList.getItemSource();
                        selectedIndex = ((MainScreen)display.getActivePanel()).commandList.getSelectedIndex();
                    } else {
                        source = ((MainScreen2)display.getActivePanel()).list.getItemSource();
                        selectedIndex = ((MainScreen2)display.getActivePanel()).list.getSelectedIndex();
                    }
                    // Unwinds filtered lists one layer at a time, each getIndex mapping the shown
                    // row to its row in the source beneath. For example, if a filter's getIndex(2)
                    // returns 5, row 5 of its source is used, so the final index addresses the
                    // unfiltered tree.
                    while(source instanceof tree.FilteredText) {
                        tree.FilteredText filter = (tree.FilteredText)source;
                        selectedIndex = filter.getIndex(selectedIndex);
                        source = filter.getSource();
                    }
                    // A chain that ends in any other kind of source leaves the switch, and the
                    // action is forwarded to the active panel.
                    if(!(source instanceof tree.ElementText)) {
                        break;
                    }
                    tree.ElementText tree = (tree.ElementText)source;
                    tree.TreeElement selectedNode = tree.getNode().getChild(selectedIndex);
                    // The node's type attribute chooses between a nested list, a single text page
                    // and the multi-language viewer. Any other type opens nothing.
                    String nodeType = selectedNode.getAttribute("MRJS");
                    if(nodeType.equals("FSSO8EFPI")) {
                        // The file index is stored as an attribute decoded by PersianText. For
                        // example, a decoded 37 opens /files/dat0037.psd. A non-numeric value
                        // makes parseInt throw.
                        String fileId = pageFileName(Integer.parseInt(app.persian.PersianText.decodeChars(selectedNode.getAttribute("FSSO-H"))));
                        // The resource is opened only to test that it exists and is closed
                        // straight away. If the file is missing, the screen stays as it is.
                        java.io.InputStream in = getClass().getResourceAsStream(fileId);
                        if(in != null) {
                            try { in.close(); } catch(IOException io) { }
                            tree.ElementText table = new tree.ElementText(app.persian.TagParser.parseTree(fileId));
                            table.setAttributeName(tree.getAttributeName()); // the titles of the list it is opened from
                            openPage(table);
                        }
                    } else if(nodeType.equals("XI\\X")) {
                        String fileId = pageFileName(Integer.parseInt(app.persian.PersianText.decodeChars(selectedNode.getAttribute("PMRO"))));
                        // The selected row's own text becomes the page title.
                        String title = selectedNode.toString();
                        java.io.InputStream in = getClass().getResourceAsStream(fileId);
                        if(in != null) {
                            try { in.close(); } catch(IOException io) { }
                            openTextPage(app.persian.TagParser.parseDocument(fileId, app.richtext.StyleRegistry.getBoxStyle("HIJEYPX"), app.richtext.StyleRegistry.getTextStyle("HIJEYPX")), title);
                        }
                    } else if(nodeType.equals("FSSO8MXPI")) {
                        // A wait dialog covers the parsing and is dismissed at the end of this
                        // branch.
                        Dialog.show(display, ScreenController.lookupText("[EMX"));
                        tree.TreeElement currentNode = selectedNode;
                        String farsiId = app.persian.PersianText.decodeChars(currentNode.getAttribute("JEVWM-H"));
                        String arabicId = app.persian.PersianText.decodeChars(currentNode.getAttribute("EVEFMG-H"));
                        String englishId = app.persian.PersianText.decodeChars(currentNode.getAttribute("IRKPMWL-H"));
                        // The page currently open is read before the three ids are replaced,
                        // because the comparison below needs it.
                        int currentId = pageViewer.state.currentPage;
                        pageViewer.farsiId = Integer.parseInt(farsiId);
                        pageViewer.arabicId = Integer.parseInt(arabicId);
                        pageViewer.englishId = Integer.parseInt(englishId);
                        // keep the selector's language only when one of the new pages is the one already shown
                        if(pageViewer.farsiId != currentId && pageViewer.arabicId != currentId && pageViewer.englishId != currentId) {
                            pageViewer.mode = 1;
                        } else {
                            pageViewer.mode = pageViewer.state.mode;
                        }
                        boolean changed;
                        // Each mode opens its own id: 0 opens farsiId, 1 opens arabicId, 2 opens
                        // englishId. For example, with page 12 shown and new ids 40, 41 and 42,
                        // mode becomes 1 and page 41 opens. An unknown mode opens nothing but
                        // still counts as changed.
                        switch(pageViewer.mode) {
                            case 0:
                                changed = pageViewer.state.open(pageViewer.farsiId, pageViewer.mode);
                                break;
                            case 1:
                                changed = pageViewer.state.open(pageViewer.arabicId, pageViewer.mode);
                                break;
                            case 2:
                                changed = pageViewer.state.open(pageViewer.englishId, pageViewer.mode);
                                break;
                            default:
                                changed = true;
                                break;
                        }
                        // Only a changed state rebinds the menu model. Row 0 is selected only when
                        // the viewer reports that it is ready.
                        if(changed) {
                            pageViewer.menu.setModel(pageViewer.state, true);
                            if(pageViewer.isReady()) {
                                pageViewer.menu.selectRow(0, 0, (byte)2);
                            }
                        }
                        String farsiTitle = currentNode.getAttribute("JEVWM");
                        String arabicTitle = currentNode.getAttribute("EVEFMG");
                        String englishTitle = currentNode.getAttribute("IRKPMWL");
                        pageViewer.farsiTitle = farsiTitle;
                        pageViewer.arabicTitle = arabicTitle;
                        pageViewer.englishTitle = englishTitle;
                        // The viewer is pushed onto history on every opening, so back returns to
                        // the list it was opened from.
                        pageViewer.attach(AppMidlet.this.display);
                        history.push(pageViewer);
                        Dialog.dismiss();
                    }
                }
                return;
            }
            case 7:
                return;
            case 9:
                return;
            case 13:
                // Home screen row selection. When the display is hidden or another panel is
                // active, the action falls through to the Focusable forwarding below.
                if(display.isShown()) {
                    if(display.getActivePanel() instanceof IndexScreen) {
                        Panel activePanel = display.getActivePanel();
                        // rowCount holds the index of the selected row.
                        int rowCount = ((IndexScreen)activePanel).pageList.getSelectedIndex();
                        switch(rowCount) {
                            case 0: {
                                    // The language chooses the attribute read for titles: language
                                    // 2 takes one name, reading mode another, and everything else
                                    // a third. Row 1 repeats the same choice.
                                    if(AppState.getLanguage() == 2) {
                                        pageLink.setAttributeName("IRKPMWL");
                                    } else if(AppState.isReadingMode()) {
                                        pageLink.setAttributeName("JEVWM");
                                    } else {
                                        pageLink.setAttributeName("EVEFMG");
                                    }
                                    openPage(pageLink);
                                    break;
                                }
                            case 1: {
                                    if(favoritesScreen == null) {
                                        favoritesScreen = new MainScreen2();
                                        favoritesScreen.list.addListener(AppMidlet.this);
                                    }
                                    if(AppState.getLanguage() == 2) {
                                        pageLink.setAttributeName("IRKPMWL");
                                    } else if(AppState.isReadingMode()) {
                                        pageLink.setAttributeName("JEVWM");
                                    } else {
                                        pageLink.setAttributeName("EVEFMG");
                                    }
                                    // Each opening hands the list pageLink and AppState.recent
                                    // again, so it shows the current language and the current
                                    // recent entries.
                                    favoritesScreen.items.setSource(pageLink, AppState.recent);
                                    favoritesScreen.attach(AppMidlet.this.display);
                                    history.push(favoritesScreen);
                                    break;
                                }
                            case 2: {
                                    settingsScreen.push(display);
                                    break;
                                }
                            case 3: {
                                    Dialog.show(display, ScreenController.lookupText("[EMX"));
                                    // Rows 3, 4 and 5 open text pages whose file index is a base
                                    // plus the language number. For example, language 1 gives
                                    // files 15, 12 and 191. A wait dialog covers each parse.
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(14 + AppState.getLanguage()), app.richtext.StyleRegistry.getBoxStyle("JMVWX"), app.richtext.StyleRegistry.getTextStyle("HIJEYPX")), ScreenController.lookupText("EFSYXTVSKVEQ"));
                                    Dialog.dismiss();
                                    break;
                                }
                            case 4: {
                                    Dialog.show(display, ScreenController.lookupText("[EMX"));
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(11 + AppState.getLanguage()), app.richtext.StyleRegistry.getBoxStyle("JMVWX"), app.richtext.StyleRegistry.getTextStyle("HIJEYPX")), ScreenController.lookupText("EFSYXMRWXMXYXI"));
                                    Dialog.dismiss();
                                    break;
                                }
                            case 5: {
                                    Dialog.show(display, ScreenController.lookupText("[EMX"));
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(190 + AppState.getLanguage()), app.richtext.StyleRegistry.getBoxStyle("JMVWX"), app.richtext.StyleRegistry.getTextStyle("HIJEYPX")), ScreenController.lookupText("LIPT"));
                                    Dialog.dismiss();
                                    break;
                                }
                            default:
                                break;
                        }
                        return;
                    }
                }
                break;
            case 68:
                // Shows a message dialog and fills the menu fields, then falls through, so the
                // active panel also receives action 68.
                Dialog.showMessage(display, ScreenController.lookupText("PEXIV"), 1);
                display.menu.setFields(ScreenController.lookupText(""), ScreenController.lookupText("SO"));
                break;
        }
        // Fallback for any action not consumed above: the active panel receives the same number if
        // it is Focusable.
        if(display.isShown() && display.getActivePanel() instanceof event.Focusable) {
            ((event.Focusable)display.getActivePanel()).handleAction(action);
        }
    }
    /**
     * Dialog callback, where dialogId is the id given to showWithListener and choice is the
     * answer. Choice 1 on the startup dialog shows a message and marks AppState loaded. Choice 4
     * on that dialog exits without saving. Choice 2 on the exit dialog saves and exits. All other
     * pairs do nothing.
     */
    public final void onPosition(int dialogId, int choice) {
        switch(choice) {
            case 1:
                if(dialogId == aboutCommandId) {
                    messaging.Messages.show("Sample Vendor: Sahifah", "00980000000000");
                    AppState.markLoaded();
                }
                break;
            case 2:
                if(dialogId == exitCommandId) {
                    // The state is saved before notifyDestroyed, which ends the midlet.
                    AppState.instance.saveState();
                    destroyApp(false);
                    notifyDestroyed();
                }
                break;
            case 4:
                if(dialogId == aboutCommandId) {
                    destroyApp(false);
                    notifyDestroyed();
                }
                break;
        }
    }
    /**
     * Codes -7 and -6 act on display.rightItem and leftItem. A leaf runs the action number stored
     * in its attribute; a node with children opens the popup menu rooted at it. Code -11 runs
     * leftItem's action even when it has children, and code 8 does the same for rightItem. These
     * four codes return true even when nothing ran; any other code returns false.
     */
    public final boolean handleSoftKey(int key) {
        Display.getDisplay(this).getCurrent();
        switch(key) {
            case -7: {
                    tree.TreeElement currentNode = display.rightItem;
                    if(display.isShown() && currentNode != null) {
                        if(currentNode.isLeaf()) {
                            // An empty attribute runs nothing. A non-numeric attribute makes
                            // parseInt throw.
                            String selectedAction = app.persian.PersianText.decodeChars(currentNode.getAttribute("MH"));
                            if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                        } else {
                            // The shared popupMenu is re-rooted at this node and pushed onto the
                            // display again.
                            popupMenu.setRoot(new tree.ElementText(currentNode));
                            popupMenu.push(display);
                        }
                    }
                    return true;
                }
            case -6: {
                    tree.TreeElement currentNode = display.leftItem;
                    if(display.isShown() && currentNode != null) {
                        if(currentNode.isLeaf()) {
                            String selectedAction = app.persian.PersianText.decodeChars(currentNode.getAttribute("MH"));
                            if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                        } else {
                            popupMenu.setRoot(new tree.ElementText(currentNode));
                            popupMenu.push(display);
                        }
                    }
                    return true;
                }
            case -11: {
                    tree.TreeElement currentNode = display.leftItem;
                    String selectedAction = null;
                    if(display.isShown() && currentNode != null) {
                        selectedAction = app.persian.PersianText.decodeChars(currentNode.getAttribute("MH"));
                        if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                    }
                    return true;
                }
            case 8: {
                    String selectedAction = null;
                    if(display.isShown() && display.rightItem != null) {
                        selectedAction = app.persian.PersianText.decodeChars(display.rightItem.getAttribute("MH"));
                        if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                    }
                    return true;
                }
            default: {
                    return false;
                }
        }
    }
    /**
     * Builds a new MainScreen on every call, so the panels beneath it in history keep their own
     * state. Multi-tap input is set for the current language before layout. The listener is added
     * after the panel is pushed, so key events from its list come back to handleKey.
     */
    private void openPage(tree.TextSource source) {
        MainScreen popupFrame = new MainScreen(true);
        int language = AppState.getLanguage();
        // The source is set only when it differs from the one the new screen already holds.
        if(source != popupFrame.commandList.getItemSource()) {
            popupFrame.commandList.setSource(source);
        }
        popupFrame.scrollPane.setMultiTap(AppState.createMultiTap(AppState.toIndex(language)));
        popupFrame.layout();
        popupFrame.attach(AppMidlet.this.display);
        history.push(popupFrame);
        popupFrame.commandList.addListener(AppMidlet.this);
    }
    /**
     * Opens rich-text pages with a new titled panel each time. The model is set unless the panel
     * already holds it, and the panel is then attached and pushed onto history.
     */
    private void openTextPage(tree.NodeCollection source, String title) {
        XmlMenuScreen popupFrame = new XmlMenuScreen(title);
        if(popupFrame.menu.getModel() != source) {
            popupFrame.menu.setModel(source, true);
        }
        popupFrame.attach(AppMidlet.this.display);
        history.push(popupFrame);
    }
    /**
     * Zero-pads index to four digits inside a fixed path. For example, 24 gives /files/dat0024.psd
     * and 194 gives /files/dat0194.psd. An index of five or more digits makes substring throw.
     */
    public static String pageFileName(int index) {
        String output = Integer.toString(index);
        String spacer = "0000".substring(0, 4 - output.length());
        output = new StringBuffer().append(spacer).append(output).toString();
        output = new StringBuffer().append("/files/dat").append(output).toString();
        output = new StringBuffer().append(output).append(".psd").toString();
        return output;
    }
}
