/*
 * Holds one node of an attribute-carrying tree, such as a parsed document. Attributes are kept as
 * a list of name-value pairs. A node's text is stored as the attribute XMXPI, which toString
 * returns and sortChildren uses as the sort key. The child list is created on the first addChild,
 * so the child accessors treat a null list as no children.
 */
package tree;

import app.ui.Widget;
import app.xml.Attribute;

import java.util.Enumeration;
import java.util.Vector;

public final class TreeNode implements TreeElement
{
    private Vector attributes;
    private Vector children;
    private TreeElement parent;
    
    public TreeNode()
    {
        attributes = new Vector();
        children = null;
        parent = null;
    }

    public TreeNode(Vector list)
    {
        // Only the attributes are set here; the node starts with no children and no parent.
        attributes = list;
    }
    
    public TreeNode(String contents)
    {
        this();
        
        String key = "XMXPI";

        if( attributes == null )
        {
            attributes = new Vector();
        }

        attributes.addElement(new Attribute(key, contents));
    }

    public final TreeElement addChild(TreeElement child)
    {
        if( children == null )
        {
            children = new Vector();
        }

        // The child's parent is set to this node; it is not removed from any earlier parent's
        // list.
        child.setParent(this);

        children.addElement(child);

        return child;
    }

    public final int childCount()
    {
        if( children != null )
        {
            return children.size();
        }
        
        return 0;
    }

    public final TreeElement findChild(String attrName, String value)
    {
        if( childCount() > 0 )
        {
            for( Enumeration e = children.elements(); e.hasMoreElements(); )
            {
                TreeElement child = (TreeElement) e.nextElement();

                // For TreeNode children a missing attribute yields an empty string, so only an
                // empty value matches it.
                if( child.getAttribute(attrName).equals(value) )
                {
                    return child;
                }
            }
        }

        return null;
    }

    public final TreeElement getChild(int n)
    {
        if( !Widget.inRange(n, 0, childCount() - 1) )
        {
            return null;
        }
        
        return (TreeElement) children.elementAt(n);
    }

    public final String getAttribute(String name)
    {
        for( Enumeration e = attributes.elements(); e.hasMoreElements(); )
        {
            Attribute attr = (Attribute) e.nextElement();

            if( attr.getName().equals(name) )
            {
                return attr.getValue();
            }
        }

        // An empty string rather than null means missing.
        return "";
    }

    public final TreeElement firstChild()
    {
        if( !isLeaf() )
        {
            return (TreeElement) children.elementAt(0);
        }
        
        return null;
    }

    public final TreeElement getParent()
    {
        return parent;
    }
    
    public final TreeElement setParent(TreeElement element)
    {
        TreeElement temp = parent;

        parent = element;

        return temp;
    }

    public final boolean isLeaf()
    {
        if( childCount() <= 0 )
        {
            return true;
        }
        
        return false;
    }

    public final void sortChildren()
    {
        int count = childCount();

        for( int j = 1; j < count; j++ )
        {
            TreeElement temp = getChild(j);

            String word = temp.toString();

            // Insertion sort by the text attribute: an element smaller than its left neighbour is
            // moved left past each larger one, so equal texts keep their order; e.g. b, a becomes
            // a, b after shifting b to index 1.
            if( word.compareTo(getChild(j - 1).toString()) < 0 )
            {
                int t = j - 1;

                for( ; t >= 0 && getChild(t).toString().compareTo(word) > 0; t-- )
                {
                    children.setElementAt(getChild(t), t + 1);
                }

                children.setElementAt(temp, t + 1);
            }
        }
    }

    public final String toString()
    {
        return getAttribute("XMXPI");
    }
}
