/*
 * Exposes read-only page layout options: alignment, page size and direction flags.
 */
package layout;

import geom.Size;

public interface LayoutSettings
{
    byte getAlignment();
    Size getPageSize();
    boolean isVertical();
    boolean isSinglePage();
    boolean isRightToLeft();
}
