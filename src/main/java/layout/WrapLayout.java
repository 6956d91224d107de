package layout;

import app.ui.Sizeable;
import geom.Rect;
import geom.Size;
import gfx.Placer;

import java.util.Vector;

/**
 * Lays out a document of items of their own size (each an app.ui.Sizeable):
 * the items follow each other in rows (columns when the settings are
 * vertical) that wrap at the margin, one item to a row in single page mode.
 * Items of a row are apart by the page size's width and rows by its height
 * (the other way round when vertical). Each row is aligned within the margin
 * by the settings' alignment (Placer modes). The rects are kept until the
 * document's items change or refreshSize() is called.
 */
public final class WrapLayout extends LayoutBase
{
    private Vector rects;
    private Vector laidItems;
    private int laidMargin;
    private Size totalSize;

    public WrapLayout(LayoutSettings settings)
    {
        super(settings);
        rects = null;
        laidItems = null;
        laidMargin = 0;
        totalSize = new Size();
    }

    //========================================
    // LayoutBase overrides
    //========================================

    public final Size getTotalSize()
    {
        validate();
        return new Size(totalSize);
    }

    public final Rect getPageRect(int pageIndex)
    {
        validate();
        if (pageIndex < 0 || pageIndex >= rects.size())
            return new Rect();

        return new Rect((Rect)rects.elementAt(pageIndex));
    }

    public final Vector getPageRects(int startPageIndex, int endPageIndex)
    {
        validate();
        int count = rects.size();
        int pagestart = Math.max(0, startPageIndex);
        int pageend = Math.min(endPageIndex, count - 1);
        if (pageend < pagestart)
            return null;

        Vector rcs = new Vector(pageend - pagestart + 1);
        for (int i = pagestart; i <= pageend; i++)
        {
            rcs.addElement(new Rect((Rect)rects.elementAt(i)));
        }

        return rcs;
    }

    // With mustContain only the page under (x, y) is taken; otherwise the
    // nearest one: first the nearest row, then the nearest page in it.
    public final int findPage(int x, int y, Rect out, boolean mustContain)
    {
        validate();
        boolean vertical = this.settings.isVertical();
        int retval = -1;
        int bestAcross = 0;
        int bestAlong = 0;

        for (int i = 0; i < rects.size(); i++)
        {
            Rect rect = (Rect)rects.elementAt(i);

            if (mustContain)
            {
                if (rect.contains(x, y))
                {
                    retval = i;
                    break;
                }
                continue;
            }

            int across = vertical ? distance(x, rect.x, rect.width) : distance(y, rect.y, rect.height);
            int along = vertical ? distance(y, rect.y, rect.height) : distance(x, rect.x, rect.width);
            if (retval < 0 || across < bestAcross || (across == bestAcross && along < bestAlong))
            {
                retval = i;
                bestAcross = across;
                bestAlong = along;
            }
        }

        if (retval >= 0 && out != null)
            out.set((Rect)rects.elementAt(retval));

        return retval;
    }

    //========================================
    // Mutators
    //========================================

    // Lays the items out again from their current sizes and recomputes the total size.
    public final void refreshSize()
    {
        boolean vertical = this.settings.isVertical();
        boolean singlePage = this.settings.isSinglePage();
        boolean rightToLeft = this.settings.isRightToLeft();
        byte alignment = this.settings.getAlignment();
        Size pageSize = this.settings.getPageSize();
        int gapAlong = vertical ? pageSize.height : pageSize.width;
        int gapAcross = vertical ? pageSize.width : pageSize.height;
        int margin = this.getMargin();
        int count = (document != null) ? document.size() : 0;

        rects = new Vector(count);
        laidItems = new Vector(count);
        laidMargin = margin;

        // The current row, from left to right (top to bottom when vertical)
        Vector row = new Vector();
        int rowStart = 0;
        int rowLength = 0;
        int rowDepth = 0;

        for (int i = 0; i < count; i++)
        {
            Object item = document.getItem(i);
            Size size = ((Sizeable)item).getSize();
            int along = size.getDimension(!vertical);

            if (!row.isEmpty() && (singlePage || rowLength + gapAlong + along > margin))
            {
                alignRow(row, rowLength, margin, vertical, singlePage, rightToLeft, alignment);
                row.removeAllElements();
                rowStart += rowDepth + gapAcross;
                rowLength = 0;
                rowDepth = 0;
            }

            int pos = row.isEmpty() ? 0 : rowLength + gapAlong;
            Rect rect = vertical ? new Rect(rowStart, pos, size.width, size.height)
                                 : new Rect(pos, rowStart, size.width, size.height);
            rowLength = pos + along;
            rowDepth = Math.max(rowDepth, size.getDimension(vertical));

            row.addElement(rect);
            rects.addElement(rect);
            laidItems.addElement(item);
        }

        if (!row.isEmpty())
        {
            alignRow(row, rowLength, margin, vertical, singlePage, rightToLeft, alignment);
        }

        // The extent along the rows is at least the margin
        int extent = margin;
        for (int i = 0; i < rects.size(); i++)
        {
            Rect rect = (Rect)rects.elementAt(i);
            extent = Math.max(extent, vertical ? rect.y + rect.height : rect.x + rect.width);
        }

        int depth = (count > 0) ? rowStart + rowDepth : 0;
        if (vertical)
            totalSize.set(depth, extent);
        else
            totalSize.set(extent, depth);
    }

    //========================================
    // Private helpers
    //========================================

    // Lays the document out again when its items or the margin changed since the last time.
    private void validate()
    {
        int count = (document != null) ? document.size() : 0;
        boolean stale = rects == null || laidMargin != this.getMargin() || laidItems.size() != count;

        for (int i = 0; !stale && i < count; i++)
        {
            stale = laidItems.elementAt(i) != document.getItem(i);
        }

        if (stale)
            refreshSize();
    }

    private static void alignRow(Vector row, int rowLength, int margin, boolean vertical, boolean singlePage,
            boolean rightToLeft, byte alignment)
    {
        if (singlePage)
        {
            Rect rect = (Rect)row.elementAt(0);
            if (vertical)
                Placer.layoutSingleVertical(rect, margin - rect.height, alignment);
            else
                Placer.layoutSingle(rect, margin - rect.width, alignment);
            return;
        }

        if (vertical)
        {
            Placer.layoutColumn(row, margin - rowLength, alignment);
            return;
        }

        // Right to left: the first item of the row goes to the right end
        Vector cells = row;
        if (rightToLeft)
        {
            cells = new Vector(row.size());
            for (int i = 0; i < row.size(); i++)
            {
                Rect rect = (Rect)row.elementAt(i);
                rect.x = rowLength - rect.x - rect.width;
                cells.insertElementAt(rect, 0);
            }
        }

        Placer.layoutRow(cells, margin - rowLength, alignment);
    }

    // How far v lies outside [start, start + length).
    private static int distance(int v, int start, int length)
    {
        if (v < start)
            return start - v;
        if (v >= start + length)
            return v - (start + length) + 1;
        return 0;
    }
}
