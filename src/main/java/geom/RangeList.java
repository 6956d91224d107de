package geom;

/**
 * One range of indices from start to end (a selection or a match).
 * It is empty while start and end are equal.
 */
public class RangeList {

    private int start;
    private int end;

    public RangeList() {
        // A cleared range is (-1, -1), which is empty as its ends are equal.
        clear();
    }

    public RangeList(RangeList r) {
        set(r.start, r.end);
    }

    public final void set(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final boolean isEmpty() {
        return start == end;
    }

    public final void clear() {
        set(-1, -1);
    }

    /** Starts an empty range at i. */
    public final void mark(int i) {
        set(i, i);
    }

    /** Moves the end of the range to i. */
    public final void extendTo(int i) {
        // The start stays where it was, so end may fall below start until normalize() is called.
        this.end = i;
    }

    /** Puts start and end in order: start is the smaller. */
    public final void normalize() {
        if (start > end) {
            set(end, start);
        }
    }
}
