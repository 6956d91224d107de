/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which the host does not serve.
 * Only the members that storage.Storage calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    /** The items of the list (Contact for a contact list). */
    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
