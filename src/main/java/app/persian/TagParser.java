/*
 * Wraps a three-slot integer array of character properties and answers questions about it: slot 1
 * is a type code and slots 0 and 2 are flag words. The static methods read markup from a resource
 * through a Lexer. parseInto turns a token stream into styled rich-text items in a NodeList,
 * keeping a stack of resolved text styles so nested elements inherit their parent's style.
 * parseTree builds a TreeNode hierarchy from nested XVII2SHI elements.
 */
package app.persian;

import app.ui.Widget;

import app.richtext.BoxStyle;
import app.richtext.RichText;
import app.richtext.StyleRegistry;
import app.richtext.TextStyle2;

import tree.NodeList;
import tree.TreeNode;

import lexer.Lexer;

import token.Token;

import app.xml.Attribute;

import app.io.CharSourceReader;
import app.io.ResourceStream;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * Character properties read from the character table, plus the static
 * markup parsers.
 */
public class TagParser {
    /**
     * Index 1 is compared against small type codes; indexes 0 and 2 are tested as bit masks
     * through Widget.
     */
    protected int[] properties;

    /** Returns 1 or 2 for the strong types, 0 otherwise. */
    public final byte getDirection() {
        switch (this.properties[1]) {
            case 1: return 1;
            case 2: return 2;
            default: return 0;
        }
    }

    /** Returns the character's type code from the character table. */
    public final int getType() { return this.properties[1]; }

    public final boolean isLocked() { return Widget.allBits(properties[0], 32); }

    public final boolean isHidden() { return Widget.allBits(properties[2], 2); }

    public final boolean isOpen() { return Widget.allBits(properties[0], 4); }

    public final boolean isStrong() {
        return (properties[1] == 1 || properties[1] == 2);
    }

    /** Tells whether the character is one of the number types (3 and 6). */
    public final boolean isNumeric() {
        return (properties[1] == 3 || properties[1] == 6);
    }

    /**
     * Covers type codes 3 through 7, so both numeric types (3 and 6) count as block types, while
     * the strong types 1 and 2 and type 0 do not.
     */
    public final boolean isBlock() {
        return (properties[1] == 3 || properties[1] == 4
            || properties[1] == 5 || properties[1] == 6 || properties[1] == 7);
    }

	public final boolean isCollapsible() {
	    // Unlike the other flag queries this uses anyBits, with mask 8 on flag word 0.
	    return Widget.anyBits(properties[0], 8);
	}

    public final boolean canBreakAfter() {

    	// A break is allowed only when every check fails: masks 256 and 16 and the open flag (4)
    	// in word 0, and mask 1024 and the hidden flag (2) in word 2. For example, word 0 equal to
    	// 4 makes isOpen true, so this returns false.
    	return !Widget.allBits(properties[0], 256) && !isOpen()
          && !Widget.allBits(properties[2], 1024)
          && !Widget.allBits(properties[0], 16) && !isHidden();
	}

    // ------------------------------------------------------------------------
    // Parses XML documents.
    // ------------------------------------------------------------------------

    public static NodeList parseDocument(String url, BoxStyle defaultBox,
        TextStyle2 defaultText) {

       // The list is created before reading, so the caller gets whatever items were added even
       // when parsing stops early; parseInto's result is not used here.
       NodeList nodes = new NodeList();
       Reader reader = new CharSourceReader(new ResourceStream(url));
       try { TagParser.parseInto(reader, defaultBox, defaultText, nodes); }
       finally { try { reader.close(); } catch (IOException e) {}; }
       return nodes;
    }

