package token;

import java.util.Enumeration;
import java.util.Vector;

import app.xml.Attribute;

/**
 * One event read by lexer.Lexer: a start tag with its attributes, an end
 * tag, a piece of text, or the end of the document.
 */
public final class Token {
    public static final int END_DOCUMENT = 8;
    public static final int END_TAG = 16;
    public static final int START_TAG = 64;
    public static final int TEXT = 128;
    public static final int WHITESPACE = 256;

    private int type;
    private String name;
    private String text;
    private Vector attributes;

    public Token(int type, String name, String text, Vector attributes) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.attributes = (attributes == null) ? new Vector() : attributes;
    }

    /** Returns 64 (start tag), 16 (end tag), 128 (text), 256 (whitespace) or 8 (end of document). */
    public final int getType() {
        return type;
    }

    /** Returns the element name of a start or end tag, null otherwise. */
    public final String getName() {
        return name;
    }

    /** Returns the chars of a text token, null otherwise. */
    public final String getText() {
        return text;
    }

    /** Returns the attribute of the given name, or null if the tag has none. */
    public final Attribute getAttribute(String name) {
        for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
            Attribute attr = (Attribute) e.nextElement();

            if (attr.getName().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    /** Returns the tag's attributes (a Vector of app.xml.Attribute, empty if none). */
    public final Vector getAttributes() {
        return attributes;
    }
}
