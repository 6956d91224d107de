/*
 * Lays out text as a list of lines, each a LinearLayout of Blocks. The text comes either from a
 * plain string with one style or from a RichText made of segments. Segments are first split into
 * direction runs, then placed greedily into lines of the box width, and each finished line is
 * arranged by direction and alignment kind. A WrapLayout engine tracks the total size and maps
 * points to lines. The built block can then be drawn clipped, hit-tested into caret LayoutStates
 * or source segments, and queried for line rectangles and character offsets.
 */
package app.richtext;

import app.persian.PersianText;
import app.ui.Sizeable;
import app.ui.Widget;
import gfx.Placer;
import geom.Point;
import geom.Rect;
import geom.Size;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import layout.LayoutSettings;
import layout.ObjectList;
import layout.WrapLayout;

public final class TextBlock extends ObjectList implements Sizeable, LayoutSettings {
    private WrapLayout layoutEngine= new WrapLayout( this);
    private boolean laidOut;
    /**
     * Supplies direction, alignment kind, the left inset (getOffsetX), the right inset
     * (getAdvance) and the vertical gap between lines (getOffsetY).
     */
    private GlyphInfo format;


    /**
     * Private, so instances come only from build and layoutFrom.
     */
    private TextBlock(GlyphInfo fmt) {
        this.layoutEngine.setDocument(this);
        this.format= fmt;
        this.laidOut= false;
    }


    /**
     * Resetting laidOut makes isLaidOut report false until the block is built again.
     */
    public final void clear() {
        super.clear();
        this.laidOut= false;
    }


    /**
     * Passing textDir 0 lets parse detect the direction; the laid-out size is then aligned inside
     * pos using margins and drawn at the resulting top-left corner.
     */
    public static TextBlock createAt( Graphics g, String s, Rect pos, byte hAlign, TextStyle2 f, boolean wrap, int margins) {
        if( s == null) {
            return null;
        }

        TextBlock b= parse( s, pos.width, (byte) 0, hAlign, f, wrap);
        if( b == null) {
            return null;
        }

        b.draw( g, Rect.align( pos, b.getSize(), margins).getTopLeft());
        return b;
    }


    /**
     * The wrap width comes from pos shrunk by m's four margins, but the result is aligned inside
     * the full pos using m.weight.
     */
    public static TextBlock createFitted( Graphics g, String s, Rect pos, TextStyle m, byte hAlign, TextStyle2 f) {
        if( s == null) {
            return null;
        }

        Rect r= new Rect(pos);
        r.inset( m.left, m.top, m.right, m.bottom);

        TextBlock b= parse( s, r.width, (byte) 0, hAlign, f, m.wrap);
        Rect c= Rect.align( pos, b.getSize(), m.weight);
        b.draw( g, c.getTopLeft());
        return b;
    }


    public static TextBlock parse( String s, int width, byte textDir, byte hAlign, TextStyle2 f, boolean wrap) {
        // A direction of 0 means "detect from the string"; after that, only the value 2 selects
        // right-to-left.
        if( textDir == 0) {
            textDir= PersianText.firstTypeOf(s);
        }

        return build( s, width, textDir == 2, hAlign, f, wrap);
    }


