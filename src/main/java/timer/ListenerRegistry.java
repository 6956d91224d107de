package timer;

import app.ui.Widget;
import app.ui.Widget2;

import java.util.Enumeration;
import java.util.Vector;

public final class ListenerRegistry
{
    private Vector entries;

    public ListenerRegistry()
    {
        entries = new Vector();
    }

    public final void addTarget(Widget2 widget)
    {
        int flags = -1;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();
            
            if (entry.target == widget && Widget.allBits(entry.flags, flags))
                return;
        }
        
        entries.addElement(new ListenerEntry(this, null, flags, widget));
    }

    public final void addClass(Class implementingClass, int flags)
    {
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            if (entry.targetClass == implementingClass && Widget.allBits(entry.flags, -1))
                return;
        }

        entries.addElement(new ListenerEntry(this, implementingClass, -1, null));
    }

    public final boolean removeTarget(Widget2 widget)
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
                entries.removeElementAt(pos);
                result = true;
                break;
            }

            pos++;
        }

        return result;
    }

    public final boolean removeClass(Class implementingClass, int flags)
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
                entries.removeElementAt(pos);
                result = true;
                break;
            }

            pos++;
        }

        return result;
    }

    public final boolean hasRegistration(Widget2 widget, int flags)
    {
        boolean result = false;
        Enumeration enu = entries.elements();
        ListenerEntry entry = null;

        while (enu.hasMoreElements())
        {
            entry = (ListenerEntry)enu.nextElement();

            if ((widget.getClass().equals(entry.targetClass) || entry.target == widget) && Widget.allBits(entry.flags, flags))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
