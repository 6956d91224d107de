/*
 * One mute record for either a single widget or a whole class, plus a flags mask; the registry
 * argument is not stored.
 */
package timer;

import app.ui.Widget2;

public final class ListenerEntry
{
    Class targetClass;
    Widget2 target;
    int flags;
    
    public ListenerEntry(ListenerRegistry registry, Class targetClass, int flags, Widget2 widget)
    {
        this.targetClass = targetClass;
        this.flags = flags;
        this.target = widget;
    }
}
