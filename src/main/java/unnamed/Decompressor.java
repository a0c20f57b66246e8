/*
 * Reads a complete gzip stream held in memory and returns its inflated bytes, copying up to 1024
 * bytes per read into a growing buffer. A truncated or non-gzip input surfaces as an IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

// Inflates one gzip block of the data files with the host's java.util.zip
public final class Decompressor {
    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        try {
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
        } finally {
            // Closed even when a read throws.
            in.close();
        }
        return out.toByteArray();
    }
}