    /**
     * Reads tokens into nodeList in document order. Returns true only when a JRXW start tag is
     * met. Returns false after END_DOCUMENT or after an IOException, which is reported through
     * showError.
     */
    public static boolean parseInto(Reader reader, BoxStyle defaultBox,
        TextStyle2 defaultText, NodeList nodeList) {

       try {
           Lexer lexer = null;
           RichText item = null;
           Attribute attr = null;
           Stack markupStack = new Stack();
           // Holds one resolved TextStyle2 per open generic element; its top styles the text, and
           // when it is empty defaultText is used.
           Stack styleStack = new Stack();
           Token token = null;

           // Create a lexer and configure it to skip whitespace.
           lexer = new Lexer(reader);
           lexer.setSkipWhitespace(true);
           lexer.reset();

           do {
               token = lexer.nextToken();

               if (token.getType() == Token.START_TAG) { // element opened
                   if (token.getName().equals("TEKI")) {
                       // Clearing the stack stops styles left open in the previous item from
                       // carrying into the new one.
                       styleStack.removeAllElements();

                       BoxStyle boxStyle = StyleRegistry.getBoxStyle(token.getName());
                       item = nodeList.addItem(boxStyle);

                       // The run is a fixed prefix followed by the RS attribute value, styled with
                       // the text style registered under the tag name.
                       String text = "}\u0084u\u008a"
                           + token.getAttribute("RS").getValue();
                       TextStyle2 textStyle = StyleRegistry.getTextStyle(token.getName());

                       item.addStyledRun(text, textStyle, null);
                   }
                   else if (token.getName().equals("JRXW")) {
                       styleStack.removeAllElements();
                       return true;
                   }
                   else if (token.getName().equals("MJRX")) {
                       // The marker is resolved against the current style and never pushed, so its
                       // end tag must not pop. It is dropped when the attribute is absent or no
                       // item exists yet.
                       attr = token.getAttribute("MH");
                       TextStyle2 textStyle = StyleRegistry.getTextStyle(token.getName());
                       // a style nothing registers: the marker takes the text's style
                       textStyle = StyleRegistry.resolveTextStyle(textStyle,
                           !styleStack.isEmpty() ? (TextStyle2) styleStack.peek() : defaultText, true);
                       if (attr != null && item != null)
                           item.addStyledRun(attr.getValue(), textStyle, attr.getValue());
                   }
                   else if (token.getName().equals("MQK")) {
                       attr = token.getAttribute("VIJ");
                       // Image runs are added only inside an item; the path is "/files/" plus the
                       // decoded attribute value.
                       if (attr != null && item != null)
                           item.addImageRun("/files/" + PersianText.decodeChars(attr.getValue()), 0);
                   }
                   else {
                       // A WX]PI attribute names the box and text styles; without it the tag name
                       // selects the text style.
                       attr = token.getAttribute("WX]PI");

                       // Only T starts a new item; every other generic tag just adds a style
                       // level.
                       if (token.getName().equals("T")) {
                           BoxStyle box = (attr != null)
                               ? StyleRegistry.getBoxStyle(attr.getValue())
                               : defaultBox;

                           item = nodeList.addItem(box);
                       }
                       TextStyle2 tStyle = (attr != null)
                           ? StyleRegistry.getTextStyle(attr.getValue())
                           : StyleRegistry.getTextStyle(token.getName());

                       TextStyle2 cStyle = (!styleStack.isEmpty())
                           ? (TextStyle2)styleStack.peek()
                           : defaultText;
                       // Resolving against the parent before pushing gives nested text the merged
                       // style.
                       tStyle = StyleRegistry.resolveTextStyle(tStyle, cStyle, true);
                       styleStack.addElement(tStyle);
                   }
               }
               else if (token.getType() == Token.TEXT) { // character data
                   // Text that appears before any item has been opened is discarded.
                   if (item != null) {
                       TextStyle2 style = (!styleStack.isEmpty())
                           ? (TextStyle2)styleStack.peek()
                           : defaultText;
                       item.addStyledRun(token.getText(), style, null);
                   }
               }
               else if (token.getType() == Token.END_TAG) { // element closed
                   // These four start tags never push, so their end tags skip the pop. The isEmpty
                   // guard keeps a stray end tag from popping an empty stack.
                   if (!token.getName().equals("TEKI")
                       && !token.getName().equals("JRXW")
                       && !token.getName().equals("MJRX")
                       && !token.getName().equals("MQK")
                       && !styleStack.isEmpty())
                       styleStack.pop();
               }
           } while (token != null && token.getType() != Token.END_DOCUMENT);
       }
       catch(IOException e) { PersiaMidlet.showError("XMLParser", e); }
       return false;
    }

    /**
     * Only XVII2SHI elements count. Each start pushes a node with its attributes, and each end
     * pops it onto its parent. For example, in nested A>B, B is popped and added to A, then A pops
     * with the stack empty, becomes the root, and reading stops.
     */
    public static TreeNode parseTree(String url) {

        Reader reader = new CharSourceReader(new ResourceStream(url));
        try {
            Lexer lexer = new Lexer(reader);
            lexer.setSkipWhitespace(true);

            Attribute attr = null;
            Stack stack = new Stack();
            Token token = null;
            TreeNode root = null, temp = null;

            lexer.reset();

            while ((token = lexer.nextToken()) != null && token.getType() != Token.END_DOCUMENT) {
                if (token.getType() == Token.START_TAG) {
                    if (token.getName().equals("XVII2SHI"))
                        stack.push(new TreeNode(token.getAttributes()));
                }
                else if (token.getType() == Token.END_TAG) {
                    if (token.getName().equals("XVII2SHI")) {
                        // An end tag with no matching start makes the whole result null.
                        if (stack.isEmpty()) return null;

                        temp = (TreeNode)stack.pop();
                        if (stack.isEmpty()) {
                            root = temp;
                            break;
                        }
                        else ((TreeNode)stack.peek()).addChild(temp);
                    }
                }
            }
            // Still null if the document ends before the outermost element closes.
            return root;
        }
        catch(Exception e) { PersiaMidlet.showError("XMLParser", e); }
        finally { try { reader.close(); } catch (IOException e) {}; System.gc(); }
        // Reached after any exception, which is first reported through showError; the finally
        // block closes the reader and requests garbage collection.
        return null;
    }

// ----------------------------------------------------------------------------

    public TagParser(PersianText pme) {
        // All three slots start at zero, so the type code is 0 and getDirection returns 0.
        properties = new int[3];
    }

    /**
     * Leaves properties unassigned; every query method dereferences it, so it must be set before
     * use.
     */
    public TagParser() {}
}
