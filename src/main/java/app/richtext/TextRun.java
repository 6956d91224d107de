/*
 * Holds one run of text with a style and an optional label. split classifies each character with
 * PersianText.infoOf and cuts the text into Paragraph blocks wherever the running direction state
 * changes or a locked character forces a cut. Each Paragraph records its start, end and the
 * direction flags for both of its ends. The direction at the end of the text is returned so that
 * the caller can pass it on to the next segment.
 */
package app.richtext;

import app.persian.PersianText;
import app.persian.TagParser;
import java.util.Vector;

public final class TextRun extends Segment {
    protected String text;
    protected TextStyle2 style;
    private String label;

    public TextRun( String text, TextStyle2 style) {
        this( text, style, null);
    }


    public TextRun( String text, TextStyle2 style, String label) {
        this.text= text;
        this.style= style;
        this.label= label;
    }


    /**
     * rtl is the base direction and force is the direction carried in from the previous segment;
     * empty text adds nothing and returns force unchanged.
     */
    public final boolean split( Vector v, boolean rtl, boolean force) {
        if( text.length() <= 0) {
            return force;
        }

        // l_ and r_ are the flags of the run being collected, while force and valid describe the
        // state after the current character; a change in either, or a set cut, closes the run.
        boolean l_= force,
                valid= force,
                r_= force;
        int start= 0,
                cuts= 0,
                i= 0,
                len= text.length();
        TagParser t,
                tp= PersianText.infoOf( text.charAt( 0));

        for( ; i < len; i++) {
            t= PersianText.infoOf( text.charAt( i));

            switch( t.getType()) {
                case 1:
                    // Types 1 and 2 set left-to-right or right-to-left; a locked character also
                    // changes the base direction and forces a cut.
                    valid= force= false;
                    if( t.isLocked()) {
                        rtl= false;
                        cuts= 1;
                    }
                break;

                case 2:
                    valid= force= true;
                    if( t.isLocked()) {
                        rtl= true;
                        cuts= 1;
                    }
                break;

                case 3:
                case 6:
                    // Types 3 and 6 cut a right-to-left run unless the previous character is
                    // numeric and valid is false.
                    if( l_ && (!tp.isNumeric() || valid))
                        cuts= 1;
                    valid= false;
                break;

                case 4:
                case 5:
                case 7:
                    // enclosed between two such characters: state stays unchanged
                    if( tp.isOpen() && (len - i) > 2 && PersianText.infoOf( text.charAt( i + 1)).isOpen())
                        break;

                default:
                    valid= l_;
                    break;
            }

            if( (force != l_) || (valid != r_) || cuts != 0) {
                // move the cut back over characters that are neither strong nor open
                if( (force != l_) && (force == rtl) && !(t.isLocked())) {
                    while( (i > start) && !tp.isStrong() && !tp.isOpen()) {
                        --i;
                        tp= PersianText.infoOf( text.charAt( Math.max( 0, i - 1)));
                    }
                }

                // A run that would end where it started is dropped, so no empty Paragraph is ever
                // added.
                if( i > start) {
                    v.addElement( new Paragraph(this, start, i, l_, r_));
                }

                l_= force;
                r_= valid;
                start= i;
                cuts= 0;
            }

            tp= t;
        }

// the trailing run does not end in the base direction
        if( l_ != rtl) {
            while( (i > start) && !tp.isStrong() && !tp.isOpen()) {
                --i;
                tp= PersianText.infoOf( text.charAt( Math.max( 0, i - 1)));
            }

// split again if something useful remains
            if( i > start) {
                v.addElement( new Paragraph(this, start, i, l_, r_));
                valid= l_= rtl;
            }

            start= i;
            i= len;
        }

        // The final run closes with valid rather than r_, so its end flag reflects the last
        // character.
        if( i > start) {
            v.addElement( new Paragraph(this, start, i, l_, valid));
        }

        // The run direction at the end becomes the carry-in direction for the next segment.
        return l_;
    }


    public final int getBackColor() {
        return this.style.backColor;
    }


    public final int getTextColor() {
        return this.style.color;
    }


    public final String getLabel() {
        return this.label;
    }


    public final int getLength() {
        return this.text.length();
    }


    public final String getText() {
        return this.text;
    }

}

// TextRun
