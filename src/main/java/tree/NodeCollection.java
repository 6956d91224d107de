/*
 * Gives indexed access to rich text nodes by position, plus their total count.
 */
package tree;

import app.richtext.RichText;

public interface NodeCollection
{
    public abstract RichText getNode(int n);
    public abstract int size();
}
