/*
 * Keeps mute records for single widgets or whole widget classes and answers whether a widget is
 * muted for a set of flags. Both mute and muteClass store records with every bit set (-1), so
 * isMuted matches any requested flags for a muted widget or for a widget whose exact runtime class
 * is muted. Each method except the constructor is synchronized on the registry, so no other thread
 * changes the list during a scan.
 */
package timer;

import app.ui.Widget;
import app.ui.Widget2;

import java.util.Enumeration;
import java.util.Vector;

/** Shared by the widgets of the event thread and of loader threads (ChoiceList): one caller at a time. */
public final class ListenerRegistry
{
    private Vector entries;

    public ListenerRegistry()
    {
        entries = new Vector();
    }

    public final synchronized void mute(Widget2 widget)
    {
        int flags = -1;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();
            
            // A widget that is already muted is not added twice, so a single unmute call clears
            // it.
            if (entry.target == widget && Widget.allBits(entry.flags, flags))
                return;
        }
        
        entries.addElement(new ListenerEntry(this, null, flags, widget));
    }

    public final synchronized void muteClass(Class implementingClass, int flags)
    {
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            // The same duplicate check is applied to class records, which have no target widget.
            if (entry.targetClass == implementingClass && Widget.allBits(entry.flags, -1))
                return;
        }

        entries.addElement(new ListenerEntry(this, implementingClass, -1, null));
    }

    public final synchronized boolean unmute(Widget2 widget)
    {
        boolean result = false;
        int flags = -1;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;
        int pos = 0;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            if (entry.target == widget && Widget.allBits(entry.flags, flags))
            {
                // The loop breaks right after the removal, so the enumeration is never used on the
                // changed vector.
                entries.removeElementAt(pos);
                result = true;
                break;
            }

            pos++;
        }

        return result;
    }

    public final synchronized boolean unmuteClass(Class implementingClass, int flags)
    {
        boolean result = false;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;
        int pos = 0;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            if (entry.targetClass == implementingClass && entry.target == null && Widget.allBits(entry.flags, -1))
            {
                // Only class records are removed here; each has a null target, so widget records
                // never match.
                entries.removeElementAt(pos);
                result = true;
                break;
            }

            pos++;
        }

        return result;
    }

    public final synchronized boolean isMuted(Widget2 widget, int flags)
    {
        boolean result = false;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            // The class test uses equals on the exact runtime class, so an instance of a subclass
            // of a muted class is not matched.
            if ((widget.getClass().equals(entry.targetClass) || entry.target == widget) && Widget.allBits(entry.flags, flags))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
