package layout;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of objects kept in a Vector; the base of the documents
 * that the layouts place.
 */
public class ObjectList {

    public Vector items = new Vector();

    public final int size() {
        return items.size();
    }

    /** The item at index, or null when there is none. */
    public final Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public final Object first() {
        return getItem(0);
    }

    public final Enumeration elements() {
        return items.elements();
    }

    public final int indexOf(Object o) {
        return items.indexOf(o);
    }

    public final boolean addItem(Object o) {
        items.addElement(o);
        return true;
    }

    public final void insertItem(Object o, int index) {
        items.insertElementAt(o, index);
    }

    public final void setItem(Object o, int index) {
        items.setElementAt(o, index);
    }

    public final boolean removeAt(int index) {
        if (index < 0 || index >= items.size()) {
            return false;
        }
        items.removeElementAt(index);
        return true;
    }

    public final boolean removeFirst() {
        return removeAt(0);
    }

    public void clear() {
        items.removeAllElements();
    }
}