    /**
     * Builds a single-style block: the whole string becomes one TextRun, its direction runs fill
     * lines left to right in vector order, and a block that refuses to split while wrapping ends
     * the layout with the lines built so far.
     */
    public static TextBlock build( String s, int width, boolean rtl, byte hAlign, TextStyle2 f, boolean wrap) {
        TextBlock b= new TextBlock( BoxStyle.forStyle( rtl, hAlign));
        TextRun t= new TextRun(s, f);
        Vector v= new Vector(10);

        // at minimum a single Block will be produced
        boolean more= true,
                carry= b.format.isRightToLeft();
        // carry starts as the base direction, and split returns the direction the text ends in,
        // which the closing Spacer takes along with the font height.
        carry= t.split( v, carry, carry);
        v.addElement( new Spacer(carry, f.getFont().getHeight()));

        Block src;
        Enumeration parts;
        LinearLayout line= null;

        // Insets are removed before wrapping: for width 120, offsetX 4 and advance 6, lines are
        // filled up to 110 pixels.
        int idx= 0,
                boxW= width - b.getInsetSum(),
                maxW= boxW,
                width_= maxW;
        b.layoutEngine.setMargin(boxW);

        // build display items
        parts= v.elements();

        // process all/remaining blocks
        while( parts.hasMoreElements()) {
            // Each time more is set, a fresh line is opened with the full box width available
            // again.
            if( more) {
                more = false;
                line = new LinearLayout();
                b.addItem(line);
                width_ = maxW;
            }

            src= (Block) parts.nextElement();

            Block left;
            // The block is offered the remaining width, or 5000 when not wrapping, and is forced
            // when the line is still empty. A block that returns itself did not fit. Otherwise the
            // block keeps the fitted part, and any remainder is inserted right after the placed
            // blocks so that the enumeration visits it next.
            if( (left= src.split( (wrap ? width_ : 5000), (width_ == maxW))) == src) {
                if( wrap)
                    break;
                more= true;
            } else {
                line.addItem(src);
                idx++;
                if( left != null) {
                    v.insertElementAt(left, idx);
                    more= true;
                }
            }

            // adjust remaining width
            width_-= src.getSize().width;

            // A line is arranged when it is closed, or when the last block in the vector has just
            // been placed.
            if( more || idx == v.size()) {
                line.arrangeItems( b.format.isRightToLeft(), b.format.getKind(), boxW);
            }
        }

        // The engine's size is refreshed only after every line exists, so getSize is valid only
        // from here on.
        b.layoutEngine.refreshSize();
        b.laidOut= true;
        return b;
    }


    /**
     * Builds from a RichText, using its model as format. Every segment is split in order, with the
     * direction each one ends in passed to the next, and the block that ends the sequence is a
     * Spacer 20 pixels high. Unlike build, a block that does not fit is retried on the next line.
     */
    public static TextBlock layoutFrom( RichText src, int width, boolean wrap) {
        Enumeration segs;
        TextBlock t= new TextBlock(src.getModel());

        Segment seg;
        Vector v= new Vector(10);

        // at minimum a single Block will be produced
        boolean more= true,
                fetch= true,
                horiz= t.isRightToLeft(),
                last= horiz;

        segs= src.elements();
        while( segs.hasMoreElements()) {
            seg = (Segment) segs.nextElement();
            last = seg.split(v, horiz, last);
        }

        v.addElement( new Spacer(last, 20));

        Block item= null;
        Enumeration parts;
        LinearLayout line= null;

        int idx= 0,
                boxW= width - t.getInsetSum(),
                maxW= boxW,
                width_= wrap ? maxW : 5000;
        t.layoutEngine.setMargin(boxW);

        // build display items
        parts= v.elements();

        // process all/remaining blocks; a block that did not fit is retried on a new line
        while( !fetch || parts.hasMoreElements()) {
            if( more) {
                more = false;
                line = new LinearLayout();
                t.addItem(line);
                width_ = wrap ? maxW : 5000;
            }

            if( fetch)
                item= (Block) parts.nextElement();

            Block left;
            // Blocks are forced when not wrapping or when they start a line. Example: with 40
            // pixels left and a 60-pixel word that cannot split, split returns the item itself, so
            // fetch turns false and more turns true; the next pass opens a new line and retries
            // the same item, forced.
            if( (left= item.split( width_, (!wrap || width_ == maxW))) == item) {
                fetch= false;
                more= true;
            } else {
                line.addItem(item);
                idx++;
                if( left != null) {
                    v.insertElementAt(left, idx);
                    more= true;
                }
                fetch= true;
            }

            // adjust remaining width
            width_-= item.getSize().width;

            if( more || idx == v.size()) {
                // Only the final line, and only when the model's kind is not 4, is aligned by the
                // direction the last segment ended in (2 for right-to-left, else 1). All other
                // lines use the model's own kind.
                if( !(more) && (src.getModel().getKind() != 4 || src.getModel().getKind() == 16)) {
                    line.arrangeItems( horiz, (last) ? (byte) 2 : (byte) 1, boxW);
                } else {
                    line.arrangeItems(horiz, src.getModel().getKind(), boxW);
                }
            }
        }

        t.layoutEngine.refreshSize();
        t.laidOut= true;
        return t;
    }


