/*
 * Reads a named resource through Class.getResourceAsStream, starting a given number of bytes in. A
 * null stream field stands for closed, so reads then return -1 and available returns 0.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

import ixribex.microedition.midlet.PersiaMidlet;

public final class ResourceStream extends BufferedSource {
    private InputStream stream;
    /**
     * Bytes skipped each time the resource is opened, making this the origin for seek.
     */
    private int offset;
    private String resourceName;

    public ResourceStream(String name) {
        this(name, 0);
    }

    public ResourceStream(String name, int offset) {
        resourceName = name;
        this.offset = offset;

        openStream();
    }


    public final int available() throws IOException {
        return isOpen() ? stream.available() : 0;
    }

    public final void close() throws IOException {
        if (isOpen()) {
            stream.close();
        }
        stream = null;
    }

    /**
     * If skipping to the offset fails, the error is shown and the stream is closed and dropped,
     * leaving the source closed.
     */
    private void openStream() {
        String name = resourceName;
        stream = Runtime.getRuntime().getClass().getResourceAsStream(name);
        if (offset > 0) {
            try {
                stream.skip(offset);
            } catch (IOException ex) {
                PersiaMidlet.showError(this.getClass().getName(), ex);
                try {
                    stream.close();
                } catch (IOException ex1) {
                    PersiaMidlet.showError(this.getClass().getName(), ex1);
                }
                stream = null;
            }
        }
    }

    public final int read() throws IOException {
        return isOpen() ? stream.read() : -1;
    }

    public final boolean isOpen() {
        if (stream != null) {
            return true;
        }
        return false;
    }

    /**
     * Rewinds by closing and reopening the resource, then skips position bytes past the offset;
     * e.g. with offset 10, seek(5) lands on byte 15 of the resource.
     */
    public final void seek(long position) throws IOException {
        close();
        openStream();
        stream.skip(position);
    }
}
