import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Find in page: the search panel over the page viewer, and the matching rules it rests on. */
public class SearchTest {

    private Phone phone;

    @Test
    public void nextAndPreviousMoveFromMatchToMatchThenTheEndMessage() throws Exception {
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);                      // ok to the registration question
        phone.press(Phone.FIRE);                            // contents
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // the Arabic pages of supplication 1
        Object viewer = phone.active();
        Object view = phone.field(viewer, "menu");
        String page = (String) phone.callStatic("app.persian.PersianText", "decodeChars",
            Phone.call(Phone.call(phone.field(viewer, "state"), "getNode", 0), "getPlainText"));
        // The walk below needs the query to occur twice on this page, and the first occurrence
        // must not be at index 0.
        int first = page.indexOf("بلا"), second = page.indexOf("بلا", first + 1);
        assertTrue(second > first && first > 0);

        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT_SOFT);                      // search (A10)
        assertEquals("OptionsScreen", phone.active().getClass().getName());
        phone.press(Phone.DOWN);                            // an empty query starts nothing
        assertEquals("OptionsScreen", phone.active().getClass().getName());
        phone.press('2');                                   // ب
        Thread.sleep(1200);                                 // the multi-tap time runs out
        // Presses of one key within the multi-tap time cycle through its letters, and the fifth
        // press lands on ل.
        for (int i = 0; i < 5; i++) {
            phone.press('8');                               // ل
        }
        Thread.sleep(1200);
        phone.press('3');                                   // ا
        Thread.sleep(300);

        // The query ب ل ا is three letters long, so first + 3 is where the first match ends.
        int[] expected = {first, second, first + 3, second};     // backwards the cursor stands at the match's end
        // Down, down, then up back to the first match, then down to the second again.
        int[] keys = {Phone.DOWN, Phone.DOWN, Phone.UP, Phone.DOWN};
        for (int i = 0; i < keys.length; i++) {
            phone.press(keys[i]);
            Thread.sleep(300);                              // the search runs in its own thread
            phone.sync();
            assertEquals(0, Phone.call(view, "getLastIndex"));
            assertEquals(expected[i], Phone.call(view, "getCellIndex"));
        }
        phone.press(Phone.DOWN);                            // no match is left in the pages
        Thread.sleep(500);
        phone.sync();
        // Past the last match, the searchend text comes up as a question.
        assertEquals(phone.text("searchend"), phone.question());
    }

    @Test
    public void matchesAtTheEndOfATextAndOfTheTextsLength() throws Exception {
        phone = Phone.start();
        String text = phone.encode("الحمد لله الأول بلا أول");
        // Searching from index 6 skips الحمد; the أول inside الأول starts at 12.
        Object end = phone.callStatic("app.persian.PersianText", "findMatchesFrom", text, phone.encode("أول"), 6);
        assertEquals(12, Phone.call(end, "getStart"));
        Vector all = (Vector) phone.callStatic("app.persian.PersianText", "findAllMatches", text, phone.encode("أول"));
        assertEquals(2, all.size());                        // the one that ends the text too
        // The second match runs from 20 to 23, which is the whole text's length, so a match that
        // touches the end still counts.
        assertEquals(text.length(), Phone.call(all.get(1), "getEnd"));
        Vector whole = (Vector) phone.callStatic("app.persian.PersianText", "findAllMatches", text, text);
        assertEquals(1, whole.size());                      // a text exactly as long as the query
        Vector folded = (Vector) phone.callStatic("app.persian.PersianText", "findAllMatches", text, phone.encode("اول"));
        assertEquals(2, folded.size());                     // أ is searched as ا
        Vector none = (Vector) phone.callStatic("app.persian.PersianText", "findAllMatches", text, phone.encode("آخر"));
        assertEquals(0, none.size());
    }
}