    /**
     * The alignment is the format's kind byte, the same value passed to arrangeItems in build.
     */
    public final byte getAlignment() {
        return this.format.getKind();
    }


    /**
     * Walks the blocks of line lineNo, taking away each block's length until the offset falls
     * within one. The test is <=, so an offset on a boundary stays in the earlier block. Example:
     * with lengths 5 and 3, offset 5 stays in block one, while offset 6 becomes 1 in block two.
     * The result keeps the original in-line offset as wordCount.
     */
    public final LayoutState locate( int lineNo, int wordNo) {
        int wordNo_;
        Block b;
        Enumeration parts;

        b= null;
        wordNo_= wordNo;
        parts= ((LinearLayout) this.getItem( lineNo)).elements();
        while( parts.hasMoreElements()) {
            b= (Block) parts.nextElement();
            if( wordNo <= b.getLength())
                break;
            wordNo-= b.getLength();
        }

        LayoutState st= b.caretForIndex( wordNo, b.bounds);
        st.lineIndex= lineNo;
        st.wordCount= wordNo_;
        return st;
    }


/**
 * Locates the caret position under the supplied point.
 *
 * @param p the {@code Point} to base on
 *
 * @return the caret position
 */
    public final LayoutState positionAt( Point p) {
        int i,
                j,
                n,
                lineNo,
                curX;
        Enumeration parts;
        Block b;
        Rect r;

        i= 0;
        j= 0;
        r= new Rect();

        // findPage picks the line under the point; the rectangle it fills is not used afterwards.
        lineNo= this.layoutEngine.findPage( p.x, p.y, r, false);

        LinearLayout layout= (LinearLayout) this.getItem( lineNo);
        parts= layout.elements();
        n= layout.size();

// traverse all parts to locate the block we point at
        curX= p.x - this.format.getOffsetX();
        while( parts.hasMoreElements()) {
            b= (Block) parts.nextElement();
            r= b.bounds;
            if( Widget.inRange( curX, r.x, r.getRight()))
                break;

// if we're last, check whether we need to return first or last
            if( j == (n - 1)) {
                b= (Block) layout.first();
                if( this.format.isRightToLeft()) {
                    if( this.format.getKind() != 1) {
                        j= (curX >= b.bounds.getRight()) ? 0 : n - 1;
                    } else {
                        j= (curX <= b.bounds.x) ? 0 : n - 1;
                    }
                } else {
                    if( this.format.getKind() != 2) {
                        j= (curX <= b.bounds.x) ? 0 : n - 1;
                    } else {
                        j= (curX >= b.bounds.getRight()) ? 0 : n - 1;
                    }
                }
// the first block has no words before it
                if( j == 0)
                    i= 0;
                break;
            }

// not found yet, add up "word" count
            i+= b.getLength();
            j++;
        }

        b= (Block) layout.getItem(j);
        // The block's caret offset is local, so i is added to make it an offset within the line.
        LayoutState st= b.caretAt( curX, b.bounds);
        st.lineIndex= lineNo;
        st.wordCount+= i;

        return st;
    }


    public final Segment segmentAt( Point p) {
        int lineNo, curX;
        Enumeration parts;
        Block b;
        Rect r;

        r= new Rect();

        // Unlike positionAt, findPage is called with true here, and the returned line is checked
        // to be in range before it is used.
        lineNo= this.layoutEngine.findPage( p.x, p.y, r, true);
        if( Widget.inRange( lineNo, 0, size() - 1)) {
// traverse all parts to locate the block we point at
            curX= p.x - this.format.getOffsetX();
            parts= ((LinearLayout) this.getItem(lineNo)).elements();

            while( parts.hasMoreElements()) {
                b= (Block) parts.nextElement();
                if( Widget.inRange( curX, b.bounds.x, b.bounds.getRight())) {
                    // This returns the segment the block was split from, such as a TextRun
                    // carrying a label.
                    return b.source;
                }
            }
        }
        return null;
    }


    /**
     * Only the vertical gap between lines is reported; the width is always 0.
     */
    public final Size getPageSize() {
        Size s= new Size(0, this.format.getOffsetY());
        return s;
    }


