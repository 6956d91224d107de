package app.richtext;

import java.util.Vector;

public final class ImageSegment extends Segment {
    int breakWeight;
    String resourcePath;


    public ImageSegment( String path, int weight) {
        this.breakWeight= weight;
        this.resourcePath= path;
    }


    public final boolean split( Vector v, boolean unused1, boolean isRtl) {
        if( (this.resourcePath != null) && (this.getClass().getResourceAsStream( this.resourcePath) != null)) {
            v.addElement( new ImageItem( this, isRtl));
        }
        return isRtl;
    }


    public final int getLength() {
        return 1;
    }

}

// ImageSegment
