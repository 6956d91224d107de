/*
 * Holds an archive entry's bytes in an array and serves them through one read position that read,
 * skip, seek, mark, reset and close all move.
 */
package archive;

import java.io.IOException;

import app.io.BufferedSource;

/**
 * One entry of an {@link Archive}: an input stream over the entry's bytes,
 * which it holds in memory so that it can still be read after the archive
 * is closed.
 */
public final class Entry extends BufferedSource {
    private byte[] data;
    private int position;
    private int markPosition;

    public Entry(byte[] data) {
        this.data = data;
        this.position = 0;
        this.markPosition = 0;
    }

    public final int read() {
        if (position >= data.length) {
            return -1;
        }
        return data[position++] & 0xff;
    }

    public final int read(byte[] buffer, int offset, int length) {
        int count = Math.min(length, data.length - position);

        // A request for zero bytes returns 0 even at the end; -1 comes only when bytes were asked
        // for and none remain.
        if (count <= 0) {
            return (length == 0) ? 0 : -1;
        }
        System.arraycopy(data, position, buffer, offset, count);
        position += count;
        return count;
    }

    public final long skip(long n) {
        // Clamped to the remaining bytes, and a negative n skips nothing; e.g. with 10 bytes at
        // position 8, skip(5) moves 2.
        int count = (int) Math.max(0, Math.min(n, data.length - position));

        position += count;
        return count;
    }

    public final int available() {
        return data.length - position;
    }

    public final boolean markSupported() {
        return true;
    }

    /**
     * readLimit is not used, since every byte stays in memory and reset can always return.
     */
    public final synchronized void mark(int readLimit) {
        markPosition = position;
    }

    public final synchronized void reset() {
        position = markPosition;
    }

    /**
     * Closing only moves to the end, so reads give -1, but seek or reset can still reach the
     * bytes.
     */
    public final void close() {
        position = data.length;
    }

    public final void seek(long position) throws IOException {
        if (position < 0 || position > data.length) {
            throw new IOException("seek out of entry");
        }
        this.position = (int) position;
    }
}