    /**
     * Only the line index from findPage is returned; c is not read.
     */
    public final int lineIndexAt( Point p, Point c) {
        int lineNo;
        Rect rect= new Rect();
        lineNo= this.layoutEngine.findPage( p.x, p.y, rect, false);
return lineNo;
    }


    /**
     * The engine's line rectangle is kept vertically, but its x and width are replaced by the area
     * between the left and right insets.
     */
    public final Rect lineRect( int lineNo) {
        Rect r= this.layoutEngine.getPageRect(lineNo);
        r.x= this.format.getOffsetX();
        r.width= this.getSize().width - this.format.getOffsetX() - this.format.getAdvance();
        return r;
    }


    public final int charOffsetOf( int n_, int y) {
        int i;
        int lineNo;

        i= 0;
        lineNo= y;
        while( i < n_) {
            lineNo+= ((LinearLayout) this.getItem(i++)).getLength();
        }

        return lineNo;
    }


    /**
     * The engine's total width does not include the insets, so both are added here.
     */
    public final Size getSize() {
        Size s= this.layoutEngine.getTotalSize();
        s.add( this.format.getOffsetX() + this.format.getAdvance(), 0);
        return s;
    }


    private int getInsetSum() {
        return this.format.getOffsetX() + this.format.getAdvance();
    }


    public final boolean isLaidOut() {
        return this.laidOut;
    }


    public final boolean isVertical() {
        return false;
    }


    public final boolean isSinglePage() {
        return true;
    }


    public final boolean isRightToLeft() {
        return this.format.isRightToLeft();
    }


    /**
     * Lines above the clip are skipped only by advancing dest, and drawing stops at the first line
     * starting at or below the clip bottom. The test compares line height with clip.y - dest.y.
     * Example: clip.y 100, dest.y 40 and height 30 give 30 > 60, which is false, so the line is
     * skipped.
     */
    public final void draw( Graphics g, Point p) {
        Enumeration lines;
        LinearLayout line;
        Point dest= new Point(p.x + this.format.getOffsetX(), p.y);
        Rect clip= Placer.saveClip(g);
        boolean go= false;

        lines= this.elements();
        while( lines.hasMoreElements()) {
            line= (LinearLayout) lines.nextElement();
            if( (go == false) && ((line.getSize().height) > (clip.y - dest.y)))
                go= true;
            if( go == false) {
                // Each line advances by its own height plus the format's line gap, matching the
                // spacing in lineRect and getPageSize.
                dest.translate( 0, line.size.height + this.format.getOffsetY());
                continue;
            }
            else if( dest.y >= clip.getBottom())
                break;

            Enumeration parts;
            Block x;

            parts= line.elements();
            while( parts.hasMoreElements()) {
                x= (Block) parts.nextElement();
                x.draw( g, dest);
            }

            dest.translate( 0, line.size.height + this.format.getOffsetY());
        }
    }


    /**
     * Same clipped walk as draw, but chunk is consumed in step with the text. Skipped lines and
     * each painted block remove their character count from it, so chunk must start at this block's
     * first character.
     */
    public final void paintTo( Graphics g, Point p, RunList chunk) {
        Enumeration lines;
        LinearLayout line;
        Point dest= new Point(p.x + this.format.getOffsetX(), p.y);
        Rect clip= Placer.saveClip(g);
        boolean go= false;

        lines= this.elements();
        while( lines.hasMoreElements()) {
            line= (LinearLayout) lines.nextElement();
            if( (go == false) && ((line.getSize().height) > (clip.y - dest.y)))
                go= true;
            if( go == false) {
                chunk.removeChars(line.getLength());
                dest.translate( 0, line.size.height + this.format.getOffsetY());
                continue;
            }
            else if( dest.y >= clip.getBottom())
                break;

            Enumeration parts;
            Block x;

            parts= line.elements();
            while( parts.hasMoreElements()) {
                x= (Block) parts.nextElement();
                x.paintRuns( g, dest, chunk);
                chunk.removeChars(x.getLength());
            }

            dest.translate( 0, line.size.height + this.format.getOffsetY());
        }
    }

}
