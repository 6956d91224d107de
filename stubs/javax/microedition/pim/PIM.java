/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which the host does not serve.
 * Only the members that storage.Storage calls.
 *
 * There is one contact list, "Contacts". Its contacts are read, each time the list is opened,
 * from the UTF-8 text file named by the system property "sahifah.contacts", a resource on the
 * class path of the emulator, which loads these classes (they compile against CLDC, which cannot
 * open a file by its path).
 * One contact per line: name;number[;number...]. Blank lines are skipped. Without the property,
 * or when the file is missing, there are no contact lists.
 */
package javax.microedition.pim;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    private static final String LIST_NAME = "Contacts";

    private static PIM instance;

    protected PIM() {
    }

    public static PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /** Names of the lists of the given type. */
    public String[] listPIMLists(int pimListType) {
        InputStream in = openFile();
        if (pimListType != CONTACT_LIST || in == null) {
            return new String[0];
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        return new String[] { LIST_NAME };
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException("no such list: " + name);
        }
        InputStream in = openFile();
        if (in == null) {
            throw new PIMException("no contacts file");
        }
        Vector contacts = new Vector();
        try {
            Reader r = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = r.read();
                if (c == '\n' || c == -1) {
                    Card card = Card.parse(line.toString());
                    if (card != null) {
                        contacts.addElement(card);
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } catch (IOException e) {
            throw new PIMException(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return new CardList(contacts);
    }

    private InputStream openFile() {
        String name = System.getProperty("sahifah.contacts");
        if (name == null || name.length() == 0) {
            return null;
        }
        if (name.charAt(0) != '/') {
            name = "/" + name;
        }
        return getClass().getResourceAsStream(name);
    }

    /** The contact list read from the file. */
    private static final class CardList implements PIMList {
        private Vector contacts;

        CardList(Vector contacts) {
            this.contacts = contacts;
        }

        public Enumeration items() throws PIMException {
            if (contacts == null) {
                throw new PIMException("list is closed");
            }
            return contacts.elements();
        }

        public void close() throws PIMException {
            contacts = null;
        }
    }

    /** One line of the file: a name and its numbers. */
    private static final class Card implements Contact {
        private String name;
        private Vector numbers = new Vector();

        // null for a blank line
        static Card parse(String line) {
            if (line.trim().length() == 0) {
                return null;
            }
            Card card = new Card();
            int start = 0;
            int end;
            do {
                end = line.indexOf(';', start);
                String part = (end < 0 ? line.substring(start) : line.substring(start, end)).trim();
                if (card.name == null) {
                    card.name = part;
                } else if (part.length() > 0) {
                    card.numbers.addElement(part);
                }
                start = end + 1;
            } while (end >= 0);
            return card;
        }

        public int countValues(int field) {
            switch (field) {
            case FORMATTED_NAME:
                return name.length() > 0 ? 1 : 0;
            case TEL:
                return numbers.size();
            default:
                return 0;
            }
        }

        public String getString(int field, int index) {
            if (index < 0 || index >= countValues(field)) {
                throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
            }
            if (field == FORMATTED_NAME) {
                return name;
            }
            return (String) numbers.elementAt(index);
        }
    }
}
