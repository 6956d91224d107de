/*
 * Wraps an image that is either decoded from a stream when constructed or loaded later from a
 * path; a failed decode leaves the image null, so load and hasImage report the failure.
 */
package gfx;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LoadableImage extends ImageSource
{
    private int flags;
    private String path;

    public LoadableImage(InputStream s)
    {
        flags = 0;
        path = null;

        try
        {
            image = Image.createImage(s);
        }
        catch( IOException e )
        {
            image = null;
        }
    }

    public LoadableImage(Image i)
    {
        super(i);
    }

    public final boolean load()
    {
        // Returns at once when an image is already present, so a stream-decoded image is never
        // loaded again.
        if( hasImage() )
        {
            return true;
        }

        try
        {
            if( path != null )
                image = Image.createImage(path);
        }
        catch( IOException e )
        {
            image = null;
        }

        return hasImage();
    }
}
