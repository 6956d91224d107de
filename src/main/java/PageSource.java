import app.richtext.RichText;
import app.richtext.StyleRegistry;
import app.ui.Widget;
import archive.Archive;
import app.io.CharSourceReader;
import archive.Entry;
import app.io.ResourceStream;
import tree.NodeCollection;

import java.io.IOException;

public final class PageSource implements NodeCollection {

    private int pageCount;
    private Archive reader = null;
    private String[] pageCache; // cache for individual pages
    int currentPage; // currently-loaded file
    int mode = 0; // current page type

    public PageSource() {
        reset();
        currentPage = -1;
    }

    private void reset() {
        this.pageCount = 0;
        this.pageCache = null;

        if (reader != null) {
            reader.release();
            try {
                reader.close();
            } catch (IOException e) {
            }
            reader = null;
        }
    }

    // returns node for specified page from currently-loaded page source
    public final RichText getNode(int i) {
        if (!Widget.inRange(i, 0, pageCount - 1)) {
            return null;
        }
        // read page if not yet loaded
        if (pageCache[i] == null) {
            Entry e = reader.getEntry(i);
            CharSourceReader r = new CharSourceReader(e);

            r.setDelimiters("\u0003\u0002");

            try {
                try {
                    pageCache[i] = r.readAll();
                } catch (IOException ie) {
                    pageCache[i] = "";
                }
            } finally {
                try {
                    r.close();
                } catch (IOException e2) {
                }
            }
        }

        RichText t = new RichText(mode == 2
                ? StyleRegistry.getBoxStyle("EHIJEYPX") : StyleRegistry.getBoxStyle("HIJEYPX"));

        t.addStyledRun(pageCache[i], StyleRegistry.getTextStyle("HIJEYPX"), null);
        return t;
    }

    public final int size() {
        return pageCount;
    }

    // open specified file in specified mode from package
    public final boolean open(int fileIndex, int scheme) {
        if (fileIndex == -1) {
            return false;
        }
        if (currentPage == fileIndex) {
            return false;
        }
        mode = scheme;
        reset();
        currentPage = fileIndex;

        reader = new Archive(new ResourceStream(AppMidlet.pageFileName(fileIndex)));
        reader.open();
        pageCount = reader.getCount();
        pageCache = new String[pageCount];
        return true;
    }
}
