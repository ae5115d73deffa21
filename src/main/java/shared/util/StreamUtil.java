/*
 * Static helpers: a big-endian 32-bit reader built on util.io.StreamUtil.readByte, AU playback
 * that hands the rest of the stream to the mu-law decoder, stack-trace printing, and a null check
 * that throws NullPointerException with the given message.
 */
package shared.util;

import app.player.AmplifiedTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reads for AU headers, AU playback, error reports and argument checks.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Reads a big-endian 32-bit value. */
    public static int readLong(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The first byte ends up highest, so bytes 0, 0, 0x1F, 0x40 give 8000. A first byte of
            // 0x80 or more makes the result negative, and a stream that ends early throws
            // EOFException.
            value = value << 8 | util.io.StreamUtil.readByte(in);
        }
        return value;
    }

    /** Plays the 8-bit mu-law data of an AU file whose header has been read. */
    public static void playAu(InputStream in, AmplifiedTrack track) throws IOException {
        util.io.StreamUtil.decodeUlaw(in, track);
    }

    public static void reportError(Exception ex) {
        ex.printStackTrace();
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
