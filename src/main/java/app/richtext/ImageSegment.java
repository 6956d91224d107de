/*
 * Turns a classpath image into a one-unit segment. Split opens the resource path only to check
 * that it exists, closes the stream, and then adds one ImageItem; when the path is null or does
 * not resolve, nothing is added.
 */
package app.richtext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class ImageSegment extends Segment {
    int breakWeight;
    String resourcePath;


    public ImageSegment( String path, int weight) {
        this.breakWeight= weight;
        this.resourcePath= path;
    }


    public final boolean split( Vector v, boolean unused1, boolean isRtl) {
        InputStream in;
        if( (this.resourcePath != null) && ((in= this.getClass().getResourceAsStream( this.resourcePath)) != null)) {
            try { in.close(); } catch( IOException e) {}
            v.addElement( new ImageItem( this, isRtl));
        }
        // The direction flag is returned unchanged, so the next segment continues in the same
        // direction.
        return isRtl;
    }


    public final int getLength() {
        return 1;
    }

}

// ImageSegment
