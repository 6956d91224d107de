package tags;

import java.util.Vector;

/** Gives the ranges (geom.RangeList) to highlight in an item. */
public interface TagMap {
    /**
     * May return null when there is nothing to highlight, as Lookup does when it has no query.
     */
    Vector getTags(int itemIndex);
}
