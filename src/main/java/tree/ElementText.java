/*
 * Exposes the children of a current tree element as indexed text, either each child's string form
 * or one chosen attribute; descend moves the current node down a level, which changes what count
 * and getText report.
 */
package tree;

import app.ui.Widget;

public final class ElementText implements TextSource
{
    private TreeElement node;
    private String attributeName;

    public ElementText(TreeElement root)
    {
        this.node = root;
    }

    /**
     * A missing or leaf child leaves the node unchanged and returns 0; otherwise the node moves
     * down and, for example, a child with 3 children returns 3.
     */
    public final int descend(int n)
    {
        TreeElement child = node.getChild(n);

        if( child == null || child.isLeaf() )
        {
            return 0;
        }
        
        node = child;
        
        return node.childCount();
    }

    public final String getText(int n)
    {
        // Positions outside 0 to count() minus one give an empty string instead of reaching
        // getChild.
        if( !Widget.inRange(n, 0, count() - 1) )
        {
            return "";
        }

        if( attributeName == null )
        {
            return node.getChild(n).toString();
        }

        return node.getChild(n).getAttribute(attributeName);
    }

    public final TreeElement getNode()
    {
        return node;
    }

    public final String getAttributeName()
    {
        return attributeName;
    }

    public final void setAttributeName(String name)
    {
        attributeName = name;
    }
    
    public final int count()
    {
        if( node != null )
        {
            return node.childCount();
        }
        
        return 0;
    }
}
