/*
 * Holds layout settings as three booleans packed into one flag int, plus an alignment byte and a
 * page size, all read back through the LayoutSettings getters. create builds a single-page,
 * left-to-right setup whose page size carries only a row spacing as its height.
 */
package layout;

import app.ui.Widget;
import geom.Size;

public final class LayoutOptions implements LayoutSettings
{
    // Flag bits: 0x01 vertical, 0x02 single page, 0x04 right-to-left
    private int flags;
    private byte alignment;
    private Size pageSize;

    public LayoutOptions()
    {
        // These are the same defaults LayoutBase uses when it is given null settings.
        this(true, new Size(), (byte)4, false, false);
    }

    public LayoutOptions(boolean vertical, Size pageSize, byte alignment, boolean singlePage, boolean rightToLeft)
    {
        this.flags = 0;
        
        if (vertical)
            this.flags |= 0x01;

        if (singlePage)
            this.flags |= 0x02;

        if (rightToLeft)
            this.flags |= 0x04;

        this.alignment = alignment;
        // The Size is stored as passed, so later changes to that object show through getPageSize.
        this.pageSize = pageSize;
    }

    public static LayoutOptions create(boolean vertical, int rowSpacing, byte alignment)
    {
        boolean singlePage = true;
        // The width is 0 and the height is rowSpacing, because PageLayout adds the page size to
        // the cell size as the gap between neighbouring cells.
        LayoutOptions options = new LayoutOptions(vertical, new Size(0, rowSpacing), alignment, singlePage, false);

        return options;
    }

    //========================================
    // LayoutSettings overrides
    //========================================

    public final byte getAlignment()
    {
        return this.alignment;
    }

    public final Size getPageSize()
    {
        return this.pageSize;
    }

    public final boolean isVertical()
    {
        return Widget.anyBits(this.flags, 0x01);
    }

    public final boolean isSinglePage()
    {
        return Widget.anyBits(this.flags, 0x02);
    }

    public final boolean isRightToLeft()
    {
        return Widget.anyBits(this.flags, 0x04);
    }

}
