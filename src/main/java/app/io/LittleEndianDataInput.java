/*
 * Decodes little-endian primitive values from another BufferedSource, to which it forwards every
 * stream operation. Multi-byte values are assembled from successive single-byte read() calls,
 * least significant byte first, and an EOFException is thrown when any of a value's bytes is
 * missing. Because it is itself a BufferedSource, it can be used wherever one is expected, with
 * seek, mark and reset still acting on the wrapped source.
 */
package app.io;

import java.io.EOFException;
import java.io.IOException;

public final class LittleEndianDataInput extends BufferedSource implements java.io.DataInput {
    /**
     * Receives every read, mark, reset, skip and seek; the decoding methods take their bytes one
     * at a time through read().
     */
    private BufferedSource source;

    public LittleEndianDataInput(BufferedSource source) {
        this.source = source;
    }

    public final int available() throws IOException {
        return source.available();
    }

    public final void close() throws IOException {
        source.close();
    }

    public final void mark(int readLimit) {
        source.mark(readLimit);
    }

    public final boolean markSupported() {
        return source.markSupported();
    }

    public final int read() throws IOException {
        return source.read();
    }

    public final int read(byte[] buffer) throws IOException {
        return source.read(buffer);
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    public final boolean readBoolean() throws IOException {
        int b0;
        if ((b0 = this.read()) == -1)
            throw new EOFException();
        if (b0 != 0)
            return true;
        return false;
    }

    public final byte readByte() throws IOException {
        int b0;
        if ((b0 = this.read()) == -1)
            throw new EOFException();
        return (byte) b0;
    }

    /**
     * Decodes like readUnsignedShort, e.g. bytes 0x41 0x00 give 'A'.
     */
    public final char readChar() throws IOException {
        // Both bytes are read before the end-of-input check, so a lone trailing byte is consumed
        // before EOFException is thrown; the wider readers behave the same way.
        int b0 = this.read();
        int b1 = this.read();
        if (b0 == -1 || b1 == -1)
            throw new EOFException();
        return (char) (b0 & 0xff | (b1 & 0xff) << 8);
    }

    // Does not loop until the buffer is full; fills what a single read returns.
    public final void readFully(byte[] buffer) throws IOException {
        this.read(buffer);
    }

    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.read(buffer, offset, length);
    }

    public final short readShort() throws IOException {
        int b0 = this.read();
        int b1 = this.read();
        if (b0 == -1 || b1 == -1)
            throw new EOFException();
        // The short cast sign-extends: bytes 0xFF 0xFF give -1 here but 65535 from
        // readUnsignedShort.
        return (short) (b0 & 0xff | (b1 & 0xff) << 8);
    }

    public final int readInt() throws IOException {
        int b0 = this.read();
        int b1 = this.read();
        int b2 = this.read();
        int b3 = this.read();
        if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1)
            throw new EOFException();
        // Least significant byte first: bytes 0x78 0x56 0x34 0x12 give 0x12345678, and a set high
        // bit in b3 yields a negative int.
        return b0 & 0xff | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24;
    }

    public final long readLong() throws IOException {
        int b0 = this.read();
        int b1 = this.read();
        int b2 = this.read();
        int b3 = this.read();
        int b4 = this.read();
        int b5 = this.read();
        int b6 = this.read();
        int b7 = this.read();
        if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1 || b5 == -1 || b6 == -1 || b7 == -1)
            throw new EOFException();
        // Bytes from b1 up are widened to long before shifting because an int shift uses only the
        // low five bits of its count, so b4 << 32 would land where b0 sits; b0 & 0xff is never
        // negative, so widening it later adds no sign bits.
        return b0 & 0xff | (long) (b1 & 0xff) << 8 | (long) (b2 & 0xff) << 16 | (long) (b3 & 0xff) << 24
                | (long) (b4 & 0xff) << 32 | (long) (b5 & 0xff) << 40 | (long) (b6 & 0xff) << 48
                | (long) (b7 & 0xff) << 56;
    }

    public final int readUnsignedByte() throws IOException {
        int b0;
        if ((b0 = this.read()) == -1)
            throw new EOFException();
        return b0 & 0xff;
    }

    public final int readUnsignedShort() throws IOException {
        int b0 = this.read();
        int b1 = this.read();
        if (b0 == -1 || b1 == -1)
            throw new EOFException();
        return b0 & 0xff | (b1 & 0xff) << 8;
    }

    public final float readFloat() throws IOException {
        // Reinterprets the four decoded bytes as IEEE 754 bits rather than converting a number.
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public final String readUTF() {
        return null;
    }

    /** Tells whether the source is there and its resource opened. */
    public final boolean hasSource() {
        // False when no source was given or when the source reports that it is not open.
        if (source != null && source.isOpen())
            return true;
        return false;
    }

    public final void reset() throws IOException {
        source.reset();
    }

    public final int skipBytes(int n) throws IOException {
        // The count skipped by the source is narrowed to int.
        return (int) source.skip(n);
    }

    public final void seek(long position) throws IOException {
        source.seek(position);
    }
}
