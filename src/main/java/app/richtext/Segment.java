/*
 * Base for rich-text pieces that split into layout blocks and report a length; colours default to
 * white, label to null.
 */
package app.richtext;

import java.util.Vector;

public abstract class Segment {

    public abstract boolean split( Vector v, boolean rtl, boolean force);


    public int getBackColor() {
        return 0xFFFFFF;
    }


    public int getTextColor() {
        return 0xFFFFFF;
    }


    public String getLabel() {
        return null;
    }


    public abstract int getLength();

}

// Segment
