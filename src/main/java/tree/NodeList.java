/*
 * Keeps rich text nodes in insertion order; addItem builds each node from a style and returns it,
 * so the caller can fill it in.
 */
package tree;

import app.richtext.BoxStyle;
import app.richtext.RichText;
import app.ui.Widget;

import java.util.Vector;

public final class NodeList implements NodeCollection
{
    private Vector items;

    public NodeList()
    {
        items = new Vector();
    }
    
    public final RichText addItem(BoxStyle style)
    {
        RichText text = new RichText(style);
        items.addElement(text);
        return text;
    }

    public final RichText getNode(int n)
    {
        // An index outside the stored range returns null instead of throwing.
        if( !Widget.inRange(n, 0, items.size() - 1) )
        {
            return null;
        }

        return (RichText) items.elementAt(n);
    }

    public final int size()
    {
        return items.size();
    }
}
