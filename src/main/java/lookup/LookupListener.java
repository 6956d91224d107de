package lookup;

/**
 * Receives the progress of a Lookup. Codes: 1 the search started (state),
 * 2 one item was searched (progress step), 4 a match was found (see
 * Lookup.getResult), 8 the search reached the end without a match.
 */
public interface LookupListener {
    /**
     * Called on the search thread, not on the thread that started the search.
     */
    void onListEvent(LookupEvent source, int code);
}
