import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The table of contents, its filter, opening each kind of entry, the page viewer and reading mode (J4-J8). */
public class ContentsTest {

    private Phone phone;

    @Before
    public void openContents() throws Exception {
        phone = Phone.start();
        if (panel().equals("app.ui.Dialog")) {
            phone.press(Phone.RIGHT_SOFT);                  // ok to the registration question
        }
        phone.press(Phone.FIRE);                            // home: the contents icon
        assertEquals("MainScreen", panel());
    }

    private String panel() throws Exception {
        return StartAndExitTest.panel(phone);
    }

    private Object active() throws Exception {
        return Phone.call(phone.field(phone.midlet(), "display"), "getActivePanel");
    }

    /** The titles the list shows now. */
    private String titles() throws Exception {
        Object list = phone.field(active(), "commandList");
        Object source = Phone.call(list, "getItemSource");
        StringBuilder b = new StringBuilder();
        int n = (Integer) Phone.call(source, "count");
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "|" : "").append(phone.callStatic("app.persian.PersianText", "decodeChars",
                Phone.call(source, "getText", i)));
        }
        return b.toString();
    }

    private void menu(int item) throws Exception {
        phone.press(Phone.RIGHT_SOFT);                      // the options popup
        for (int i = 0; i < item; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.RIGHT_SOFT);                      // select
    }

    @Test
    public void typingNarrowsTheListAndFireOpensTheEntryShown() throws Exception {
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله|الأدعية", titles());
        for (int i = 0; i < 6; i++) {
            phone.press('8');                               // multi-tap on key 8: ف ق ک گ ل م
        }
        assertEquals("الدعاء 1: في التحميد لله", titles());
        phone.press(Phone.FIRE);                            // the one entry left: a bookTitle
        assertEquals("MainMenuScreen2", panel());
        assertEquals(4, Phone.call(phone.field(active(), "state"), "size"));
        phone.press(Phone.LEFT_SOFT);                       // back to the filtered list
        phone.press(-8);                                    // clear: the whole list again
        assertEquals(3, titles().split("\\|").length);
    }

    @Test
    public void eachKindOfEntryOpensWithItsContent() throws Exception {
        phone.press(Phone.FIRE);                            // text: the rich document of dat0030
        assertEquals("XmlMenuScreen", panel());
        assertTrue((Integer) Phone.call(Phone.call(phone.field(active(), "menu"), "getModel"), "size") > 1);
        phone.press(Phone.LEFT_SOFT);                       // back
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // bookTable: the sub-table dat0034
        assertEquals("MainScreen", panel());
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله", titles());
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // bookTitle of the sub-table: the page viewer
        assertEquals("MainMenuScreen2", panel());
        Object pages = phone.field(active(), "state");
        assertEquals(4, Phone.call(pages, "size"));
        assertEquals(32, phone.field(pages, "currentPage")); // the Arabic pages
    }

    @Test
    public void viewerSwitchesLanguagesAndKeepsEachPlace() throws Exception {
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        Object viewer = active();
        Object view = phone.field(viewer, "menu");
        menu(3);                                            // select mode (A12): the cursor
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.DOWN);                        // read on in the Arabic pages
        }
        phone.press(Phone.LEFT_SOFT);                       // cancel (A17): the cursor stays where it is
        String arabicPlace = Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible");
        assertTrue(!arabicPlace.equals("0:0"));
        menu(0);                                            // Farsi (A28)
        assertEquals(31, phone.field(phone.field(viewer, "state"), "currentPage"));
        assertEquals("0:0", Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible"));
        assertEquals("دعای 1: در ستایش خداوند", phone.callStatic("app.persian.PersianText", "decodeChars",
            phone.field(phone.field(phone.field(phone.midlet(), "display"), "statusBar"), "text")));
        menu(1);                                            // English (A29): left to right
        assertEquals(33, phone.field(phone.field(viewer, "state"), "currentPage"));
        Object page = Phone.call(phone.field(viewer, "state"), "getNode", 0);
        assertEquals(Boolean.FALSE, phone.field(Phone.call(page, "getModel"), "bold")); // its box runs left to right
        menu(0);                                            // Farsi again, then Arabic (A27): back in place
        menu(0);
        assertEquals(32, phone.field(phone.field(viewer, "state"), "currentPage"));
        assertEquals(arabicPlace, Phone.call(view, "getLastIndex") + ":" + Phone.call(view, "fillVisible"));
    }

    @Test
    public void readingModeShowsFarsiTitlesInTheFarsiUi() throws Exception {
        menu(2);                                            // A95
        assertEquals("معرفی صحیفه سجادیه|دعای 1: در ستایش خداوند|دعاها", titles());
        assertEquals(Boolean.TRUE, phone.callStatic("AppState", "isReadingMode"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);                            // a sub-table keeps the column of its list
        assertEquals("معرفی صحیفه سجادیه|دعای 1: در ستایش خداوند", titles());
        phone.press(Phone.LEFT_SOFT);
        menu(2);                                            // and back to the Arabic titles
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله|الأدعية", titles());
    }
}
