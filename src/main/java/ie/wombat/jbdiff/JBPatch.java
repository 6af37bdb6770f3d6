package ie.wombat.jbdiff;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Applies a bsdiff 4 patch: the header "BSDIFF40" and three 8-byte numbers (the lengths of the
 * compressed control and diff blocks and the size of the new file), then the control, diff and
 * extra blocks, each GZIP-compressed.
 */
public class JBPatch {

    private static final int HEADER_SIZE = 32;

    private JBPatch() {
    }

    /**
     * Writes newFile from oldFile and patchFile. Each control triple (x, y, z) adds x diff bytes
     * to x old bytes, copies y extra bytes, then moves z bytes on in the old file.
     */
    public static void bspatch(File oldFile, File newFile, File patchFile) throws IOException {
        byte[] oldBytes = FileUtils.readFileToByteArray(oldFile);
        byte[] patch = FileUtils.readFileToByteArray(patchFile);
        if (patch.length < HEADER_SIZE || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("Not a bsdiff 4 patch");
        }
        int controlLength = (int) readOffset(patch, 8);
        int diffLength = (int) readOffset(patch, 16);
        int newSize = (int) readOffset(patch, 24);

        InputStream control = block(patch, HEADER_SIZE, controlLength);
        InputStream diff = block(patch, HEADER_SIZE + controlLength, diffLength);
        InputStream extra = block(patch, HEADER_SIZE + controlLength + diffLength,
                patch.length - HEADER_SIZE - controlLength - diffLength);

        byte[] newBytes = new byte[newSize];
        byte[] offset = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            long[] triple = new long[3];
            for (int i = 0; i < 3; i++) {
                read(control, offset, 0, 8);
                triple[i] = readOffset(offset, 0);
            }
            if (triple[0] < 0 || triple[1] < 0 || newPos + triple[0] + triple[1] > newSize) {
                throw new IOException("Corrupt patch");
            }

            int diffBytes = (int) triple[0];
            read(diff, newBytes, newPos, diffBytes);
            for (int i = 0; i < diffBytes; i++) {
                if (oldPos + i >= 0 && oldPos + i < oldBytes.length) {
                    newBytes[newPos + i] += oldBytes[oldPos + i];
                }
            }
            newPos += diffBytes;
            oldPos += diffBytes;

            int extraBytes = (int) triple[1];
            read(extra, newBytes, newPos, extraBytes);
            newPos += extraBytes;
            oldPos += triple[2];
        }

        FileUtils.writeByteArrayToFile(newFile, newBytes);
    }

    private static InputStream block(byte[] patch, int start, int length) throws IOException {
        return new GZIPInputStream(new ByteArrayInputStream(patch, start, length));
    }

    private static void read(InputStream in, byte[] buf, int offset, int len) throws IOException {
        if (!Util.readFromStream(in, buf, offset, len)) {
            throw new IOException("Corrupt patch: a block ends early");
        }
    }

    /**
     * bsdiff's 8-byte number: little-endian magnitude, the top bit of the last byte the sign.
     */
    private static long readOffset(byte[] buf, int start) {
        long value = buf[start + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = value * 256 + (buf[start + i] & 0xFF);
        }
        return (buf[start + 7] & 0x80) != 0 ? -value : value;
    }
}
