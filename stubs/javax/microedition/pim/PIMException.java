/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which the host does not serve.
 * Only the members that storage.Storage calls.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException() {
        super();
    }

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
