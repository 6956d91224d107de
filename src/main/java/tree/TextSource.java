/*
 * Indexed text lookup, where count gives the number of entries and getText the text at a position.
 */
package tree;

public interface TextSource
{
    int count();
    String getText(int n);
}
