/*
 * Provides a BufferedSource over an in-memory byte array by forwarding each call to a
 * ByteArrayInputStream, with seek built from rewinding to the mark and skipping forward.
 */
package app.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ByteArrayStream extends BufferedSource {
    private ByteArrayInputStream buffer;


    public ByteArrayStream(byte[] bytes) {
        buffer = new ByteArrayInputStream(bytes);
    }

    public ByteArrayStream(byte[] bytes, int off, int len) {
        buffer = new ByteArrayInputStream(bytes, off, len);
    }

    public final int available() {
        return buffer.available();
    }

    public final void close() throws IOException {
        buffer.close();
    }

    public final synchronized void mark(int readAheadLimit) {
        buffer.mark(readAheadLimit);
    }

    public final boolean markSupported() {
        return buffer.markSupported();
    }

    public final int read() {
        return buffer.read();
    }

    public final synchronized void reset() {
        buffer.reset();
    }

    public final long skip(long n) {
        return buffer.skip(n);
    }

    /**
     * The position counts from the mark, which is the start of the given range until mark() moves
     * it; e.g. after marking at byte 4, seek(2) lands on byte 6.
     */
    public final void seek(long position) {
        buffer.reset();
        buffer.skip(position);
    }
}
