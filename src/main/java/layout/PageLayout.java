/*
 * Places equal-sized cells, one per page, in a grid. In horizontal mode pages fill rows of
 * getColumns() cells from top to bottom; in vertical mode each page is its own column, and only
 * single-page mode is handled there. The settings' page size is the gap between neighbouring
 * cells, and the margin is the available width (height when vertical) that cells are fitted into
 * and aligned within through Placer. getPageRect, getPageRects and findPage each rebuild the same
 * geometry separately, so a change to spacing or alignment must be made in all three.
 */
package layout;

import app.ui.Widget;
import geom.Rect;
import geom.Size;
import gfx.Placer;

import java.util.Vector;

public final class PageLayout extends LayoutBase
{
    private Size cellSize;

    public PageLayout(LayoutSettings settings, Size cellSize)
    {
        super(settings);
        // The cell size is kept in its own Size object, which setCellSize later overwrites in
        // place.
        this.cellSize = new Size(cellSize);
    }

    //========================================
    // LayoutBase overrides
    //========================================

    public final Size getTotalSize()
    {
        Size totalSize = null;
        Size pageSize = this.settings.getPageSize();
        int rows = this.getRows();

        // The length is rows of cells plus the gaps between them, with no gap after the last one:
        // 3 rows of width 100 with gap 10 give 3*110-10=320. The other dimension is just the
        // margin.
        if (this.settings.isVertical())
        {
            totalSize = new Size(rows * (this.cellSize.width + pageSize.width) - pageSize.width, this.getMargin());
        }
        else
        {
            totalSize = new Size(this.getMargin(), rows * (this.cellSize.height + pageSize.height) - pageSize.height);
        }

        return totalSize;
    }

    public final int getColumns()
    {
        int columns = 1;
        
        if (this.settings.isSinglePage())
            return columns;

        if (this.settings.isVertical())
        {
            // The count is how many cell-plus-gap steps fit once one extra gap is added for the
            // last cell, which needs none. Margin 330, cell 100 and gap 10 give (330+10)/110 = 3.
            columns = (this.getMargin() + this.settings.getPageSize().height) / (this.cellSize.height + this.settings.getPageSize().height);
        }
        else
        {
            columns = (this.getMargin() + this.settings.getPageSize().width) / (this.cellSize.width + this.settings.getPageSize().width);
        }

        // The result is never below 1, so the divisions by columns in the callers stay defined.
        return Math.max(1, columns);
    }

    public final Rect getPageRect(int pageIndex)
    {
        // Unlike the base version, an index outside 0..count-1 gives an empty Rect rather than
        // null.
        if (!Widget.inRange(pageIndex, 0, this.getPageCount() - 1))
            return new Rect();

        // Note: rows are horizontal, columns are vertical
        int columns = this.getColumns();
        int rows = this.getRows();

        Size size = this.cellSize;
        Size pageSize = this.settings.getPageSize();
        Rect rect = null;

        if (!this.settings.isVertical())
        {
            // To get top, get row offset, multiply by row size
            int r = pageIndex / columns;
            // The row index is kept within 0..rows-1.
            r = Widget.clamp(r, 0, rows - 1);
            int y = r * (size.height + pageSize.height);

            // For single page mode just use the whole row
            if (this.settings.isSinglePage() || columns == 1)
            {
                rect = new Rect(0, y, size.width, size.height);
                // This is the free space beside the cell, never below zero; a margin of 80 with a
                // cell width of 100 gives 0.
                int align = Math.max(0, this.getMargin() - size.width);
                Placer.layoutSingle(rect, align, this.settings.getAlignment());
            }
            else
            {
                int c = pageIndex % columns;
                // The last row may be short: 7 pages in rows of 3 leave 7-2*3 = 1 page in row 2.
                int inthisrow = Math.min(columns, this.getPageCount() - r * columns);
                if (this.settings.isRightToLeft())
                    c = inthisrow - c - 1;
                rect = new Rect(c * (size.width + pageSize.width), y, size.width, size.height);

                // Get width of all columns
                int curwidth = inthisrow * (size.width + pageSize.width);
                // Three cells of 100 with a gap of 10 give 3*110-10 = 320, and the margin minus
                // that width is the leftover space passed to Placer.
                curwidth -= pageSize.width;

                Placer.layoutCell(rect, inthisrow, c, this.getMargin() - curwidth, this.settings.getAlignment());
            }
        }
        else
        {
            // To get left, get column offset, multiply by column size
            int c = pageIndex / columns;
            // In vertical mode rows counts the columns, so c is kept within the existing columns.
            c = Widget.clamp(c, 0, rows - 1);
            int x = c * (size.width + pageSize.width);
            if (this.settings.isSinglePage())
            {
                rect = new Rect(x, 0, size.width, size.height);
                int align = Math.max(0, this.getMargin() - size.height);
                Placer.layoutSingleVertical(rect, align, this.settings.getAlignment());
            }
            else
            {
                // Not supported.
                rect = new Rect();
            }
        }

        return rect;
    }

