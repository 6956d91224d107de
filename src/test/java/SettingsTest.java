/*
 * Checks the settings screen and the about and help documents, starting a fresh phone in each
 * test. The first test changes font size and language with ok and then with cancel, and reads the
 * results from AppState, from the soft-key bar texts and from the icon grid's direction. The
 * second test sets each language directly and opens the three document icons, checking the hint,
 * the node count and the first node's text type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Settings (font size and UI language), the language seen on the screens, and the about/help documents. */
public class SettingsTest {

    /**
     * Reassigned by each test's own start, so the tests share no phone.
     */
    private Phone phone;

    /** The texts of the soft-key bar, left then right. */
    private String softKeys() throws Exception {
        // The soft-key labels come from display, then menu, then titleLabel; item 0 is the left
        // key and item 1 the right.
        Object bar = phone.field(phone.field(phone.field(phone.midlet(), "display"), "menu"), "titleLabel");
        Object items = phone.field(bar, "items");
        return phone.decode(Phone.call(Phone.call(items, "getItem", 0), "getText")) + "|"
            + phone.decode(Phone.call(Phone.call(items, "getItem", 1), "getText"));
    }

    /** From the home screen, with the grid's next icon on the key "next". */
    private void openIcon(int icon, int next) throws Exception {
        // Callers pass LEFT while the grid runs right to left and RIGHT once English has made it
        // run left to right.
        for (int i = 0; i < icon; i++) {
            phone.press(next);
        }
        phone.press(Phone.FIRE);
    }

    /**
     * Undoes openIcon: the left soft key goes back, then the same number of presses on the
     * opposite key moves the selection back to icon 0.
     */
    private void home(int icon, int back) throws Exception {
        phone.press(Phone.LEFT_SOFT);
        for (int i = 0; i < icon; i++) {
            phone.press(back);
        }
    }

    @Test
    public void okAppliesFontAndLanguageAndCancelLeavesThem() throws Exception {
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);                      // ok to the registration question
        assertEquals("خروج|انتخاب", softKeys());
        // The font height before the change, for comparing after ok.
        int medium = (Integer) Phone.call(phone.callStatic("AppState", "getPrimaryFont"), "getHeight");
        openIcon(2, Phone.LEFT);
        assertEquals("ChoiceScreen", phone.panel());
        // Three downs from the screen's first item reach the option the test marks as big; three
        // more then reach English.
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);                            // big
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);                            // English
        phone.press(Phone.RIGHT_SOFT);                      // ok (A25)
        assertEquals("IndexScreen", phone.panel());
        // After ok, both the language and the theme are 2.
        assertEquals(2, phone.callStatic("AppState", "getLanguage"));
        assertEquals(2, phone.callStatic("AppState", "getTheme"));
        assertTrue((Integer) Phone.call(phone.callStatic("AppState", "getPrimaryFont"), "getHeight") > medium);
        assertEquals("Exit|Select", softKeys());
        Object icons = phone.field(phone.active(), "pageList");
        assertEquals(Boolean.FALSE, Phone.call(icons, "isRightToLeft")); // left to right now

        // The grid now runs left to right, so RIGHT moves to the next icon.
        openIcon(2, Phone.RIGHT);                           // settings again: English is checked
        // The language group's items; index 2 is the English one.
        Object languages = phone.field(phone.active(), "group2Items");
        assertEquals(Boolean.TRUE, Phone.call(java.lang.reflect.Array.get(languages, 2), "isSelected"));
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);                            // Farsi, then cancel (A17)
        // The left soft key cancels, so Farsi, which was just chosen, is not applied.
        phone.press(Phone.LEFT_SOFT);
        assertEquals("IndexScreen", phone.panel());
        assertEquals(2, phone.callStatic("AppState", "getLanguage"));
        assertEquals("Exit|Select", softKeys());
        openIcon(0, Phone.RIGHT);
        // The item array read before the cancel still shows English checked.
        assertEquals(Boolean.TRUE, Phone.call(java.lang.reflect.Array.get(languages, 2), "isSelected"));
    }

    @Test
    public void aboutAndHelpOpenInEachLanguage() throws Exception {
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);
        String[] keys = {"aboutprogram", "aboutinstitute", "help"};
        for (int language = 0; language < 3; language++) {
            phone.callStatic("AppState", "setLanguage", language);  // the files are 14+L, 11+L, 190+L
            for (int d = 0; d < 3; d++) {
                // Icons 3, 4 and 5 open the program's about page, the institute's about page and
                // help, in the order of keys.
                openIcon(3 + d, Phone.LEFT);
                assertEquals("XmlMenuScreen", phone.panel());
                assertEquals(phone.text(keys[d]), Phone.call(phone.active(), "getHint"));
                Object document = Phone.call(phone.field(phone.active(), "menu"), "getModel");
                // At least four nodes must be there.
                assertTrue((Integer) Phone.call(document, "size") >= 4);  // title, h1, paragraphs, image
                Object title = Phone.call(Phone.call(document, "getNode", 0), "getPlainText");
                // The asserted type of the first node's text is 1 for English and 2 for the other
                // two languages.
                assertEquals((byte) (language == 2 ? 1 : 2), phone.callStatic("app.persian.PersianText", "firstTypeOf", title));
                // Returns to icon 0 at home, so the next openIcon counts from there.
                home(3 + d, Phone.RIGHT);
            }
        }
    }
}
