package gfx;

/**
 * The shape of a colour bar painted by SegmentedBarPainter: its kind
 * (1 from right, 2 from bottom, 4 from left, 8 from top, 0x10 concentric),
 * its start and end colours, and the part of the length, in percent,
 * over which the colour runs from the start to the end colour.
 */
public final class BarShape
{
    /**
     * The kind flags as listed in the class comment. The constructor stores it and the other
     * values without checking them.
     */
    private byte kind;
    private int start;
    private int end;
    private int startPercent;
    private int endPercent;

    public BarShape(byte kind, int start, int end, int startPercent, int endPercent)
    {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
    }

    public final byte getKind()
    {
        return kind;
    }

    /**
     * The colour at the start of the run, as given to the constructor.
     */
    public final int getStart()
    {
        return start;
    }

    /**
     * The colour at the end of the run, as given to the constructor.
     */
    public final int getEnd()
    {
        return end;
    }

    /** Where the colour run starts, in percent of the length. */
    public final int getStartPercent()
    {
        return startPercent;
    }

    /** Where the colour run ends, in percent of the length. */
    public final int getEndPercent()
    {
        return endPercent;
    }
}
