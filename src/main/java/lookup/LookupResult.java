package lookup;

import geom.RangeList;

/** A match found by a Lookup: the item index and the character range in it. */
public final class LookupResult {
    /**
     * Index of the item in the searched NodeCollection.
     */
    public int key;
    /**
     * Offsets are counted over all segments, non-text ones as spaces.
     */
    public RangeList entry;

    public LookupResult(int key, RangeList entry) {
        this.key = key;
        this.entry = entry;
    }
}
