/*
 * Menu panel like MainMenuScreen2 but with a fixed title and no mode switching, plus a static
 * parseXml that reads a resource through the Lexer into a NodeList of RichText paragraphs. Parsing
 * keeps a Stack of resolved TextStyle2 values. Each start tag pushes a style resolved against the
 * top of the stack (or the given textStyle), each end tag pops one, and text runs take the top
 * style. Two tag names open a new paragraph with a box style, and one tag with a reference
 * attribute adds an image run under "/files/".
 */
import app.persian.PersianText;
import app.richtext.BoxStyle;
import app.richtext.RichText;
import app.richtext.StyleRegistry;
import app.richtext.TextStyle2;
import app.ui.Labeled;
import app.ui.Panel;
import app.ui.ScrollPane;
import app.ui.Scrollbar;
import app.ui.TreeView;
import lexer.Lexer;
import lookup.Lookup;
import app.io.CharSourceReader;
import app.io.ResourceStream;
import token.Token;
import app.xml.Attribute;
import tree.NodeList;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import ixribex.microedition.midlet.PersiaMidlet;

public final class XmlMenuScreen extends Panel implements Labeled {

    /**
     * tree view containing the menu items
     */
    TreeView menu;
    private Scrollbar settings;

    /**
     * Returned unchanged by getHint.
     */
    private String title;
    
    /**
     * سازنده صفحه
     */
    public XmlMenuScreen(String title) {
	this.title = title;
	
        setSkin("iocsc");

        settings = new Scrollbar(false);
        settings.setRange(50, 10000);
        settings.setSkin("blrcs");
        settings.setThumbSkin("tlrcs");
        // One twelfth of the shorter screen side, but never below 25.
        int settingsHeight =
                Math.max(25, Math.min(
                        AppState.getScreenSize().width,
                        AppState.getScreenSize().height) / 12);
        settings.setRange(settingsHeight, settingsHeight);
        addChild(settings);

        // create menu and receive events
        menu = new TreeView(null, settings);
        menu.setInteractive(true);
        menu.addListener(this);
        // start with the menu disabled
        menu.setEnabled(false);
        addChild(menu);
        menu.focus();

	    // layoutItems runs only here, so the scrollbar side and menu direction follow the language
	    // at construction time.
	    layoutItems();
    }

    private void layoutItems() {
    	// main view
        setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());

        // layout
        switch (AppState.getLanguage()) {
        // Languages 0 and 1 use anchor 4 and right-to-left; language 2 mirrors this. Any other
        // value leaves the defaults unchanged.
        case 0:
        case 1:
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

        menu.setScrollStep(AppState.getPrimaryFont().getHeight());
    }

    /** {@inheritDoc} */
    public final String getLabel() {
        if (!menu.isEnabled()) {
            return "FEGO";
        } else {
            return "GERGIP";
        }
    }

