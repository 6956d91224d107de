/*
 * Base for page layouts: it holds the settings, an optional page list and a margin, and derives
 * the page count and total size from subclass hooks. getPageCount uses the size of the attached
 * list and falls back to the fixed count, so setFixedPageCount only matters while no list is
 * attached. The default getTotalSize unions every page rectangle from getPageRect, which asks
 * getPageRects for a one-page range. Subclasses implement findPage and getPageRects and may
 * override both helpers.
 */
package layout;

import geom.Rect;
import geom.Size;

import java.util.Vector;

public abstract class LayoutBase
{
    private int margin;
    private int fixedPageCount;

    protected LayoutSettings settings;
    protected ObjectList document;


    public LayoutBase()
    {
        this(null);
    }

    public LayoutBase(LayoutSettings options)
    {
        if (options == null)
        {
            // With no settings given, the defaults are vertical, an empty page size, alignment 4,
            // multi-page and left to right, the same values LayoutOptions() uses.
            options = new LayoutOptions(true, new Size(), (byte)4, false, false);
        }
        
        settings = options;
        document = null;
        this.margin = 0;
        this.fixedPageCount = 0;
    }

    public abstract int findPage(int x, int y, Rect out, boolean strict);
    public abstract Vector getPageRects(int start, int end);

    public Size getTotalSize()
    {
        Rect rect = new Rect();
        int pages = getPageCount();

        for (int i = 0; i < pages; i++)
        {
            // This makes one getPageRects call per page; with 3 pages the union spans the
            // rectangles of pages 0 to 2.
            rect.union(getPageRect(i));
        }

        return rect.getSize();
    }

    // Retrieves the rect for the specified page index.
    public Rect getPageRect(int pageIndex)
    {
        Rect rect = null;
        Vector pages = getPageRects(pageIndex, pageIndex);
        // A null vector means the requested range was empty, and null is then returned.
        if (pages != null)
            rect = (Rect)pages.elementAt(0);

        return rect;
    }

    public boolean setDocument(ObjectList document)
    {
        boolean result = true;
        this.document = document;
        
        return result;
    }

    public final boolean setFixedPageCount(int pageCount)
    {
        boolean result = false;
        
        // The count is refused with false once a list is attached, because getPageCount would use
        // the list size instead.
        if (document == null)
        {
            result = true;
            this.fixedPageCount = pageCount;
        }

        return result;
    }

    //========================================
    // Accessors
    //========================================

    public final int getMargin()
    {
        return margin;
    }

    public final LayoutSettings getSettings()
    {
        return settings;
    }

    public final int getPageCount()
    {
        int count = 0;

        if (document != null)
        {
            count = document.size();
        }
        else
        {
            count = this.fixedPageCount;
        }

        return count;
    }

    //========================================
    // Mutators
    //========================================

    public final void setMargin(int margin)
    {
        this.margin = margin;
    }

    public final int findPageAt(int x, int y, boolean strict)
    {
        Rect rect = new Rect();
        
        // The rectangle filled in by findPage is thrown away; only the page index is returned.
        return findPage(x, y, rect, strict);
    }
}
