package lexer;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import app.xml.Attribute;
import token.Token;

/**
 * A small pull lexer for the XML of the resources. The text is encoded (each
 * char is an index into the character table), so every markup char is taken
 * from {@link #markupChars}, which AppState re-encodes once the table is loaded;
 * names may hold any char that is not markup or whitespace (whitespace being
 * every char up to the space). `<x/>` gives a start then an end tag;
 * comments, `<!...>` and `<?...?>` are skipped; entities are not decoded.
 */
public final class Lexer {
    /** The markup chars, in this order: < > / = " ' ! ? - and the space. */
    public static String markupChars = "<>/=\"'!?- ";

    private Reader reader;
    /**
     * The one char read ahead, or -1 at the end. Every method leaves it on the first char it has
     * not used.
     */
    private int next;
    private boolean skipWhitespace;
    /**
     * The tag whose end tag the next call returns after a `<x/>`.
     */
    private String pendingEnd;
    /**
     * These are copies made by reset(). A later change to markupChars has no effect until reset()
     * runs again.
     */
    private char lt, gt, slash, eq, quot, apos, bang, quest, dash, space;

    public Lexer(Reader reader) throws IOException {
        this.reader = reader;
        // The markup chars must be set before the first char is compared with them.
        reset();
        next = reader.read();
    }

    /** When set, text made only of whitespace is dropped instead of given as a 256 token. */
    public final void setSkipWhitespace(boolean skip) {
        skipWhitespace = skip;
    }

    /** Takes the markup chars from {@link #markupChars} again and forgets any pending end tag. */
    public final void reset() {
        lt = markupChars.charAt(0);
        gt = markupChars.charAt(1);
        slash = markupChars.charAt(2);
        eq = markupChars.charAt(3);
        quot = markupChars.charAt(4);
        apos = markupChars.charAt(5);
        bang = markupChars.charAt(6);
        quest = markupChars.charAt(7);
        dash = markupChars.charAt(8);
        space = markupChars.charAt(9);
        pendingEnd = null;
    }

    /** Reads the next token; at the end of the input it gives type 8 again and again. */
    public final Token nextToken() throws IOException {
        // The end tag of an empty element comes before anything that follows it in the input.
        if (pendingEnd != null) {
            Token end = new Token(Token.END_TAG, pendingEnd, null, null);
            pendingEnd = null;
            return end;
        }
        while (next != -1) {
            // Text runs to the next '<' or to the end. Any char above the space makes it TEXT;
            // otherwise it is whitespace.
            if (next != lt) {
                StringBuffer text = new StringBuffer();
                boolean blank = true;

                while (next != -1 && next != lt) {
                    if (!isWhitespace(next)) {
                        blank = false;
                    }
                    text.append((char) next);
                    next = reader.read();
                }
                if (!blank) {
                    return new Token(Token.TEXT, null, text.toString(), null);
                }
                if (!skipWhitespace) {
                    return new Token(Token.WHITESPACE, null, text.toString(), null);
                }
                continue;
            }
            // Here next is the char after '<'.
            next = reader.read();
            if (next == slash) {
                next = reader.read();
                String name = readName();
                skipWhitespace();
                expect(gt);
                return new Token(Token.END_TAG, name, null, null);
            }
            if (next == bang || next == quest) {
                skipMarkup();
                continue;
            }
            return readStartTag();
        }
        return new Token(Token.END_DOCUMENT, null, null, null);
    }

    private Token readStartTag() throws IOException {
        String name = readName();
        Vector attributes = new Vector();

        while (true) {
            skipWhitespace();
            // An end of input inside a tag throws; it is not END_DOCUMENT.
            if (next == -1) {
                throw new IOException("unexpected end in <" + name);
            }
            if (next == slash) {
                next = reader.read();
                expect(gt);
                // The end tag is held back for the next call, so `<x/>` reads like `<x></x>`.
                pendingEnd = name;
                break;
            }
            if (next == gt) {
                next = reader.read();
                break;
            }
            String key = readName();
            skipWhitespace();
            expect(eq);
            skipWhitespace();
            if (next != quot && next != apos) {
                throw new IOException("attribute value not quoted in <" + name);
            }
            int quote = next;
            StringBuffer value = new StringBuffer();
            next = reader.read();
            // Only the quote that opened the value closes it, so the other quote may appear
            // inside.
            while (next != quote) {
                if (next == -1) {
                    throw new IOException("unexpected end in <" + name);
                }
                value.append((char) next);
                next = reader.read();
            }
            // Steps past the closing quote.
            next = reader.read();
            attributes.addElement(new Attribute(key, value.toString()));
        }
        return new Token(Token.START_TAG, name, null, attributes);
    }

    /** Skips a comment, a declaration or a processing instruction; `next` is the char after the '<'. */
    private void skipMarkup() throws IOException {
        boolean comment = false;

        if (next == bang) {
            next = reader.read();
            if (next == dash) {
                next = reader.read();
                // Only `<!--` opens a comment. Any other `<!` or `<?` ends at the first '>'.
                comment = (next == dash);
            }
        }
        int dashes = 0;
        while (next != -1) {
            // A comment ends only at a '>' right after two or more dashes, so `<!-- a > b -->` is
            // skipped whole.
            if (next == gt && (!comment || dashes >= 2)) {
                next = reader.read();
                return;
            }
            // Counts consecutive dashes; any other char sets the count back to 0.
            dashes = (next == dash) ? dashes + 1 : 0;
            next = reader.read();
        }
    }

    private String readName() throws IOException {
        StringBuffer name = new StringBuffer();

        // A name stops at whitespace or at any markup char except '!', '?' and '-'.
        while (next != -1 && !isWhitespace(next) && next != gt && next != slash
                && next != eq && next != lt && next != quot && next != apos) {
            name.append((char) next);
            next = reader.read();
        }
        // An empty name throws, as in `< a>` or `</>`.
        if (name.length() == 0) {
            throw new IOException("name expected");
        }
        return name.toString();
    }

    private void skipWhitespace() throws IOException {
        while (next != -1 && isWhitespace(next)) {
            next = reader.read();
        }
    }

    private void expect(char c) throws IOException {
        if (next != c) {
            throw new IOException("'" + c + "' expected");
        }
        next = reader.read();
    }

    private boolean isWhitespace(int c) {
        // Every char whose code is at most the encoded space counts as whitespace.
        return c <= space;
    }
}