    /** {@inheritDoc} */
    public final String getDescription() {
        // the mode of XML menu is static
        if (!menu.isEnabled()) {
            // While disabled, the description uses one fixed key instead of a per-mode key.
            return "XI\\XQSVI";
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
        // the mode of XML menu is static
    	return title;
    }

    /** {@inheritDoc} */
    public final void handleAction(int id) {
        switch (id) {
        case 10:
            // open the search screen on this menu
            AppMidlet.searchScreen.setSelection(menu, AppState.getLanguage());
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
            // Marking is left unchanged here. The list screen is created on first use and reused,
            // and with an empty selection nothing happens.
            if (!menu.getSelection().isEmpty()) {
                if (PageListScreen.instance == null) {
                    PageListScreen.instance = new PageListScreen();
                }
                PageListScreen.instance.message = menu.getSelectedText(true) +
                    PersianText.decodeChars(ScreenController.lookupText("YVP"));
                PageListScreen.instance.push(getScreen());
            }
            break;
        }
    }

    protected final void onHide() {
        super.onHide();
        // Detaches any lookup attached to the menu while the panel is hidden.
        menu.setLookup((Lookup) null);
    }

    public static NodeList parseXml(String fileName, BoxStyle box, TextStyle2 textStyle) {
	// Always returns a container, even if reading fails; it then holds only the paragraphs added
	// before the error.
	NodeList container = new NodeList();
	
	Reader r = new CharSourceReader(new ResourceStream(fileName));
	parseXmlStream(r, box, textStyle, container);
	// Failures while closing the reader are ignored.
	try {
	    r.close();
	} catch (IOException ex) {
	}
	
	return container;
    }
    
    /**
     * parsing method for xml-like data
     */
    private static NodeList parseXmlStream(
    		Reader r, BoxStyle box, TextStyle2 textStyle, NodeList container) {
        try {
            Token element = null;
            Lexer lexer = new Lexer(r);

            // Text is dropped until the first paragraph tag creates a paragraph.
            RichText currentParagraph = null; 
            // Holds one resolved style for each start tag seen but not yet popped; entries are
            // cast back to TextStyle2.
            Stack state = new Stack();

            // should tag names be case sensitive?
            lexer.setSkipWhitespace(/*skipWhitespace=*/true);
            lexer.reset();
            do {
                // Reset for every token, so a box style never carries over to the next tag.
                BoxStyle paragraphStyle = null;
                element = lexer.nextToken();
                switch (element.getType()) {
                case Token.START_TAG:
                    {
                    TextStyle2 style = null;
                    // The "WX]PI" attribute names a style. For a "T" tag it chooses the box style,
                    // and for any tag without a fixed text style it chooses the text style. ref is
                    // assigned only while checking the image tag.
                    Attribute me = element.getAttribute("WX]PI"), ref;

                    // "XMXPI" always uses the box style registered under its own name, while "T"
                    // uses the style named by the attribute. Either falls back to the box argument
                    // when the lookup yields null.
                    if (element.getName().equals("XMXPI") || element.getName().equals("T")) {
                        	//new paragraph
                        	if (element.getName().equals("XMXPI")) {
                        		paragraphStyle = StyleRegistry.getBoxStyle("XMXPI");
                        	}else if (me != null) {
                                paragraphStyle = StyleRegistry.getBoxStyle(me.getValue());
                            }
                            if (paragraphStyle == null) {
                                paragraphStyle = box;
                            }
                            currentParagraph = container.addItem(paragraphStyle);
                        }

                    // Two fixed names map to fixed text styles. The image tag adds an image only
                    // when it has the "VIJ" attribute and a paragraph is open; otherwise it is
                    // handled like any other tag.
                    if (element.getName().equals("L\u0015")) {
                            style = StyleRegistry.getTextStyle("LIEHIV");
                        }
                    else if (element.getName().equals("L\u0016")) {
                            style = StyleRegistry.getTextStyle("E]EL");
                        }
                        else if (element.getName().equals("MQK")
                                && (ref = element.getAttribute("VIJ")) != null
                                && currentParagraph != null) {
                            // The image path is "/files/" followed by the decoded attribute value,
                            // with alignment 0.
                            currentParagraph.addImageRun("/files/" + PersianText.decodeChars(ref.getValue()), /*alignment = */0);
                        }
                        // default style
                    if (style == null) {
                        // Fallback order: the style named by the attribute, then the style
                        // registered under the tag name.
                        if (me != null) {
                            style = StyleRegistry.getTextStyle(me.getValue());
                        } else {
                            style = StyleRegistry.getTextStyle(element.getName());
                        }
                    }

                    // resolve style
                    TextStyle2 parentStyle;
                    // Every start tag pushes exactly one resolved style, image and paragraph tags
                    // included, so end tags stay paired with it. Example: "T" pushes s1, a nested
                    // tag pushes s2 resolved against s1, text uses s2, and its end tag pops back
                    // to s1.
                    if (!state.isEmpty()) {
                        parentStyle = (TextStyle2) state.peek();
                    } else {
                        parentStyle = textStyle;
                    }
                    state.addElement(StyleRegistry.resolveTextStyle(style, parentStyle, true));
                    break;
                }

                case Token.END_TAG:
                    // Pops only once a paragraph exists and the stack is not empty. End tags
                    // before the first paragraph leave the stack unchanged.
                    if ((currentParagraph != null) && !state.isEmpty()) {
                        state.pop();
                    }
                    break;

                case Token.TEXT:
                	if (currentParagraph != null) {
                		// With no open tag, text falls back to the textStyle argument.
                		TextStyle2 style = state.isEmpty() ? textStyle : (TextStyle2) state.peek();
                		String str = element.getText();
                		currentParagraph.addStyledRun(str, style, null);
                    }
                    break;
                }
            } while ((element != null) && (element.getType() != Token.END_DOCUMENT));
        } catch (IOException ex) {
            // Read errors are reported through showError, and the container keeps what was parsed
            // so far.
            PersiaMidlet.showError("XMLParser", ex);
        } finally {
            // The reader is closed in every case, and close failures are ignored.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ex1) {
                }
            }
        }
        // Returns the same container that was passed in, now filled.
        return container;
    }
}
