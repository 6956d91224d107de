package lookup;

import app.persian.PersianText;
import app.richtext.RichText;
import app.richtext.Segment;
import app.richtext.TextRun;
import geom.RangeList;
import tags.TagMap;
import tree.NodeCollection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Find in page. Searches the items of a NodeCollection (the pages shown by a
 * TreeView) for a query with PersianText.findMatchesFrom/findAllMatches, one
 * item after another in its own thread, and tells a LookupListener: 1 when
 * the search starts, 2 after each item, 4 on a match (getResult), 8 at the
 * end. It is also the TagMap of the view: getTags gives the matches of the
 * query in an item, which the view highlights.
 * Offsets count the characters of all segments of an item, as
 * TreeView.selectCell does; a segment that is not text counts as spaces.
 */
public final class Lookup implements LookupEvent, TagMap, Runnable {

    private NodeCollection content; // items searched
    private String query; // text searched for (char-table indices)
    private LookupListener listener;
    private LookupResult result; // last match
    private boolean reverse; // searching towards the first item
    private int row; // item where the search goes on
    private int from; // offset in that item where the search goes on
    private Thread worker; // running search, null when stopped

    public Lookup() {
        reset();
    }

    public final boolean isRunning() {
        return worker != null;
    }

    /**
     * A null worker is the stop signal. run checks it under this lock and returns without telling
     * the listener.
     */
    public final synchronized void stop() {
        worker = null;
    }

    // forget the content, the query and the last match
    public final void reset() {
        stop();
        content = null;
        query = null;
        listener = null;
        result = null;
        reverse = false;
    }

    public final String getQuery() {
        return query;
    }

    public final boolean isReverse() {
        return reverse;
    }

    public final LookupResult getResult() {
        return result;
    }

    // set what is searched, for what, and who is told; search() starts it
    public final void start(NodeCollection content, String query, LookupListener listener) {
        stop();
        this.content = content;
        this.query = query;
        this.listener = listener;
        this.result = null;
    }

    // search from the offset col of item row, towards the end or (reverse) the start
    public final void search(int row, int col, boolean reverse) {
        synchronized (this) {
            stop(); // a search still running writes row and from no more
            this.reverse = reverse;
            this.row = row;
            this.from = col;
            this.result = null;
        }
        begin();
    }

    // go on from the last match (or from where the search was stopped)
    public final void findNext() {
        begin();
    }

    private void begin() {
        stop();
        // With no content or an empty query nothing starts, and the listener hears nothing.
        if (content == null || query == null || query.length() == 0) {
            return;
        }
        Thread t = new Thread(this);
        synchronized (this) {
            // The worker is set before start(), so the first check in run sees the new thread as
            // the worker.
            worker = t;
        }
        t.start();
    }

    public final void run() {
        Thread me = Thread.currentThread();
        // The content and listener are read once. A start() during the search stops this thread at
        // its next check instead of swapping them.
        NodeCollection items = content;
        LookupListener l = listener;
        if (me != worker) {
            return;
        }
        if (l != null) {
            l.onListEvent(this, 1);
        }
        while (true) {
            int r, f;
            synchronized (this) {
                if (me != worker) {
                    return;
                }
                r = row;
                f = from;
                // The search has passed either end, so it is over and event 8 follows.
                if (r < 0 || r >= items.size()) {
                    worker = null;
                    break;
                }
            }
            // One item is searched outside the lock, so stop() and search() never wait for it.
            RangeList match = find(textOf(items, r), f);
            synchronized (this) {
                // A stop during find() drops its match.
                if (me != worker) {
                    return;
                }
                if (match != null) {
                    result = new LookupResult(r, match);
                    // A forward findNext goes on one past the match start, and a reverse one looks
                    // before it. A match at 5 goes on from 6 (forward) or before 5 (reverse).
                    from = reverse ? match.getStart() : match.getStart() + 1;
                    worker = null;
                } else {
                    row = reverse ? r - 1 : r + 1;
                    // The next item is searched whole. MAX_VALUE makes every match start count as
                    // before it.
                    from = reverse ? Integer.MAX_VALUE : 0;
                }
            }
            // Event 2 is also sent for the item with the match, before event 4.
            if (l != null) {
                l.onListEvent(this, 2);
            }
            if (match != null) {
                if (l != null) {
                    l.onListEvent(this, 4);
                }
                return;
            }
        }
        if (l != null) {
            l.onListEvent(this, 8);
        }
    }

    // first match at or after f, or (reverse) last match starting before f; null if none
    private RangeList find(String text, int f) {
        if (!reverse) {
            // A negative offset is searched as 0.
            RangeList m = PersianText.findMatchesFrom(text, query, Math.max(f, 0));
            return m.isEmpty() ? null : m;
        }
        RangeList last = null;
        // Keeps the last match starting before f, in the order findAllMatches gives them.
        Enumeration e = PersianText.findAllMatches(text, query).elements();
        while (e.hasMoreElements()) {
            RangeList m = (RangeList) e.nextElement();
            if (m.getStart() < f) {
                last = m;
            }
        }
        return last;
    }

    // the text of an item with its offsets as the view counts them
    private static String textOf(NodeCollection items, int index) {
        RichText item = items.getNode(index);
        StringBuffer text = new StringBuffer();
        // A null item gives empty text, so it never matches.
        if (item != null) {
            for (Enumeration e = item.elements(); e.hasMoreElements();) {
                Segment s = (Segment) e.nextElement();
                if (s instanceof TextRun) {
                    text.append(((TextRun) s).getText());
                } else {
                    for (int i = s.getLength(); i > 0; i--) {
                        // One space per unit of length keeps the later offsets in step with
                        // TreeView.selectCell.
                        text.append(PersianText.indexOfSpace(' '));
                    }
                }
            }
        }
        return text.toString();
    }

    // the matches of the query in an item, for highlighting; null when there is no query
    public final Vector getTags(int itemIndex) {
        // These are read once, so a reset() between the check and the search cannot null them.
        NodeCollection items = content;
        String q = query;
        if (items == null || q == null || q.length() == 0
                || itemIndex < 0 || itemIndex >= items.size()) {
            return null;
        }
        return PersianText.findAllMatches(textOf(items, itemIndex), q);
    }
}
