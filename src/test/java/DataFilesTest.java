/*
 * Starts the MIDlet once for the whole class and checks the shipped data through the program's own
 * classes, which are reached by reflection through Phone. The checks cover the text table's lookup
 * in each UI language, the soft-key menu nodes, an image entry in a page archive, the keypad maps,
 * and how the font shapes Farsi text and its direction. The font checks draw text into an
 * off-screen image and then measure which columns and rows hold non-white pixels. All tests share
 * one phone, so a test that changes state, such as the language, restores it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped data files read through the program's own readers, as the started MIDlet has them. */
public class DataFilesTest {

    /**
     * Shared by every test in the class and started only once, so state one test changes carries
     * into the tests that follow it.
     */
    private static Phone phone;

    @BeforeClass
    public static void startMidlet() throws Exception {
        phone = Phone.start();
    }

    /**
     * The key goes in through Phone.enc, which takes 28 from each character, and the result is
     * turned back into Unicode; a key the table lacks gives the empty string.
     */
    private String lookup(String key) {
        return phone.decode(phone.callStatic("ScreenController", "lookupText", Phone.enc(key)));
    }

    @Test
    public void textTableGivesTheColumnOfTheUiLanguage() {
        try {
            phone.callStatic("AppState", "setLanguage", 0);
            assertEquals("فهرست", lookup("content"));
            phone.callStatic("AppState", "setLanguage", 1);
            assertEquals("الفهرس", lookup("content"));
            phone.callStatic("AppState", "setLanguage", 2);
            assertEquals("Contents", lookup("content"));
            assertEquals("", lookup("nosuchkey"));
        } finally {
            // Runs even when an assertion fails, so the tests that follow on the shared phone
            // still see language 0.
            phone.callStatic("AppState", "setLanguage", 0);
        }
    }

    @Test
    public void softKeyNodesCarryTheirActionOrTheirMenu() throws Exception {
        // The table is a static field; findChild walks two levels, from the "menu" node to the
        // named item under it.
        Object table = phone.field("ScreenController", "textTable");
        Object exit = Phone.call(table, "findChild", Phone.enc("menu"), Phone.enc("exit"));
        // A leaf carries its action in its "id" attribute, here 1; a node with children opens a
        // submenu, and its first child carries action 4.
        assertEquals(Boolean.TRUE, Phone.call(exit, "isLeaf"));
        assertEquals(1, Integer.parseInt(phone.decode(Phone.call(exit, "getAttribute", Phone.enc("id")))));
        Object more = Phone.call(table, "findChild", Phone.enc("menu"), Phone.enc("tablemore"));
        assertEquals(Boolean.FALSE, Phone.call(more, "isLeaf"));
        Object open = Phone.call(more, "getChild", 0);
        assertEquals(4, Integer.parseInt(phone.decode(Phone.call(open, "getAttribute", Phone.enc("id")))));
    }

    @Test
    public void archiveEntryLoadsAsAnImageOfItsSize() throws Exception {
        // pageFileName(1) pads the number to four digits, so the archive read here is the resource
        // "/files/dat0001.psd".
        Object archive = phone.newInstance("archive.Archive",
            phone.newInstance("app.io.ResourceStream", (String) phone.callStatic("AppMidlet", "pageFileName", 1)));
        assertEquals(16, Phone.call(archive, "getCount"));
        Object icon = phone.newInstance("gfx.LoadableImage", Phone.call(archive, "getEntry", 9));
        Object size = Phone.call(icon, "getSize");
        assertEquals(40, phone.field(size, "width"));
        assertEquals(40, phone.field(size, "height"));
        // Besides the size read from the entry, the image itself has to be built.
        assertNotNull(Phone.call(icon, "getImage"));
    }

    @Test
    public void fontDrawsFarsiJoinedAndRightToLeft() throws Exception {
        // The style comes from the registry by its encoded name, and the text is encoded too,
        // since the renderer works in the program's encoding.
        Object style = phone.callStatic("app.richtext.StyleRegistry", "getTextStyle", Phone.enc("default"));
        // three joining letters are one connected stroke; with ZWNJ between them they stand apart
        int[] joined = inkColumns(draw(style, phone.encode("بسم")));
        int[] apart = inkColumns(draw(style, phone.encode("ب\u200Cس\u200Cم")));
        assertTrue(joined[1] > joined[0]);
        // Zero gaps means that every column between the first and the last inked column holds ink.
        assertEquals("gaps in a joined word", 0, joined[2]);
        assertTrue("isolated letters stand apart", apart[2] > 0);
        // right to left: the alef, the tallest letter, stands left of the beh in "با", right of it in "اب"
        assertTrue(tallestColumn(draw(style, phone.encode("با"))) < tallestColumn(draw(style, phone.encode("اب"))));
    }

    @Test
    public void keypadMapGivesTheCharactersOfAKey() {
        // Maps are looked up by a plain name; getPage takes the key's character code and gives the
        // characters that key cycles through, in order.
        Object pen = phone.callStatic("text.Document", "lookup", "pen");
        assertEquals("abc2", phone.decode(Phone.call(pen, "getPage", (int) '2')));
        assertEquals(Phone.enc("w").charAt(0), Phone.call(pen, "charAt", (int) '9', 0));
        Object pfa = phone.callStatic("text.Document", "lookup", "pfa");
        assertEquals("بپتث2", phone.decode(Phone.call(pfa, "getPage", (int) '2')));
    }

    private Image draw(Object style, String text) throws Exception {
        // A new mutable image is white, and ink() counts only non-white pixels, so the background
        // reads as empty.
        Image img = Image.createImage(160, 40);
        Object area = phone.newInstance("geom.Rect", 0, 0, 160, 40);
        // Draws the text into the whole 160 by 40 area of the image with the given style.
        phone.callStatic("app.richtext.TextBlock", "createAt", img.getGraphics(), text, area, (byte) 2, style, true, 3);
        return img;
    }

    /**
     * Scans row by row from the top, so the first inked pixel found is the top of the tallest
     * glyph, and its x is returned; a blank image gives -1.
     */
    private static int tallestColumn(Image img) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (ink(img, x, y)) {
                    return x;
                }
            }
        }
        return -1;
    }

    private static boolean ink(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        // Masking off the alpha byte compares only the RGB part with white.
        return (px[0] & 0xFFFFFF) != 0xFFFFFF;
    }

    /** First and last column with ink, and the number of empty columns between them. */
    private static int[] inkColumns(Image img) {
        int first = -1, last = -1, gaps = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            boolean any = false;
            for (int y = 0; y < img.getHeight() && !any; y++) {
                any = ink(img, x, y);
            }
            if (any) {
                if (first >= 0) {
                    // Adds the empty columns since the last inked one; for example, ink at columns
                    // 10 and 14 with none between adds 14 - 10 - 1 = 3.
                    gaps += x - last - 1;
                } else {
                    first = x;
                }
                last = x;
            }
        }
        // Fails the test on a blank image, so callers never get the -1 start values.
        assertFalse("nothing drawn", first < 0);
        return new int[] {first, last, gaps};
    }
}
