import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up, the registration question and exit, as a user answers them. */
public class StartAndExitTest {

    @Test
    public void registrationIsAskedUntilOkAndKeptByAConfirmedExit() throws Exception {
        Phone phone = Phone.start();
        assertEquals(phone.text("register"), phone.question());
        phone.press(Phone.LEFT_SOFT);                       // cancel ends the MIDlet
        assertTrue(phone.isDestroyed());
        // Cancel sends no registration SMS.
        assertTrue(phone.requests.isEmpty());

        phone = Phone.start();                              // nothing was stored: asked again
        assertEquals(phone.text("register"), phone.question());
        phone.press(Phone.RIGHT_SOFT);                      // ok sends the registration SMS
        assertEquals(1, phone.requests.size());
        // The registration goes by SMS with the vendor text as its body.
        assertTrue(phone.requests.get(0).startsWith("sms:00980000000000?body=Sample%20Vendor"));
        assertEquals("IndexScreen", phone.panel());
        assertFalse(phone.isDestroyed());

        phone.press(Phone.LEFT_SOFT);                       // exit asks first
        assertEquals(phone.text("confirmexit"), phone.question());
        phone.press(Phone.LEFT_SOFT);                       // no
        // No keeps the MIDlet running on the home screen.
        assertEquals("IndexScreen", phone.panel());
        phone.press(Phone.LEFT_SOFT);
        // Saving here lets the next start skip the question.
        phone.press(Phone.RIGHT_SOFT);                      // yes saves and ends
        assertTrue(phone.isDestroyed());

        phone = Phone.start();                              // registered: straight to the home screen
        assertEquals("IndexScreen", phone.panel());
        // A stored registration sends no further SMS.
        assertTrue(phone.requests.isEmpty());
    }
}
