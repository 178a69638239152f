/*
 * Computes the CRC-32 of a file's contents by streaming the file through a CheckedInputStream. It
 * returns 0 when the file cannot be opened or reading fails.
 */
package net.dradebex.android.forumrunner.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class ChecksumUtil {
    // Compute a CRC-32 checksum
    public static long crc32OfFile(String fileName) {
        // The CRC-32 of an empty file is also 0, so a result of 0 cannot distinguish an empty file
        // from a failure.
        long x = 0;

        try {
            CheckedInputStream cis = null;

            try {
                // Compute CRC32 checksum
                cis = new CheckedInputStream(
                        new FileInputStream(fileName), new CRC32());
            } catch (FileNotFoundException e) {
                System.err.println("File not found.");
                return x;
            }

            byte[] buf = new byte[128];
            // The loop body is empty because reading alone updates the checksum; the contents of
            // the 128-byte buffer are discarded.
            while (cis.read(buf) >= 0) {
            }

            x = cis.getChecksum().getValue();
            cis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return x;
    }
}
