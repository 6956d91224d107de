package lookup;

/**
 * The source of the events a LookupListener receives: the Lookup that sent
 * them, so listeners compare it with == against their Lookup.
 */
public interface LookupEvent {
    /**
     * True while a search thread of the source is running.
     */
    boolean isRunning();

    /**
     * The last match, or null before one is found or once a new search begins.
     */
    LookupResult getResult();
}
