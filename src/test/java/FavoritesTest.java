import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Favorites: add, list, open, remove, and what a confirmed exit keeps for the next start. */
public class FavoritesTest {

    private Phone phone;

    /** Opens the favorites screen from the home screen. */
    private void openFavorites() throws Exception {
        phone.press(Phone.LEFT);                            // the favorites icon
        phone.press(Phone.FIRE);
        assertEquals("MainScreen2", phone.panel());
    }

    /** The titles the favorites screen shows. */
    private String favorites() throws Exception {
        Object source = phone.field(Phone.call(phone.field(phone.midlet(), "display"), "getActivePanel"), "items");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < (Integer) Phone.call(source, "count"); i++) {
            b.append(i > 0 ? "|" : "").append(phone.callStatic("app.persian.PersianText", "decodeChars",
                Phone.call(source, "getText", i)));
        }
        return b.toString();
    }

    private void exitYes() throws Exception {
        phone.press(Phone.LEFT_SOFT);                       // exit
        phone.press(Phone.RIGHT_SOFT);                      // yes
    }

    @Test
    public void favoritesAreAddedRemovedOpenedAndKeptByAConfirmedExit() throws Exception {
        // Each Phone.start in this test reuses the JVM's in-memory record stores, and the second
        // and third starts depend on what the exit before them saved.
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);                      // ok to the registration question
        phone.press(Phone.FIRE);                            // contents
        phone.menu(1);                                            // add (A50) the first entry
        phone.press(Phone.DOWN);
        phone.menu(1);                                            // and the second
        phone.press(Phone.DOWN);
        // Entries added inside the sub-table must not show up among the favorites listed below.
        phone.press(Phone.FIRE);                            // a sub-table: its entries are not the root's
        phone.menu(1);
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.LEFT_SOFT);                       // home
        openFavorites();
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله", favorites());
        phone.press(Phone.LEFT_SOFT);
        // Moving right puts the home selection back where the exit key expects it.
        phone.press(Phone.RIGHT);
        exitYes();

        // No registration answer is needed this time, since the first start's answer was kept.
        phone = Phone.start();                              // read back; now remove one
        openFavorites();
        assertEquals("التعريف بالصحيفة السجادية|الدعاء 1: في التحميد لله", favorites());
        // The first favorite is the one selected when the screen opens.
        phone.menu(1);                                            // remove (A51) the selected first one
        assertEquals("الدعاء 1: في التحميد لله", favorites());
        phone.press(Phone.FIRE);                            // open (A6): the bookTitle left
        assertEquals("MainMenuScreen2", phone.panel());
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.RIGHT);
        // Page and reading mode are set directly; only the confirmed exit is expected to save
        // them.
        phone.callStatic("AppState", "setPage", 2);         // more state a confirmed exit keeps
        phone.callStatic("AppState", "setReadingMode", true);
        exitYes();

        phone = Phone.start();                              // the removed one stays removed
        assertEquals(2, phone.callStatic("AppState", "getPageNumber"));
        assertEquals(Boolean.TRUE, phone.callStatic("AppState", "isReadingMode"));
        openFavorites();
        // With reading mode kept, the remaining favorite shows its Farsi title.
        assertEquals("دعای 1: در ستایش خداوند", favorites());
    }
}
