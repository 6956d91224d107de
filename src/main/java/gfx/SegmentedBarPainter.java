/*
 * Fills a rectangle with a two-color bar and then draws an optional solid frame. For most kinds
 * the fill is a sweep of lines across the rectangle: solid start color up to the start percentage,
 * a gradient up to the end percentage, then solid end color. Kind 0x10 instead paints concentric
 * rectangular rings that shrink by one pixel per step, using the same color bands. The frame is
 * border.count rings drawn in the border color over the fill.
 */
package gfx;

import javax.microedition.lcdui.Graphics;

public final class SegmentedBarPainter implements Drawable
{
    private BarShape shape;
    private Span border;

    public SegmentedBarPainter(byte kind, int startColor, int endColor)
    {
        this(kind, startColor, endColor, 0, 0, 0xFFFFFF, 0, 0);
    }

    public SegmentedBarPainter(byte kind, int startColor, int endColor, int borderColor)
    {
        // This form paints exactly one frame ring.
        this(kind, startColor, endColor, 0, 0, borderColor, 1, 0);
    }

    public SegmentedBarPainter(byte kind, int startColor, int endColor, int startPercent, int endPercent, int borderColor,
            int borderCount, int borderStyle)
    {
        shape = new BarShape(kind, startColor, endColor, startPercent, endPercent);

        border = new Span(borderColor, borderCount, 0);
    }

    public final void paint(Graphics g, geom.Rect reg)
    {
        // A copy, so insetting it for the frame leaves the caller's rectangle untouched.
        geom.Rect scratch = new geom.Rect(reg);
        int startColor, endColor, startPercent, endPercent, kind, seg1Limit, seg2Limit;

        if( shape.getKind() != 0x10 )
        {
            startColor = shape.getStart();
            endColor = shape.getEnd();
            startPercent = shape.getStartPercent();
            endPercent = shape.getEndPercent();
            kind = shape.getKind();
            seg1Limit = 0;
            seg2Limit = 0;

            geom.Rect r = reg;
            Graphics g1 = g;

            int length = 0;
            geom.Point start = null;
            geom.Point finish = null;
            geom.Point advance = new geom.Point();

            // The kind picks the starting edge and step: 0x1 moves left from the right edge, 0x2
            // up from the bottom, 0x4 right from the left edge, 0x8 down from the top. Values
            // without a case leave length at 0, so no lines are drawn.
            switch( kind )
            {
            case 0x1:
                length = r.width;
                start = r.getTopRight();
                finish = r.getBottomRight();
                advance.set(-1, 0);
                break;
            case 0x2:
                length = r.height;
                start = r.getBottomRight();
                finish = r.getBottomLeft();
                advance.set(0, -1);
                break;
            case 0x4:
                length = r.width;
                start = r.getTopLeft();
                finish = r.getBottomLeft();
                advance.set(1, 0);
                break;
            case 0x8:
                length = r.height;
                start = r.getTopLeft();
                finish = r.getTopRight();
                advance.set(0, 1);
                break;
            case 0x10:
                length = r.height / 2;
                advance.set(0, 1);
                break;
            default:
                break;
            }

            // Equal percentages, as in the shorter constructors, make the whole length one
            // gradient.
            if( startPercent != endPercent )
            {
                seg1Limit = length * startPercent / 100;
                seg2Limit = length * endPercent / 100;
            }
            else
            {
                seg1Limit = 0;
                seg2Limit = length;
            }

            int span = seg2Limit - seg1Limit;

            for( int i = 0; i < length; i++ )
            {
                if( i < seg1Limit )
                {
                    Placer.drawLinePoints(g1, start, finish, startColor, 0);
                }
                else if( i >= seg2Limit )
                {
                    Placer.drawLinePoints(g1, start, finish, endColor, 0);
                }
                else
                {
                    Placer.drawLinePoints(g1, start, finish, Placer.interpolateColor(startColor, endColor, span * (span - 1 - (i - seg1Limit)) / Math.max(1, span - 1), span), 0);
                }

                start.translate(advance);
                finish.translate(advance);
            }
        }
        else
        {
            startColor = shape.getStart();
            endColor = shape.getEnd();
            startPercent = shape.getStartPercent();
            endPercent = shape.getEndPercent();

            geom.Rect r = reg;
            Graphics g1 = g;

            geom.Rect borders = new geom.Rect(r);

            // One ring per pixel to the center of the longer side: a 40 by 20 rectangle gets
            // 40/2+1 = 21 rings.
            int length = Math.max(r.width, r.height) / 2 + 1;

            int l1, l2;
            if( startPercent != endPercent )
            {
                l1 = length * startPercent / 100;
                l2 = length * endPercent / 100;
            }
            else
            {
                l1 = 0;
                l2 = length;
            }

            int span = l2 - l1;

            for( int i = 0; i < length; i++ )
            {
                if( i < l1 )
                {
                    Placer.drawBorder(g1, borders, startColor, 0);
                }
                else if( i >= l2 )
                {
                    Placer.drawBorder(g1, borders, endColor, 0);
                }
                else
                {
                    Placer.drawBorder(g1, borders, Placer.interpolateColor(startColor, endColor, span * (span - 1 - (i - l1)) / Math.max(1, span - 1), span), 0);
                }

                borders.inset(1);
            }
        }
        // The frame rings are drawn last, on top of the fill, starting at the outer edge.
        for( int i = 0; i < border.count; i++ )
        {
            Placer.drawBorder(g, scratch, border.color, border.style);
            scratch.inset(1);
        }
    }
}
