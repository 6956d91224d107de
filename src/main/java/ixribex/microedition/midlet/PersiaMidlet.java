/*
 * Base MIDlet that keeps the running instance and its Display in static fields so any code can
 * reach them, including showError, which shows an exception on screen as a Form.
 */
package ixribex.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public abstract class PersiaMidlet extends MIDlet {
    private static Display display;
    private static MIDlet midlet;

    /**
     * Each construction overwrites both static fields, so they refer to the most recently created
     * instance.
     */
    protected PersiaMidlet() {
        display = Display.getDisplay(this);
        midlet = this;
    }

    /** The running MIDlet (for platformRequest and the like). */
    public static MIDlet getMidlet() {
        return midlet;
    }

    public static Display getDisplay() {
        return display;
    }

    public static Displayable getCurrentDisplayable() {
        if (display != null)
            return display.getCurrent();
        else
            return null;
    }

    /**
     * Uses the static display, so a PersiaMidlet must have been constructed first; the form is
     * titled with source and its item is labelled with the exception's class name.
     */
    public static void showError(String source, Exception ex) {
        Form f = new Form(source);
        StringItem si =
                new StringItem(ex.getClass().getName() + ": ",
                               ex.toString() + "; " + ex.getMessage());
        f.append(si);
        display.setCurrent(f);
    }
}
