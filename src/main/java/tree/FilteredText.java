/*
 * Presents a selected subset of another text source; the indices list maps each filtered position
 * to a source position, and getText forwards through that mapping.
 */
package tree;

import app.ui.Widget;
import layout.ObjectList;

public final class FilteredText implements TextSource
{
    private TextSource source;
    private ObjectList indices;
    
    public FilteredText(TextSource tx)
    {
        this();

        source = tx;
    }

    public FilteredText()
    {
        indices = new ObjectList();
    }

    public final boolean addIndex(int value)
    {
        Integer i = new Integer(value);

        // A value that indexOf already finds in the list is not added again and false is returned;
        // new values are appended, so insertion order sets filtered order.
        if( indices.indexOf(i) != -1 )
        {
            return false;
        }

        indices.addItem(i);

        return true;
    }

    public final void setSource(TextSource newSource, ObjectList indices)
    {
        this.source = newSource;
        // The list reference is stored as given, so later addIndex calls add to the caller's list.
        this.indices = indices;
    }

    public final int getIndex(int n)
    {
        // Out-of-range positions map to -1, and getText passes that -1 on to the source.
        if( !Widget.inRange(n, 0, indices.size() - 1) )
        {
            return -1;
        }

        return ((Integer) indices.getItem(n)).intValue();
    }
    
    public final String getText(int n)
    {
        if( source != null )
        {
            return source.getText(getIndex(n));
        }

        return "";
    }

    public final TextSource getSource()
    {
        return source;
    }

    public final int count()
    {
        return indices.size();
    }
}
