import app.ui.ActionItem;
import app.ui.ChoiceList;
import app.ui.Dialog;
import app.ui.ItemList;
import app.ui.ItemList2;
import app.ui.ItemList3;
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

public class AppMidlet extends PersiaMidlet implements PositionListener, KeyHandler, event.CommandHandler
                                                       , event.Focusable {
    private BrowserScreen DocumentViewer;
    private ChoiceScreen displayManager;
    ScreenController display;
    IndexScreen rootContainer;
    private MainMenuScreen2 formItem;
    private MainScreen2 secondaryForm;
    private data.Node dataSource;
    private data.TreeSource pageLink;
    private Stack history;
    public static OptionsScreen session;
    private effect.Effect settings;
    private static ScrollablePanel progressBar;
    private static int exitCommandId = 1;
    private static int aboutCommandId = 2;
    public void startApp() {
        try {
            WidgetCanvas screen = new WidgetCanvas();
            screen.setBackground(new skin.BoxSkin(gfx.Colors.rgb(14, 29, 140)));
            Panel mainContainer = screen.getActivePanel();
            int bannerIndex = 193;
            if(screen.getWidth() > 240) { bannerIndex = 194; }
            archive.Archive bootArchive = new archive.Archive(new archive.ArchiveStream(pageFileName(bannerIndex)));
            MapView background = new MapView();
            skin.Sprite bannerSprite = new skin.Sprite(bootArchive.getEntry(0));
            bannerSprite.getSize();
            background.setBackground(new skin.BoxSkin(gfx.Colors.rgb(14, 29, 140)));
            background.addTile(bannerSprite);
            mainContainer.addChild(background);
            mainContainer.attach(screen);
            screen.show();
            skin.Sprite spinnerSprite = new skin.Sprite(bootArchive.getEntry(1));
            gfx.Size spinnerSize = spinnerSprite.getSize();
            progressBar = new ScrollablePanel(null, new skin.ImageSkin(spinnerSprite, 0xFFFFFF), 0);
            progressBar.setMax(100);
            progressBar.setFlags((byte)1);
            progressBar.setInsets(1, 2, 1, 2);
            progressBar.setRect(-spinnerSize.width / 2, -spinnerSize.height / 2, spinnerSize.width / 2, spinnerSize.height / 2);
            mainContainer.addChild(progressBar);
            bootArchive.close();
            try { bootArchive.load(); } catch(IOException io) { }
            archive.Archive tileArchive = new archive.Archive(new archive.ArchiveStream(pageFileName(1)));
            skin.Skins.getSkin("bopc", new skin.BoxSkin(gfx.Colors.rgb(116, 168, 231), gfx.Colors.rgb(72, 98, 174)));
            skin.Skins.getSkin("iotsc", new skin.GradientSkin((byte)8, gfx.Colors.rgb(185, 211, 240), gfx.Colors.rgb(114, 165, 231)));
            skin.Skins.getSkin("iobsc", new skin.GradientSkin((byte)8, gfx.Colors.rgb(159, 193, 235), gfx.Colors.rgb(120, 169, 230)));
            skin.Skins.getSkin("iocsc", new skin.GradientSkin((byte)8, gfx.Colors.rgb(202, 226, 254), gfx.Colors.rgb(232, 242, 255), 0, 100, gfx.Colors.accent, 1, 0));
            setProgress(4);
            skin.Skins.getSkin("bnm", new skin.BoxSkin(gfx.Colors.rgb(240, 244, 250), gfx.Colors.rgb(116, 129, 143)));
            skin.Skins.getSkin("btd", new skin.BoxSkin(gfx.Colors.rgb(232, 242, 255), gfx.Colors.rgb(131, 152, 181)));
            setProgress(6);
            skin.Skins.getSkin("bdk", new skin.BoxSkin(gfx.Colors.rgb(100, 100, 100), gfx.Colors.rgb(72, 98, 174)));
            skin.Skins.getSkin("nek", new skin.GradientSkin((byte)8, gfx.Colors.accent, gfx.Colors.rgb(228, 228, 228), gfx.Colors.rgb(128, 128, 128)));
            skin.Skins.getSkin("aek", new skin.GradientSkin((byte)8, gfx.Colors.rgb(232, 242, 255), gfx.Colors.rgb(159, 193, 235), gfx.Colors.rgb(128, 128, 128)));
            skin.Skins.getSkin("pek", new skin.GradientSkin((byte)8, gfx.Colors.rgb(228, 228, 228), gfx.Colors.rgb(200, 200, 200), gfx.Colors.rgb(128, 128, 128)));
            setProgress(8);
            skin.RoundSkin gr1 = new skin.RoundSkin(gfx.Colors.rgb(180, 201, 227), gfx.Colors.rgb(77, 121, 175), 3, 3);
            gr1.setDefaultOffset(2);
            skin.Skins.getSkin("blrcs", gr1);
            setProgress(10);
            skin.RoundSkin gr2 = new skin.RoundSkin(gfx.Colors.rgb(153, 188, 237), gfx.Colors.rgb(0, 0, 108), 3, 3);
            skin.Skins.getSkin("tlrcs", gr2);
            setProgress(12);
            skin.Skins.getSkin("ftsl", new skin.BoxSkin(gfx.Colors.rgb(198, 222, 252), gfx.Colors.rgb(0, 0, 200), 1, 1));
            skin.Skins.getSkin("fvtgn", new skin.RoundSkin(gfx.Colors.rgb(198, 222, 252), gfx.Colors.rgb(65, 65, 172), 1, 1, 6, 6));
            setProgress(14);
            skin.Skins.getSkin("fprs", new skin.BoxSkin(gfx.Colors.rgb(25, 95, 215), 0xFFFFFF));
            setProgress(16);
            skin.ImageSkin navNext = new skin.ImageSkin(new skin.Sprite(tileArchive.getEntry(7)));
            navNext.setAlignment(0x03);
            skin.Skins.getSkin("brn", navNext);
            setProgress(20);
            skin.ImageSkin navSelect = new skin.ImageSkin(new skin.Sprite(tileArchive.getEntry(8)));
            navSelect.setAlignment(0x03);
            skin.Skins.getSkin("brs", navSelect);
            setProgress(24);
            skin.ImageSkin backArrow = new skin.ImageSkin(new skin.Sprite(tileArchive.getEntry(15)));
            backArrow.setAlignment(0x03);
            skin.Skins.getSkin("drbk", backArrow);
            setProgress(28);
            skin.ImageSkin separator = new skin.ImageSkin(new skin.Sprite(tileArchive.getEntry(6)));
            skin.Skins.getSkin("sin", separator);
            setProgress(32);
            style.Styles.createBoxStyle("TEKI", true, (byte)4, (short)3, (short)3, (short)5);
            style.Styles.createBoxStyle("XMXPI", true, (byte)4, (short)3, (short)3, (short)5);
            style.Styles.createBoxStyle("HIJEYPX", true, (byte)8, (short)3, (short)3, (short)1);
            style.Styles.createBoxStyle("EHIJEYPX", false, (byte)8, (short)3, (short)3, (short)1);
            setProgress(34);
            style.Styles.registerBoxStyle("JMVWX", new app.richtext.BoxStyle(Config.fontForLanguage(Config.getLanguage()), (byte)8, (short)3, (short)3, (short)0));
            setProgress(36);
            if(!(Config.isTrial())) {
                style.Styles.createTextStyle("HIJEYPX", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(38);
                style.Styles.createTextStyle("drib", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(40);
                style.Styles.createTextStyle("QIRY", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)-4);
                setProgress(42);
                style.Styles.createTextStyle("TEKI", Config.getSecondaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(44);
                style.Styles.createTextStyle("LIEHIV", Config.getPrimaryFont(), gfx.Colors.highlight, 0xFFFFFF, (short)0);
                setProgress(46);
                style.Styles.createTextStyle("DCSTS", Config.getSecondaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(48);
            } else {
                style.Styles.createTextStyle("HIJEYPX", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(38);
                style.Styles.createTextStyle("drib", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(40);
                style.Styles.createTextStyle("QIRY", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)-4);
                setProgress(42);
                style.Styles.createTextStyle("TEKI", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(44);
                style.Styles.createTextStyle("LIEHIV", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(46);
                style.Styles.createTextStyle("DCSTS", Config.getPrimaryFont(), gfx.Colors.textColor, 0xFFFFFF, (short)0);
                setProgress(48);
            }
            archive.Archive chrArchive = new archive.Archive(new archive.ArchiveStream(pageFileName(23)));
            skin.FrameSkin theme = new skin.FrameSkin(
                new skin.Sprite(chrArchive.getEntry(0)),
                new skin.Sprite(chrArchive.getEntry(1)),
                new skin.Sprite(chrArchive.getEntry(2)),
                new skin.Sprite(chrArchive.getEntry(3)),
                gfx.Colors.accent,
                new skin.Sprite(chrArchive.getEntry(4)),
                new skin.Sprite(chrArchive.getEntry(5)),
                new skin.Sprite(chrArchive.getEntry(6)),
                new skin.Sprite(chrArchive.getEntry(7)));
            chrArchive.close();
            try { chrArchive.load(); } catch(IOException io) { }
            Dialog.setContent(style.Styles.getTextStyle("HIJEYPX"), theme);
            settings = new effect.SlideEffect(0x3C, 1);
            document.Documents.register("pn", new document.EmptyDocument());
            setProgress(50);
            if(Config.useAlternatePages()) {
                document.Documents.register("pfa", new document.FileDocument(pageFileName(20)));
                setProgress(54);
                document.Documents.register("pen", new document.FileDocument(pageFileName(21)));
                setProgress(58);
            } else {
                document.Documents.register("pfa", new document.FileDocument(pageFileName(18)));
                setProgress(54);
                document.Documents.register("pen", new document.FileDocument(pageFileName(19)));
                setProgress(58);
            }
            System.gc();
            formItem = new MainMenuScreen2();
            setProgress(60);
            DocumentViewer = new BrowserScreen();
            DocumentViewer.setListener((event.Focusable)this);
            DocumentViewer.getMenu().addListener(this);
            setProgress(62);
            history = new Stack();
            displayManager = new ChoiceScreen(this);
            setProgress(64);
            dataSource = parse.Parser.parseTree(pageFileName(24));
            setProgress(66);
            pageLink = new data.TreeSource(dataSource);
            setProgress(74);
            session = new OptionsScreen();
            setProgress(76);
            display = new ScreenController();
            display.menu.commands.addListener(this);
            if(Config.isCallbackEnabled()) { display.menu.callback.setListener(this); }
            setProgress(78);
            rootContainer = new IndexScreen();
            rootContainer.attach(AppMidlet.this.display);
            rootContainer.pageList.addListener(this);
            rootContainer.pageList.addEffect(settings);
            setProgress(80);
            display.relayout(true);
            rootContainer.setTiles(tileArchive);
            setProgress(94);
            tileArchive.close();
            try { tileArchive.load(); } catch(IOException io) { }
            System.gc();
            setProgress(100);
            Thread.sleep(500);
            display.show();
            history.push(rootContainer);
            display.onWidgetAdded(this);
            progressBar = null;
            if(!(Config.isActivated())) {
                Dialog.showQuestion(display, aboutCommandId, ScreenController.lookupText("VIKMWXIV"), 5, AppMidlet.this);
                display.menu.setLabels(ScreenController.lookupText("GERGIP"), ScreenController.lookupText("SO"));
            }
        } catch(Exception ex) {
            PersiaMidlet.handleError(getClass().getName(), ex);
        }
    }
    public static void setProgress(int level) {
        if(progressBar != null) { progressBar.setScroll(level); }
    }
    public void pauseApp() { }
    public void destroyApp(boolean unconditional) { }
    public final boolean supportsPointer() { return false; }
    public final void handleKey(Widget2 sender, int key, int status) {
        if(sender instanceof ItemList) {
            if(key == 512) {
                if(status == 101) {
                    if(!(display.getActivePanel().handleSoftKey(-6))) {
                        handleSoftKey(-6);
                    }
                } else if(status == 102) {
                    if(!(display.getActivePanel().handleSoftKey(-7))) {
                        handleSoftKey(-7);
                    }
                }
            }
        } else if(sender instanceof ChoiceList || sender instanceof ItemList2 ||
                sender instanceof ItemList3) {
            if(key == 512) {
                handleSoftKey(8);
            }
        } else if(sender instanceof ActionItem) {
            if(key == 512 && status == 10) {
                handleAction(60);
            }
        }
    }
    public final boolean handlesKey(int key) { return false; }
    public final void handleAction(int action) {
        switch(action) {
            case 1:
                Dialog.showQuestion(display, exitCommandId, ScreenController.lookupText("GSRJMVQI\\MX"), 10, AppMidlet.this);
                display.menu.setLabels(ScreenController.lookupText("RS"), ScreenController.lookupText("]IW"));
                return;
            case 2: {
                while(history.size() > 1) { history.pop(); }
                Panel activePanel = (Panel)history.peek();
                if(activePanel != null) { activePanel.attach(AppMidlet.this.display); }
                return;
            }
            case 3:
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
                    while(source instanceof data.FilteredSource) {
                        data.FilteredSource filter = (data.FilteredSource)source;
                        selectedIndex = filter.mapIndex(selectedIndex);
                        source = filter.getSource();
                    }
                    if(!(source instanceof data.TreeSource)) {
                        break;
                    }
                    data.TreeSource tree = (data.TreeSource)source;
                    data.Node selectedNode = tree.getRoot().getChild(selectedIndex);
                    String nodeType = selectedNode.getAttribute("MRJS");
                    if(nodeType.equals("FSSO8EFPI")) {
                        String fileId = pageFileName(Integer.valueOf(parse.TextDecoder.decodeChars(selectedNode.getAttribute("FSSO-H"))));
                        if(getClass().getResourceAsStream(fileId) != null) {
                            openPage(new data.TreeSource(parse.Parser.parseTree(fileId)));
                        }
                    } else if(nodeType.equals("XI\\X")) {
                        String fileId = pageFileName(Integer.valueOf(parse.TextDecoder.decodeChars(selectedNode.getAttribute("PMRO"))));
                        String title = selectedNode.toString();
                        if(getClass().getResourceAsStream(fileId) != null) {
                            openTextPage(parse.Parser.parseDocument(fileId, style.Styles.getBoxStyle("HIJEYPX"), style.Styles.getTextStyle("HIJEYPX")), title);
                        }
                    } else if(nodeType.equals("FSSO8MXPI")) {
                        Dialog.showBusy(display, ScreenController.lookupText("[EMX"));
                        data.Node currentNode = this.dataSource.getChild(selectedIndex);
                        String firstId = parse.TextDecoder.decodeChars(currentNode.getAttribute("JEVWM-H"));
                        String secondId = parse.TextDecoder.decodeChars(currentNode.getAttribute("EVEFMG-H"));
                        String thirdId = parse.TextDecoder.decodeChars(currentNode.getAttribute("IRKPMWL-H"));
                        int currentId = formItem.selector.currentId;
                        formItem.firstPageId = Integer.valueOf(firstId);
                        formItem.secondPageId = Integer.valueOf(secondId);
                        formItem.thirdPageId = Integer.valueOf(thirdId);
                        // keep the selector's language only when one of the new pages is the one already shown
                        if(formItem.firstPageId != currentId && formItem.secondPageId != currentId && formItem.thirdPageId != currentId) {
                            formItem.language = 1;
                        } else {
                            formItem.language = formItem.selector.language;
                        }
                        boolean changed;
                        switch(formItem.language) {
                            case 0:
                                changed = formItem.selector.select(formItem.firstPageId, formItem.language);
                                break;
                            case 1:
                                changed = formItem.selector.select(formItem.secondPageId, formItem.language);
                                break;
                            case 2:
                                changed = formItem.selector.select(formItem.thirdPageId, formItem.language);
                                break;
                            default:
                                changed = true;
                                break;
                        }
                        if(changed) {
                            formItem.viewer.setSource(formItem.selector, true);
                            if(formItem.isReady()) {
                                formItem.viewer.scrollTo(0, 0, (byte)2);
                            }
                        }
                        String firstTitle = currentNode.getAttribute("EVEFMG");
                        String secondTitle = currentNode.getAttribute("EVEFMG");
                        String thirdTitle = currentNode.getAttribute("IRKPMWL");
                        formItem.firstTitle = firstTitle;
                        formItem.secondTitle = secondTitle;
                        formItem.thirdTitle = thirdTitle;
                        formItem.attach(AppMidlet.this.display);
                        history.push(formItem);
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
                if(display.isShown()) {
                    if(display.getActivePanel() instanceof IndexScreen) {
                        Panel activePanel = display.getActivePanel();
                        int rowCount = ((IndexScreen)activePanel).pageList.safeCount();
                        switch(rowCount) {
                            case 0: {
                                    if(Config.getLanguage() == 2) {
                                        pageLink.setAttributeName("IRKPMWL");
                                    } else if(Config.isReadingMode()) {
                                        pageLink.setAttributeName("JEVWM");
                                    } else {
                                        pageLink.setAttributeName("EVEFMG");
                                    }
                                    openPage(pageLink);
                                    break;
                                }
                            case 1: {
                                    if(secondaryForm == null) {
                                        secondaryForm = new MainScreen2();
                                        secondaryForm.list.addListener(AppMidlet.this);
                                    }
                                    if(Config.getLanguage() == 2) {
                                        pageLink.setAttributeName("IRKPMWL");
                                    } else if(Config.isReadingMode()) {
                                        pageLink.setAttributeName("JEVWM");
                                    } else {
                                        pageLink.setAttributeName("EVEFMG");
                                    }
                                    secondaryForm.pages.setModel(pageLink, Config.recent);
                                    secondaryForm.attach(AppMidlet.this.display);
                                    history.push(secondaryForm);
                                    break;
                                }
                            case 2: {
                                    displayManager.show(display);
                                    break;
                                }
                            case 3: {
                                    Dialog.showBusy(display, ScreenController.lookupText("[EMX"));
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(14 + Config.getLanguage()), style.Styles.getBoxStyle("JMVWX"), style.Styles.getTextStyle("HIJEYPX")), ScreenController.lookupText("EFSYXTVSKVEQ"));
                                    Dialog.dismiss();
                                    break;
                                }
                            case 4: {
                                    Dialog.showBusy(display, ScreenController.lookupText("[EMX"));
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(11 + Config.getLanguage()), style.Styles.getBoxStyle("JMVWX"), style.Styles.getTextStyle("HIJEYPX")), ScreenController.lookupText("EFSYXMRWXMXYXI"));
                                    Dialog.dismiss();
                                    break;
                                }
                            case 5: {
                                    Dialog.showBusy(display, ScreenController.lookupText("[EMX"));
                                    openTextPage(XmlMenuScreen.parseXml(pageFileName(190 + Config.getLanguage()), style.Styles.getBoxStyle("JMVWX"), style.Styles.getTextStyle("HIJEYPX")), ScreenController.lookupText("LIPT"));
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
                Dialog.showMessage(display, ScreenController.lookupText("PEXIV"), 1);
                display.menu.setLabels(ScreenController.lookupText(""), ScreenController.lookupText("SO"));
                break;
        }
        if(display.isShown() && display.getActivePanel() instanceof event.Focusable) {
            ((event.Focusable)display.getActivePanel()).handleAction(action);
        }
    }
    public final void onPosition(int dialogId, int choice) {
        switch(choice) {
            case 1:
                if(dialogId == aboutCommandId) {
                    messaging.Messages.show("Sample Vendor: Sahifah", "00980000000000");
                    Config.markLoaded();
                }
                break;
            case 2:
                if(dialogId == exitCommandId) {
                    Config.instance.saveState();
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
    public final boolean handleSoftKey(int key) {
        Display.getDisplay(this).getCurrent();
        switch(key) {
            case -7: {
                    data.Node currentNode = display.rightItem;
                    if(display.isShown() && currentNode != null) {
                        if(currentNode.isLeaf()) {
                            String selectedAction = parse.TextDecoder.decodeChars(currentNode.getAttribute("MH"));
                            if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                        } else {
                            DocumentViewer.setIcon(new data.TreeSource(currentNode));
                            DocumentViewer.push(display);
                        }
                    }
                    return true;
                }
            case -6: {
                    data.Node currentNode = display.leftItem;
                    if(display.isShown() && currentNode != null) {
                        if(currentNode.isLeaf()) {
                            String selectedAction = parse.TextDecoder.decodeChars(currentNode.getAttribute("MH"));
                            if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                        } else {
                            DocumentViewer.setIcon(new data.TreeSource(currentNode));
                            DocumentViewer.push(display);
                        }
                    }
                    return true;
                }
            case -11: {
                    data.Node currentNode = display.leftItem;
                    String selectedAction = null;
                    if(display.isShown() && currentNode != null) {
                        selectedAction = parse.TextDecoder.decodeChars(currentNode.getAttribute("MH"));
                        if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                    }
                    return true;
                }
            case 8: {
                    String selectedAction = null;
                    if(display.isShown() && display.rightItem != null) {
                        selectedAction = parse.TextDecoder.decodeChars(display.rightItem.getAttribute("MH"));
                        if(selectedAction.length() > 0) { handleAction(Integer.parseInt(selectedAction)); }
                    }
                    return true;
                }
            default: {
                    return false;
                }
        }
    }
    private void openPage(tree.TextSource source) {
        MainScreen popupFrame = new MainScreen(true);
        int language = Config.getLanguage();
        tree.TextSource whiteSpaceTrimmer = source;
        if(whiteSpaceTrimmer != popupFrame.commandList.getItemSource()) {
            popupFrame.commandList.setSource(whiteSpaceTrimmer);
        }
        popupFrame.scrollPane.setSource(Config.createCategory(Config.toIndex(language)));
        popupFrame.relayout();
        popupFrame.attach(AppMidlet.this.display);
        history.push(popupFrame);
        popupFrame.commandList.addListener(AppMidlet.this);
    }
    private void openTextPage(text.Document source, String title) {
        XmlMenuScreen popupFrame = new XmlMenuScreen(title);
        XmlMenuScreen next = popupFrame;
        if(popupFrame.menu.getModel() != source) {
            popupFrame.menu.setModel(source, true);
        }
        next.attach(AppMidlet.this.display);
        history.push(next);
    }
    public static String pageFileName(int index) {
        String output = Integer.toString(index);
        String spacer = "0000".substring(0, 4 - output.length());
        output = new StringBuffer().append(spacer).append(output).toString();
        output = new StringBuffer().append("/files/dat").append(output).toString();
        output = new StringBuffer().append(output).append(".psd").toString();
        return output;
    }
}
