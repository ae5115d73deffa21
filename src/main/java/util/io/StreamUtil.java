/*
 * Stream helpers that never return -1: every read goes through readByte, which throws EOFException
 * instead. The G.711 decoders read up to 512 bytes at a time and write one 16-bit sample per byte
 * until the track stops being active or the input ends.
 */
package util.io;

import app.player.AmplifiedTrack;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-endian reads for RIFF headers, and the G.711 decoders. Every read throws at the end of
 * the stream.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Reads one byte; at the end of the stream it throws. */
    public static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("Unexpected end of stream");
        }
        return b;
    }

    /** Reads n bytes as ASCII characters. */
    public static String readString(InputStream in, int n) throws IOException {
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            // Each byte maps to the char of the same value 0..255, so no charset is involved.
            chars[i] = (char) readByte(in);
        }
        return new String(chars);
    }

    public static int readInt16(InputStream in) throws IOException {
        // Unsigned result 0..65535. Java evaluates the left read first, so the first byte is the
        // low one.
        return readByte(in) | readByte(in) << 8;
    }

    public static int readInt32(InputStream in) throws IOException {
        // Low half first: bytes 0x40, 0x1F, 0, 0 give 8000.
        return readInt16(in) | readInt16(in) << 16;
    }

    public static void logException(Throwable ex) {
        ex.printStackTrace();
    }

    /** G.711 A-law, one byte a sample, to 16-bit PCM. */
    public static void decodeAlaw(InputStream in, AmplifiedTrack track) throws IOException {
        decodeG711(in, track, true);
    }

    /** G.711 mu-law, one byte a sample, to 16-bit PCM. */
    public static void decodeUlaw(InputStream in, AmplifiedTrack track) throws IOException {
        decodeG711(in, track, false);
    }

    private static void decodeG711(InputStream in, AmplifiedTrack track, boolean alaw) throws IOException {
        byte[] bytes = new byte[512];
        short[] samples = new short[bytes.length];
        int n;
        // A short read does no harm, because each byte is a whole sample and only n samples are
        // written.
        while (track.isActive() && (n = in.read(bytes)) > 0) {
            for (int i = 0; i < n; i++) {
                samples[i] = (short) (alaw ? alawToLinear(bytes[i]) : ulawToLinear(bytes[i]));
            }
            track.writeSamples(samples, 0, n);
        }
    }

    static int alawToLinear(int code) {
        // XOR with 0x55 undoes A-law's alternate-bit inversion. The masks below ignore the sign
        // extension of a byte argument.
        code ^= 0x55;
        int segment = (code & 0x70) >> 4;
        int value = (code & 0x0f) << 4 | 8;
        if (segment > 0) {
            // Example: code 0xFF becomes 0xAA, which is segment 2 with value 168. Adding 256 gives
            // 424, shifted by 1 to 848, which stays positive because bit 7 is set.
            value = (value + 0x100) << (segment - 1);
        }
        return (code & 0x80) != 0 ? value : -value;
    }

    static int ulawToLinear(int code) {
        code = ~code;
        // Example: byte 0x80 inverts to 0x7F, giving (120 + 132) << 7 = 32256 and the result 32256
        // - 132 = 32124. Byte 0xFF inverts to 0 and gives 0.
        int value = (((code & 0x0f) << 3) + 0x84) << ((code & 0x70) >> 4);
        return (code & 0x80) != 0 ? 0x84 - value : value - 0x84;
    }
}
