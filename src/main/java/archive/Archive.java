package archive;

import java.io.IOException;

import app.io.BufferedSource;
import app.io.LittleEndianDataInput;

/**
 * A resource file holding several entries (images, pages of text).
 *
 * Byte layout, all numbers little-endian:
 *   u16 N                      the number of entries
 *   N x { u32 offset,          where the entry's bytes start, counted from
 *                              the start of the file
 *         u32 length }         how many bytes the entry has
 *   the entries' bytes
 *
 * The table is read by open(), or by the first getCount()/getEntry() call.
 * getEntry(i) reads entry i into memory and hands it out as an {@link Entry}.
 */
public final class Archive {
    private BufferedSource source;
    private LittleEndianDataInput input;
    private int[] offsets;
    private int[] lengths;
    private long position;

    public Archive(BufferedSource source) {
        this.source = source;
        this.input = new LittleEndianDataInput(source);
        this.offsets = null;
        this.lengths = null;
        this.position = 0;
    }

    /**
     * Reads the table of entries unless it is already read.
     * @return true if the table could be read
     */
    public final boolean open() {
        if (offsets != null) {
            return true;
        }
        if (!input.hasSource()) {
            return false;
        }
        try {
            if (position != 0) {
                source.seek(0);
                position = 0;
            }
            int count = input.readUnsignedShort();
            int[] offs = new int[count];
            int[] lens = new int[count];

            for (int i = 0; i < count; i++) {
                offs[i] = input.readInt();
                lens[i] = input.readInt();
            }
            position = 2 + 8 * count;
            offsets = offs;
            lengths = lens;
            return true;
        } catch (IOException e) {
            position = -1; // unknown: seek back before the next try
            return false;
        }
    }

    /** Returns the number of entries, 0 if the table cannot be read. */
    public final int getCount() {
        return open() ? offsets.length : 0;
    }

    /**
     * Returns entry i with all its bytes, or null if there is no such entry
     * or it cannot be read.
     */
    public final Entry getEntry(int i) {
        if (!open() || i < 0 || i >= offsets.length) {
            return null;
        }
        try {
            long offset = offsets[i] & 0xffffffffL;

            if (position < 0 || offset < position) {
                source.seek(0);
                position = 0;
            }
            skipFully(offset - position);
            position = offset;

            byte[] data = new byte[lengths[i]];
            int done = 0, n;
            while (done < data.length && (n = source.read(data, done, data.length - done)) > 0) {
                done += n;
            }
            position += done;
            if (done < data.length) {
                return null;
            }
            return new Entry(data);
        } catch (IOException e) {
            position = -1;
            return null;
        }
    }

    /** Forgets the table of entries; open() reads it again. */
    public final void release() {
        offsets = null;
        lengths = null;
    }

    /** Closes the archive's source. */
    public final void close() throws IOException {
        release();
        source.close();
    }

    private void skipFully(long n) throws IOException {
        while (n > 0) {
            long skipped = source.skip(n);
            if (skipped <= 0) {
                if (source.read() == -1) {
                    throw new IOException("end of archive");
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
