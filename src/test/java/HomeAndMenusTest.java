/*
 * Starts the MIDlet once, answers its registration question, and then drives the home grid and the
 * soft-key menus with key presses, checking which panel class is active after each step. The tests
 * share one phone, so each test starts on IndexScreen with the first icon selected and has to end
 * there as well. The first test also checks the grid layout from the cell bounds: cells of equal
 * width, filled from the right, two to a row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The home screen, the soft keys and their menus, back and the "later" notice. */
public class HomeAndMenusTest {

    /**
     * Shared by all tests and started only once in startRegistered.
     */
    private static Phone phone;

    /**
     * Runs once before any test; the right soft key answers ok to the registration question.
     */
    @BeforeClass
    public static void startRegistered() throws Exception {
        phone = Phone.start();
        phone.press(Phone.RIGHT_SOFT);                      // ok to the registration question
    }

    /**
     * The display's status bar shows the hint of the opened screen, which the test compares with
     * the text table's entry in the program's encoding.
     */
    private static String hint() throws Exception {
        Object display = phone.field(phone.midlet(), "display");
        return (String) phone.field(phone.field(display, "statusBar"), "text");
    }

    @Test
    public void eachIconOpensItsScreenAndTheLeftKeyComesBack() throws Exception {
        // screens[i] is the panel class expected after i LEFT presses and FIRE; a null title means
        // no hint is checked for that screen.
        String[] screens = {"MainScreen", "MainScreen2", "ChoiceScreen", "XmlMenuScreen", "XmlMenuScreen", "XmlMenuScreen"};
        String[] titles = {null, null, null, "aboutprogram", "aboutinstitute", "help"};
        Object grid = phone.field(phone.active(), "pageList");
        Object area = Phone.call(grid, "getVisibleArea");
        int width = (Integer) phone.field(phone.field(grid, "cellSize"), "width");
        int[] x = new int[3], y = new int[3];
        // Each of the first three cells must have the grid's cell width and lie wholly inside the
        // visible area horizontally.
        for (int i = 0; i < 3; i++) {
            Object cell = Phone.call(grid, "cellAt", i);
            x[i] = (Integer) phone.field(cell, "x");
            y[i] = (Integer) phone.field(cell, "y");
            assertEquals(width, phone.field(cell, "width"));
            int left = (Integer) phone.field(area, "x");
            assertTrue(x[i] >= left && x[i] + width <= left + (Integer) phone.field(area, "width"));
        }
        assertEquals(y[0], y[1]);                           // two across (the tests' screen is 176 wide),
        assertEquals(width, x[0] - x[1]);                   // side by side from the right
        // The third cell starts a new row under the first one, so the grid has two columns.
        assertEquals(x[0], x[2]);
        assertTrue(y[2] > y[0]);
        for (int icon = 0; icon < screens.length; icon++) {
            // Each round has to start at home with icon 0 selected, because the LEFT count below
            // is counted from it.
            assertEquals("IndexScreen", phone.panel());
            for (int i = 0; i < icon; i++) {
                phone.press(Phone.LEFT);                    // next icon (right to left)
            }
            phone.press(Phone.FIRE);
            assertEquals(screens[icon], phone.panel());
            if (titles[icon] != null) {
                assertEquals(phone.text(titles[icon]), hint());
            }
            phone.press(Phone.LEFT_SOFT);                   // back / cancel
            // Undoes the LEFT presses, so the next round counts from icon 0 again.
            for (int i = 0; i < icon; i++) {
                phone.press(Phone.RIGHT);
            }
        }
    }

    @Test
    public void nodeOpensItsMenuAndTheChosenLeafRuns() throws Exception {
        phone.press(Phone.FIRE);                            // the table of contents
        assertEquals("MainScreen", phone.panel());
        phone.press(Phone.RIGHT_SOFT);                      // "tablemore" has children: the popup menu
        assertEquals("BrowserScreen", phone.panel());
        phone.press(Phone.LEFT_SOFT);                       // cancel closes it
        assertEquals("MainScreen", phone.panel());
        phone.press(Phone.RIGHT_SOFT);
        // The count assumes the popup opens on its first item each time it opens.
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.DOWN);                        // "coming soon" (action 68)
        }
        phone.press(Phone.RIGHT_SOFT);                      // select
        // question() also asserts that the active panel is the dialog.
        assertEquals(phone.text("later"), phone.question());
        phone.press(Phone.RIGHT_SOFT);                      // ok
        assertEquals("MainScreen", phone.panel());
        phone.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 5; i++) {
            phone.press(Phone.DOWN);                        // home (action 2)
        }
        phone.press(Phone.RIGHT_SOFT);
        // Ending at home leaves the shared phone as the other tests expect.
        assertEquals("IndexScreen", phone.panel());
    }

    @Test
    public void theMenuItemReachedWithTheKeysIsShownWhole() throws Exception {
        phone.press(Phone.FIRE);                            // the table of contents
        phone.press(Phone.RIGHT_SOFT);                      // its menu is higher than the popup may be
        // The popup's list is taken before moving, so the same list is measured after the presses.
        Object list = Phone.call(phone.active(), "getModel");
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.DOWN);                        // to the item the popup's bottom edge cuts
        }
        Object area = Phone.call(list, "getVisibleArea");
        Object cell = Phone.call(list, "cellBounds", Phone.call(list, "getSelectedIndex"));
        int top = (Integer) phone.field(cell, "y");
        int bottom = top + (Integer) phone.field(cell, "height");
        // The menu is closed before the asserts, so the shared phone is back at home even when an
        // assert fails.
        phone.press(Phone.LEFT_SOFT);                       // close the menu and go home
        phone.press(Phone.LEFT_SOFT);
        // Both edges must fall inside the visible area, so the list has scrolled far enough to
        // show the selected item whole.
        assertTrue(top >= (Integer) phone.field(area, "y"));
        assertTrue(bottom <= (Integer) phone.field(area, "y") + (Integer) phone.field(area, "height"));
    }
}
