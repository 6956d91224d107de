package app.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can be moved to any position of its data: the base of
 * the resource, array and archive entry streams.
 */
public abstract class BufferedSource extends InputStream {

    /**
     * Moves the stream to an absolute position, counted from the start of
     * its data.
     */
    public abstract void seek(long position) throws IOException;

    /**
     * Tells whether there is data behind the stream; a stream over a resource
     * that could not be opened says false.
     */
    public boolean isOpen() {
        return true;
    }
}
