import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** The table of contents, its filter, opening each kind of entry, the page viewer and reading mode. */
public class ContentsTest {

    private Phone phone;

    @Before
    public void openContents() throws Exception {
        // Phone.start keeps the record stores of earlier starts in this JVM, so whether the
        // registration question shows depends on what ran before; it is answered only when it is
        // up.
        phone = Phone.start();
        if (phone.panel().equals("app.ui.Dialog")) {
            phone.press(Phone.RIGHT_SOFT);                  // ok to the registration question
        }
        phone.press(Phone.FIRE);                            // home: the contents icon
        assertEquals("MainScreen", phone.panel());
    }

    /** The titles the list shows now. */
    private String titles() throws Exception {
        // The titles are read from the list's item source, not from the screen, so they come in
        // the program's encoding and must be decoded before they are compared.
        Object list = phone.field(phone.active(), "commandList");
        Object source = Phone.call(list, "getItemSource");
        StringBuilder b = new StringBuilder();
        int n = (Integer) Phone.call(source, "count");
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "|" : "").append(phone.callStatic("app.persian.PersianText", "decodeChars",
                Phone.call(source, "getText", i)));
        }
        return b.toString();
    }

    @Test
    public void typingNarrowsTheListAndFireOpensTheEntryShown() throws Exception {
        // The root table has three entries in this order, and the tests below reach each one by
        // counting DOWN presses from the first.
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله|الأدعية", titles());
        for (int i = 0; i < 6; i++) {
            phone.press('8');                               // multi-tap on key 8: ف ق ک گ ل م
        }
        assertEquals("الدعاء 1: في التحميد لله", titles());
        phone.press(Phone.FIRE);                            // the one entry left: a bookTitle
        assertEquals("MainMenuScreen2", phone.panel());
        // The page viewer's state holds four pages for this title.
        assertEquals(4, Phone.call(phone.field(phone.active(), "state"), "size"));
        phone.press(Phone.LEFT_SOFT);                       // back to the filtered list
        phone.press(-8);                                    // clear: the whole list again
        assertEquals(3, titles().split("\\|").length);
    }

    @Test
    public void eachKindOfEntryOpensWithItsContent() throws Exception {
        // FIRE with nothing moved opens the first entry, which is the text kind.
        phone.press(Phone.FIRE);                            // text: the rich document of dat0030
        assertEquals("XmlMenuScreen", phone.panel());
        assertTrue((Integer) Phone.call(Phone.call(phone.field(phone.active(), "menu"), "getModel"), "size") > 1);
        phone.press(Phone.LEFT_SOFT);                       // back
        // Two DOWN presses reach the third entry.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // bookTable: the sub-table dat0034
        assertEquals("MainScreen", phone.panel());
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله", titles());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // bookTitle of the sub-table: the page viewer
        assertEquals("MainMenuScreen2", phone.panel());
        Object pages = phone.field(phone.active(), "state");
        assertEquals(4, Phone.call(pages, "size"));
        // Pages 31, 32 and 33 hold the Farsi, Arabic and English texts of the title, as the
        // language switches below show.
        assertEquals(32, phone.field(pages, "currentPage")); // the Arabic pages
    }

    @Test
    public void viewerSwitchesLanguagesAndKeepsEachPlace() throws Exception {
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        Object viewer = phone.active();
        Object view = phone.field(viewer, "menu");
        phone.menu(3);                                            // select mode (A12): the cursor
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.DOWN);                        // read on in the Arabic pages
        }
        phone.press(Phone.LEFT_SOFT);                       // cancel (A17): the cursor stays where it is
        // A place is the pair getLastIndex:fillVisible, and a page opened fresh is at "0:0". Six
        // lines of scrolling must have moved it off the top.
        String arabicPlace = Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible");
        assertTrue(!arabicPlace.equals("0:0"));
        phone.menu(0);                                            // Farsi (A28)
        // A language opened for the first time starts at its top, while the Arabic place is kept
        // apart.
        assertEquals(31, phone.field(phone.field(viewer, "state"), "currentPage"));
        assertEquals("0:0", Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible"));
        assertEquals("دعای 1: در ستایش خداوند", phone.callStatic("app.persian.PersianText", "decodeChars",
            phone.field(phone.field(phone.field(phone.midlet(), "display"), "statusBar"), "text")));
        phone.menu(1);                                            // English (A29): left to right
        assertEquals(33, phone.field(phone.field(viewer, "state"), "currentPage"));
        Object page = Phone.call(phone.field(viewer, "state"), "getNode", 0);
        assertEquals(Boolean.FALSE, phone.field(Phone.call(page, "getModel"), "rightToLeft")); // its box runs left to right
        // The menu lists the languages other than the one shown, so item 0 changes with the page:
        // from English it is Farsi, and from Farsi it is Arabic.
        phone.menu(0);                                            // Farsi again, then Arabic (A27): back in place
        phone.menu(0);
        assertEquals(32, phone.field(phone.field(viewer, "state"), "currentPage"));
        // Coming back restores the exact Arabic place taken before the switch.
        assertEquals(arabicPlace, Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible"));
    }

    @Test
    public void readingModeShowsFarsiTitlesInTheFarsiUi() throws Exception {
        phone.menu(2);                                            // A95
        assertEquals("معرفی صحیفه سجادیه|دعای 1: در ستایش خداوند|دعاها", titles());
        assertEquals(Boolean.TRUE, phone.callStatic("AppState", "isReadingMode"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // a sub-table keeps the column of its list
        assertEquals("معرفی صحیفه سجادیه|دعای 1: در ستایش خداوند", titles());
        phone.press(Phone.LEFT_SOFT);
        phone.menu(2);                                            // and back to the Arabic titles
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله|الأدعية", titles());
    }

    /** The threads that scroll an over-long title now. */
    private static Set<Thread> scrollThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        // Scroll threads are found by a ScrollAnimator.run frame on their stack, because nothing
        // in the program hands them out.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().equals("app.ui.ScrollAnimator") && e.getMethodName().equals("run")) {
                    threads.add(t.getKey());
                }
            }
        }
        return threads;
    }

    @Test
    public void movingBetweenLongTitlesLeavesOneScrollRunning() throws Exception {
        // Threads already scrolling before the presses are left out of the count.
        Set<Thread> before = scrollThreads();
        for (int i = 0; i < 4; i++) {
            phone.press(i % 2 == 0 ? Phone.DOWN : Phone.UP); // each long title selected starts its scroll
        }
        // This gives the threads of titles no longer selected time to leave run before they are
        // counted.
        Thread.sleep(300);
        Set<Thread> started = scrollThreads();
        started.removeAll(before);
        assertTrue(started.size() <= 1);                    // the last one's; the others have ended
    }

    /**
     * The timeout turns a layout that never finishes into a failure instead of a hung run.
     */
    @Test(timeout = 30000)
    public void aBoxNarrowerThanAGlyphStillLaysOutItsText() throws Exception {
        Object style = phone.callStatic("app.richtext.StyleRegistry", "getTextStyle", Phone.enc("default"));
        // In a box one pixel wide no glyph fits, so each of the three letters should take a line
        // of its own.
        Object block = phone.callStatic("app.richtext.TextBlock", "parse", phone.encode("دعا"), 1, (byte) 0, (byte) 4, style, true);
        assertEquals(3, Phone.call(block, "size"));         // a glyph a line
    }

    @Test
    public void aJustifiedLineWithOneGapFillsItsWidth() throws Exception {
        Object box = phone.callStatic("app.richtext.StyleRegistry", "getBoxStyle", Phone.enc("default"));
        Object style = phone.callStatic("app.richtext.StyleRegistry", "getTextStyle", Phone.enc("default"));
        Object two = phone.newInstance("app.richtext.RichText", box);
        Phone.call(two, "addStyledRun", phone.encode("دعای امام "), style, null);
        Object line = Phone.call(phone.callStatic("app.richtext.TextBlock", "layoutFrom", two, 1000, true), "getItem", 0);
        // This is the width of the two words laid out with room to spare, plus one. For example,
        // if they measure 50, width is 51.
        int width = (Integer) phone.field(phone.field(Phone.call(line, "getItem", 0), "size"), "width") + 1;
        Object three = phone.newInstance("app.richtext.RichText", box);
        Phone.call(three, "addStyledRun", phone.encode("دعای امام علی"), style, null);
        // A box width + 6 wide (57 in the example) holds the first two words but not the third, so
        // the first line has two words and one gap.
        line = Phone.call(phone.callStatic("app.richtext.TextBlock", "layoutFrom", three, width + 6, true), "getItem", 0);
        assertEquals(1, Phone.call(line, "size"));           // the first two words, one gap between them
        assertEquals(width, phone.field(phone.field(Phone.call(line, "getItem", 0), "bounds"), "width"));
    }

    @Test
    public void aTapRightOfTheFilterTextPutsTheCursorBeforeIt() throws Exception {
        Object box = phone.field(phone.active(), "scrollPane");
        phone.press('2');                                   // ب
        // Each wait outlasts the multi-tap pause, so the letter is final before the next key or
        // the tap.
        Thread.sleep(1200);
        phone.press('3');                                   // ا
        Thread.sleep(1200);
        Object area = Phone.call(box, "getVisibleArea");
        // The point is one pixel inside the right edge at half height. It is turned into root
        // coordinates because tap takes screen coordinates.
        Object p = Phone.call(box, "toRootPoint", phone.newInstance("geom.Point",
            (Integer) phone.field(area, "x") + (Integer) phone.field(area, "width") - 1, (Integer) phone.field(area, "height") / 2));
        phone.tap((Integer) phone.field(p, "x"), (Integer) phone.field(p, "y"));  // right of the text: its start
        phone.press('8');                                   // ف
        Thread.sleep(1200);
        // In right-to-left text the right end is the start, so the new letter goes in front of the
        // two typed before.
        assertEquals("فبا", phone.decode(Phone.call(box, "getText")));
    }
}