    public final int findPage(int x, int y, Rect out, boolean mustContain)
    {
        int count = this.getPageCount();
        int retval = -1;
        // With no pages the method returns -1 and out is left untouched.
        if (count <= 0) return retval;
        int columns = this.getColumns();
        int rows = this.getRows();

        Size size = this.cellSize;
        Size pageSize = this.settings.getPageSize();

        if (!this.settings.isVertical())
        {
            // To get top, get row offset, multiply by row size
            int r = (y + (pageSize.height >> 1)) / (size.height + pageSize.height);
            r = Widget.clamp(r, 0, rows - 1);
            int top = r * (size.height + pageSize.height);

            // For single page mode just use the whole row
            if (this.settings.isSinglePage() || columns == 1)
            {
                Rect rect = new Rect(0, top, size.width, size.height);
                int align = Math.max(0, this.getMargin() - size.width);
                Placer.layoutSingle(rect, align, this.settings.getAlignment());

                if (!mustContain || rect.contains(x, y))
                {
                    if (out != null)
                        out.set(rect);
                    // Here each row holds one page, so the row index is the page index.
                    retval = r;
                }
            }
            else
            {
                // Take this row
                int row_start = r * columns;
                // This is the number of pages in row r; only the last row can hold fewer than
                // columns.
                int pagesinrow = Math.min(columns, count - row_start);
                Vector cells = new Vector(pagesinrow);

                // Get widths of all columns
                int left = 0;
                if (this.settings.isRightToLeft())
                {
                    // Right to left builds the cells leftward from the margin edge, so cell 0 is
                    // the rightmost and matches the row's first page.
                    left = this.getMargin();
                    for (int c = 0; c < pagesinrow - 1; c++)
                    {
                        Rect col = new Rect(left - size.width, top, size.width, size.height);
                        left -= size.width;
                        left -= pageSize.width;
                        
                        cells.addElement(col);
                    }
                    
                    Rect col = new Rect(left - size.width, top, size.width, size.height);
                    left -= size.width;
                    cells.addElement(col);
                    // left ends at the left edge of the leftmost cell, and that value is passed to
                    // Placer as the free space.
                    Placer.layoutRow(cells, left, this.settings.getAlignment());
                }
                else
                {
                    for (int c = 0; c < pagesinrow - 1; c++)
                    {
                        Rect col = new Rect(left, top, size.width, size.height);
                        left += col.width;
                        left += pageSize.width;
                        
                        cells.addElement(col);
                    }

                    Rect col = new Rect(left, top, size.width, size.height);
                    left += col.width;
                    cells.addElement(col);

                    // The margin minus the total row width is the free space the row is aligned
                    // within.
                    Placer.layoutRow(cells, this.getMargin() - left, this.settings.getAlignment());
                }
                
                // Now find a rect which matches
                int c;
                // The scan stops at a cell containing the point; the check after the clamp below
                // returns -1 when the chosen cell does not contain it.
                if (mustContain)
                {
                    for (c = 0; c < pagesinrow - 1; c++)
                    {
                        Rect rect = (Rect)cells.elementAt(c);

                        if (rect.contains(x, y))
                        {
                            break;
                        }
                    }
                    
                    if (c >= pagesinrow)
                        return -1;
                }
                else
                {
                    c = 0;
                    Rect prect = (Rect)cells.elementAt(0);
                    // This keeps the distance from x to each cell's getCenter(true) value. The
                    // walk stops at the first cell that is no closer than the best so far, which
                    // relies on the centres moving steadily in one direction along the row.
                    int minv = Math.abs(x - prect.getCenter(true));

                    // Take closest
                    for (int d = 1; d < pagesinrow; d++)
                    {
                        Rect rect = (Rect)cells.elementAt(d);

                        int distance = Math.abs(x - rect.getCenter(true));
                        if (distance < minv)
                        {
                            minv = distance;
                            c = d;
                            continue;
                        }
                        else
                        {
                            // Done
                            break;
                        }
                    }
                }
                
                // This keeps c a valid cell index for this row.
                c = Widget.clamp(c, 0, pagesinrow - 1);
                Rect rect = (Rect)cells.elementAt(c);

                if (mustContain && !rect.contains(x, y))
                {
                    return -1;
                }
                else
                {
                    if (out != null)
                        out.set(rect);
                    
                    // The page is the row's first page plus the cell position; in right to left
                    // mode cell 0 is the rightmost, so it maps to the row's first page.
                    return row_start + c;
                }
            }
        }
        else
        {
            // To get left, get column offset, multiply by column size
            int c = (x + (pageSize.width >> 1)) / (size.width + pageSize.width);
            c = Widget.clamp(c, 0, rows - 1);
            int left = c * (size.width + pageSize.width);
            if (this.settings.isSinglePage())
            {
                Rect rect = new Rect(left, 0, size.width, size.height);
                int align = Math.max(0, this.getMargin() - size.height);
                Placer.layoutSingleVertical(rect, align, this.settings.getAlignment());

                if (!mustContain || rect.contains(x, y))
                {
                    if (out != null)
                        out.set(rect);
                    // In vertical single-page mode each column holds one page, so the column index
                    // is the page index; in other vertical cases -1 stays the result.
                    retval = c;
                }
            }
        }

        return retval;
    }

