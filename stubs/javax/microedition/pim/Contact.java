/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which the host does not serve.
 * Only the members that storage.Storage calls.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {

    /** The name of the contact as it is shown (string field). */
    int FORMATTED_NAME = 105;

    /** A telephone number (string field, any number of values). */
    int TEL = 115;
}
