package gfx;

public final class Span
{
    public int offset;
    public int count;
    public int step;

    public Span(int offset)
    {
        this(offset, 1, 0);
    }

    public Span(int span, int count, int center)
    {
        this.offset = span;
        this.count = count;
        this.step = center;
    }
}
