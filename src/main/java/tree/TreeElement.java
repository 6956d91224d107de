/*
 * A navigable tree node with parent and child links, children found by index or by two strings,
 * attribute lookup and a leaf test.
 */
package tree;

public interface TreeElement
{
    public abstract TreeElement setParent(TreeElement node);
    public abstract String getAttribute(String name);
    public abstract TreeElement getParent();
    public abstract int childCount();
    public abstract boolean isLeaf();
    public abstract TreeElement firstChild();
    public abstract TreeElement getChild(int n);
    public abstract TreeElement findChild(String name, String n2);
}
