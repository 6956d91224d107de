package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads the encoded text of a resource: one byte is one char, the byte's
 * unsigned value being the index into the character table. Lines end with a
 * delimiter sequence (setDelimiters), e.g. "\u0003\u0002".
 */
public final class CharSourceReader extends Reader {
    private InputStream in;
    private String delimiters;

    public CharSourceReader(InputStream in) {
        this.in = in;
        this.delimiters = null;
    }

    /** Sets the sequence of chars that ends a line; null means none. */
    public final void setDelimiters(String delimiters) {
        this.delimiters = (delimiters == null || delimiters.length() == 0) ? null : delimiters;
    }

    public final int read() throws IOException {
        return in.read();
    }

    public final int read(char[] buffer, int offset, int length) throws IOException {
        int count = 0;
        int b;

        while (count < length) {
            if ((b = in.read()) == -1) {
                break;
            }
            buffer[offset + count++] = (char) (b & 0xff);
        }
        return (count == 0 && length > 0) ? -1 : count;
    }

    /**
     * Returns the text up to the next delimiter (which is dropped), or to
     * the end of the stream; null when the stream has no more chars.
     */
    public final String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int dlen = (delimiters == null) ? 0 : delimiters.length();
        int b;
        boolean any = false;

        while ((b = in.read()) != -1) {
            any = true;
            line.append((char) (b & 0xff));
            if (dlen > 0 && endsWithDelimiters(line, dlen)) {
                line.setLength(line.length() - dlen);
                return line.toString();
            }
        }
        return any ? line.toString() : null;
    }

    /**
     * Returns the rest of the stream with its delimiters taken out (the
     * lines joined), or "" at the end of the stream.
     */
    public final String readAll() throws IOException {
        StringBuffer text = new StringBuffer();
        String line;

        while ((line = readLine()) != null) {
            text.append(line);
        }
        return text.toString();
    }

    public final void close() throws IOException {
        in.close();
    }

    private boolean endsWithDelimiters(StringBuffer line, int dlen) {
        int start = line.length() - dlen;

        if (start < 0) {
            return false;
        }
        for (int i = 0; i < dlen; i++) {
            if (line.charAt(start + i) != delimiters.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
