/*
 * Supplies a sub-rectangle of an image as an ImageSource, cutting it from the wrapped source on
 * first load and caching the result.
 */
package gfx;

import javax.microedition.lcdui.Image;

public final class CroppedImage extends ImageSource
{
    private ImageSource source;
    private geom.Rect region;

    public CroppedImage(Image img, geom.Rect r)
    {
        this(new LoadableImage(img), r);
    }

    private CroppedImage(ImageSource src, geom.Rect r)
    {
        source = src;
        region = new geom.Rect(r);
    }

    public final boolean load()
    {
        if( hasImage() )
        {
            return true;
        }

        if( source.hasImage() || source.load() )
        {
            try
            {
                // The last argument 0 applies no transform; a region outside the source raises
                // IllegalArgumentException, handled below.
                image = Image.createImage(source.getImage(), region.x, region.y, region.width, region.height, 0);
            }
            catch( IllegalArgumentException e )
            {
                // An invalid region leaves the image unset
            }
        }

        return hasImage();
    }

    public final geom.Size getSize()
    {
        if( !hasImage() )
        {
            // Before loading, the requested region size is reported.
            return region.getSize();
        }

        return super.getSize();
    }
}
