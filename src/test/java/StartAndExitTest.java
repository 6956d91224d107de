import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up, the registration question and exit (J1, J2, J18), as a user answers them. */
public class StartAndExitTest {

    static String panel(Phone phone) throws Exception {
        return Phone.call(phone.field(phone.midlet(), "display"), "getActivePanel").getClass().getName();
    }

    static String question(Phone phone) throws Exception {
        assertEquals("app.ui.Dialog", panel(phone));
        Object dialog = phone.field("app.ui.Dialog", "instance");
        return (String) phone.field(phone.field(dialog, "textBox"), "text");
    }

    static String text(Phone phone, String key) {
        return (String) phone.callStatic("ScreenController", "lookupText", Phone.enc(key));
    }

    @Test
    public void registrationIsAskedUntilOkAndKeptByAConfirmedExit() throws Exception {
        Phone phone = Phone.start();
        assertEquals(text(phone, "register"), question(phone));
        phone.press(Phone.LEFT_SOFT);                       // cancel ends the MIDlet
        assertTrue(phone.isDestroyed());
        assertTrue(phone.requests.isEmpty());

        phone = Phone.start();                              // nothing was stored: asked again
        assertEquals(text(phone, "register"), question(phone));
        phone.press(Phone.RIGHT_SOFT);                      // ok sends the registration SMS
        assertEquals(1, phone.requests.size());
        assertTrue(phone.requests.get(0).startsWith("sms:00980000000000?body=Sample%20Vendor"));
        assertEquals("IndexScreen", panel(phone));
        assertFalse(phone.isDestroyed());

        phone.press(Phone.LEFT_SOFT);                       // exit asks first
        assertEquals(text(phone, "confirmexit"), question(phone));
        phone.press(Phone.LEFT_SOFT);                       // no
        assertEquals("IndexScreen", panel(phone));
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.RIGHT_SOFT);                      // yes saves and ends
        assertTrue(phone.isDestroyed());

        phone = Phone.start();                              // registered: straight to the home screen
        assertEquals("IndexScreen", panel(phone));
        assertTrue(phone.requests.isEmpty());
    }
}
