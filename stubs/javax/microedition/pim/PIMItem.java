/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which the host does not serve.
 * Only the members that storage.Storage calls.
 */
package javax.microedition.pim;

public interface PIMItem {

    /** Number of values the item holds in field. */
    int countValues(int field);

    /** The value at index of a string field. */
    String getString(int field, int index);
}
