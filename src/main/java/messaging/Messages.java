package messaging;

import javax.microedition.io.ConnectionNotFoundException;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * Sends a text message: hands an "sms:" URI (RFC 5724) with the number and
 * the body to the phone through MIDlet.platformRequest, which opens the
 * phone's messaging application. The text and the number are plain text
 * (the callers decode the char-table indices first).
 */
public final class Messages {

    private Messages() {
    }

    public static void show(String text, String number) {
        StringBuffer uri = new StringBuffer("sms:");
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || c == '+') {
                uri.append(c);
            }
        }
        uri.append("?body=");
        appendEncoded(uri, text);
        try {
            PersiaMidlet.getMidlet().platformRequest(uri.toString());
        } catch (ConnectionNotFoundException ex) {
            PersiaMidlet.showError("Messages", ex);
        }
    }

    // percent-encodes the UTF-8 bytes of text, keeping the unreserved characters
    private static void appendEncoded(StringBuffer out, String text) {
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append((char) c);
            } else if (c < 0x80) {
                appendByte(out, c);
            } else if (c < 0x800) {
                appendByte(out, 0xC0 | (c >> 6));
                appendByte(out, 0x80 | (c & 0x3F));
            } else {
                appendByte(out, 0xE0 | (c >> 12));
                appendByte(out, 0x80 | ((c >> 6) & 0x3F));
                appendByte(out, 0x80 | (c & 0x3F));
            }
        }
    }

    private static void appendByte(StringBuffer out, int b) {
        out.append('%');
        out.append("0123456789ABCDEF".charAt((b >> 4) & 0xF));
        out.append("0123456789ABCDEF".charAt(b & 0xF));
    }
}
