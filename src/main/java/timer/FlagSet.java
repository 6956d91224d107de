/*
 * Holds a bit set in one int. updateFlags adds the bits of af and removes those of rf in one call,
 * leaving any bit named in both masks unchanged.
 */
package timer;

public final class FlagSet
{
    private int flags;

    public FlagSet()
    {
        this.flags = 0;
    }

    public FlagSet(int flags)
    {
        this.flags = flags;
    }
    
    public final boolean hasFlag(int flag)
    {
        boolean has = false;

        if ((flags & flag) != 0)
            has = true;
        
        return has;
    }

    public final void updateFlags(int af, int rf)
    {
        flags |= af & ~rf; // add flags
        flags &= ~(rf & ~af); // remove flags
    }
}