    public final Vector getPageRects(int startPageIndex, int endPageIndex)
    {
        int count = this.getPageCount();
        int pagestart = Widget.clamp(startPageIndex, 0, count - 1);
        int pageend = Widget.clamp(endPageIndex, 0, count - 1);
        // A reversed range such as start 5 and end 2 gives 2-5+1 = -2, and null is returned.
        int pageCount = pageend - pagestart + 1;
        if (pageCount <= 0)
            return null;
        
        Vector rcs = new Vector(pageCount);
        int c = 0;
        int columns = this.getColumns();

        Size size = this.cellSize;
        Size pageSize = this.settings.getPageSize();

        if (!this.settings.isVertical())
        {
            // To get top, get row offset, multiply by row size
            int r = pagestart / columns;
            // This is the top edge of the row holding the first requested page.
            int top = r * (size.height + pageSize.height);

            // For single page mode just use the whole row
            if (this.settings.isSinglePage() || columns == 1)
            {
                Rect rect = new Rect(0, top, size.width, size.height);
                Placer.layoutSingle(rect, this.getMargin() - size.width, this.settings.getAlignment());
                rcs.addElement(new Rect(rect));
                c++;
                // Add remaining pages as single-page
                for (; c < pageCount; c++)
                {
                    // Each further page sits one row step, cell height plus gap, below the
                    // previous page.
                    rect.translate(0, size.height + pageSize.height);
                    rcs.addElement(new Rect(rect));
                }
            }
            else
            {
                // Starts negative and reaches 0 at the first requested page of the row
                int pos = -pagestart % columns;
                int pagesinrow = Math.min(columns, count - r * columns);
                int left = 0;
                Vector cells = new Vector(pagesinrow);

                do
                {
                    // Get widths of all columns
                    if (this.settings.isRightToLeft())
                    {
                        // Right to left only changes the loop direction here; the cells are still
                        // built left to right, and the mirroring happens when they are copied.
                        for (int i = pagesinrow - 1; i > 0; i--)
                        {
                            Rect nprect = new Rect(left, top, size.width, size.height);
                            cells.addElement(nprect);
                            left += nprect.width;
                            left += pageSize.width;
                        }
                    }
                    else
                    {
                        for (int i = 0; i < pagesinrow - 1; i++)
                        {
                            Rect nprect = new Rect(left, top, size.width, size.height);
                            cells.addElement(nprect);
                            left += nprect.width;
                            left += pageSize.width;
                        }
                    }

                    // Now add final column
                    Rect last = new Rect(left, top, size.width, size.height);
                    cells.addElement(last);
                    left += last.width;

                    // Now align
                    Placer.layoutRow(cells, this.getMargin() - left, this.settings.getAlignment());

                    // Now copy the requested pages from the row; right to left, its first page is the rightmost cell
                    for (int i = 0; i < pagesinrow; i++)
                    {
                        if (pos >= 0)
                        {
                            // Copying stops once all pageCount requested pages have been taken.
                            if (pos >= pageCount)
                                break;

                            rcs.addElement(new Rect((Rect)cells.elementAt(this.settings.isRightToLeft() ? pagesinrow - 1 - i : i)));
                        }
                        pos++;
                    }

                    // Go on with the next row
                    r++;
                    // The next row starts one cell height plus gap lower, with a fresh cell list
                    // built from x = 0.
                    top += size.height + pageSize.height;
                    left = 0;
                    cells.removeAllElements();
                    // Past the last page this count can drop to zero or below. The loop ends
                    // before such a row is used, because pos reaches pageCount within the row
                    // holding the end page.
                    pagesinrow = Math.min(columns, count - r * columns);
                }
                while (pos < pageCount);

                return rcs;
            }
        }
        else
        {
            // To get left, get column offset, multiply by column size
            int c1 = pagestart / columns;
            // Single-page mode makes columns 1, so c1 equals pagestart and left is that page's
            // column edge.
            int left = c1 * (size.width + pageSize.width);

            if (this.settings.isSinglePage())
            {
                Rect lastrect = new Rect(left, 0, size.width, size.height);
                Placer.layoutSingleVertical(lastrect, this.getMargin() - size.height, this.settings.getAlignment());

                rcs.addElement(new Rect(lastrect));
                c++;

                // Add remaining pages as single-page
                for (; c < pageCount; c++)
                {
                    // Each further page sits one column step, cell width plus gap, to the right.
                    lastrect.translate(size.width + pageSize.width, 0);
                    rcs.addElement(new Rect(lastrect));
                }
            }
        }

        return rcs;
    }

    //========================================
    // Accessors
    //========================================

    public final Size getCellSize()
    {
        return this.cellSize;
    }

    public final int getPagesIn(int length)
    {
        int pages = 0;
        int o = 0;
        
        if (this.settings.isVertical())
            o = this.cellSize.width + this.settings.getPageSize().width;
        else
            o = this.cellSize.height + this.settings.getPageSize().height;
        
        // Whole rows (columns when vertical) that fit in length, times pages per row: length 350,
        // cell 100 and gap 10 give 3 rows, and 3 columns make 9 pages.
        pages = length / o;

        return pages * this.getColumns();
    }

    //========================================
    // Mutators
    //========================================

    public final void setCellSize(Size size)
    {
        // The stored object is updated in place, so a Size returned earlier by getCellSize shows
        // the new values.
        this.cellSize.set(size);
    }

    //========================================
    // Private helpers
    //========================================

    private int getRows()
    {
        int columns = this.getColumns();
        // Ceiling division: 7 pages in 3 columns give 7/3 + 1 = 3 rows.
        return this.getPageCount() / columns + (this.getPageCount() % columns > 0 ? 1 : 0);
    }
}
