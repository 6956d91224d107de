/*
 * Groups a color, a repeat count and a style; the one-argument form means one repetition with
 * style 0.
 */
package gfx;

public final class Span
{
    public int color;
    public int count;
    public int style;

    public Span(int color)
    {
        this(color, 1, 0);
    }

    public Span(int color, int count, int style)
    {
        this.color = color;
        this.count = count;
        this.style = style;
    }
}
