import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.junit.Test;

/**
 * Marking text and sending it by SMS to a typed number or a contact, the on-screen keypad and the
 * keypad language of the contacts search. The phone book is the PIM stand-in, given
 * src/test/resources/contacts.txt.
 */
public class SmsTest {

    private Phone phone;

    /** The last SMS: number and text. */
    private String lastSms() throws Exception {
        String url = phone.requests.get(phone.requests.size() - 1);
        int q = url.indexOf("?body=");
        // The url has the form sms:NUMBER?body=TEXT; substring(4, q) drops "sms:", and q + 6 skips
        // "?body=".
        return url.substring(4, q) + "|" + URLDecoder.decode(url.substring(q + 6), "UTF-8");
    }

    /** Taps key i of the touch keypad. */
    private void tapKey(Object keypad, int i) throws Exception {
        Object rect = Phone.call(phone.field(keypad, "keyRects"), "get", Integer.valueOf(i));
        // The centre of key i, turned into root coordinates, is where the tap lands.
        Object centre = phone.newInstance("geom.Point", Phone.call(rect, "getCenter", true), Phone.call(rect, "getCenter", false));
        Object p = Phone.call(keypad, "toRootPoint", centre);
        phone.tap((Integer) phone.field(p, "x"), (Integer) phone.field(p, "y"));
    }

    @Test
    public void markedTextGoesToATypedNumberOrAContact() throws Exception {
        System.setProperty("sahifah.contacts", "/contacts.txt");
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);                      // ok to the registration question
        // The registration SMS is already counted, so later checks count only what this test
        // sends.
        int registration = phone.requests.size();
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // the Arabic pages
        Object view = phone.field(phone.active(), "menu");
        phone.menu(3);                                            // select mode (A12)
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        phone.press(Phone.RIGHT_SOFT);                      // mark (A14)
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.LEFT);                        // six characters on, right to left
        }
        String marked = (String) Phone.call(view, "getSelectedText", false);  // in Unicode, a line per page
        assertTrue(marked.endsWith("\r\n"));
        // Drops the trailing CRLF so the six marked characters can be counted.
        marked = marked.substring(0, marked.length() - 2);
        assertEquals(6, marked.length());
        String page = phone.decode(Phone.call(Phone.call(phone.field(phone.active(), "state"), "getNode", 0), "getPlainText"));
        assertTrue(page.contains(marked));
        phone.press(Phone.RIGHT_SOFT);                      // send (A19): choose the recipient
        assertEquals("PageListScreen", phone.panel());
        String text = (String) phone.field(phone.active(), "message");
        // The message is the marked text, a line break, and then the decoded url text.
        assertEquals(marked + "\r\n" + phone.decode(phone.text("url")), text);

        phone.press(Phone.FIRE);                            // "enter a number"
        assertEquals("HelpScreen", phone.panel());
        for (char k : "0912".toCharArray()) {
            phone.press(k);
        }
        phone.press(Phone.FIRE);                            // send (A19)
        assertEquals("0912|" + text, lastSms());
        // Exactly one SMS more than after registration.
        assertEquals(registration + 1, phone.requests.size());

        phone.press(Phone.FIRE);                            // again: the number is still there
        // Four clears empty the four digits kept from the last send.
        for (int i = 0; i < 4; i++) {
            phone.press(-8);                                // clear
        }
        phone.menu(1);                                            // keypad (A60): its digits table
        Object keypad = phone.field(phone.active(), "keypadPanel");
        tapKey(keypad, 30);                                 // the table switch (after 30 symbols): Farsi
        tapKey(keypad, 33);                                 // and after 33 Farsi letters: Latin
        for (int key : new int[] {10, 24, 22}) {            // a b c
            tapKey(keypad, key);
        }
        phone.press(Phone.LEFT_SOFT);                       // close (A73)
        assertEquals("HelpScreen", phone.panel());
        assertEquals("abc", phone.decode(Phone.call(phone.field(phone.active(), "input"), "getText")));
        phone.press(Phone.FIRE);                            // not a number: nothing is sent
        assertEquals(registration + 1, phone.requests.size());

        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT_SOFT);                      // the contact list
        assertEquals("MainMenuScreen", phone.panel());
        phone.press(Phone.FIRE);                            // Ali has one number: sent at once
        assertEquals("09121111111|" + text, lastSms());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // Sara has two: choose
        assertEquals("MenuScreen", phone.panel());
        // Down to Sara's second number, then select; it is sent in its +98 form as stored.
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("+989123333333|" + text, lastSms());

        // The contacts search starts with letter table 0; choosing English sets it to 2.
        assertEquals(0, phone.callStatic("AppState", "getPageNumber"));
        phone.menu(2);                                            // English letters for the search (A80)
        assertEquals(2, phone.callStatic("AppState", "getPageNumber"));
        for (int i = 0; i < 3; i++) {
            phone.press('5');                               // j k l: only Ali
        }
        Object contacts = Phone.call(phone.field(phone.active(), "pageSelector"), "getItemSource");
        assertEquals(1, Phone.call(contacts, "count"));
        assertEquals("Ali", phone.decode(Phone.call(contacts, "getText", 0)));
    }
}
