/*
 * Decodes packed 4-bit codes through next(), which updates a running 12-bit signal and a step
 * index. Both persist across reads and across decode() calls on the same instance. decode() reads
 * up to 256 bytes at a time and writes two samples per byte until the track stops being active or
 * the input ends.
 */
package app.wav;

import app.player.AmplifiedTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dialogic (OKI) 4-bit ADPCM (WAVE format 23): two samples a byte, high nibble first, decoded to
 * 12 bits and scaled to 16.
 */
public class DialogicAdpcmDecoder {
    private static final int[] STEPS = {16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73,
            80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494,
            544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552};

    private int signal;
    private int index;

    private short next(int nibble) {
        // The magnitude bits scale the step by (2m + 1) / 8. Example: index 0 (step 16) with
        // nibble 5 gives 16 * 11 >> 3 = 22, and bit 3 makes it negative.
        int diff = STEPS[index] * ((nibble & 7) * 2 + 1) >> 3;
        signal += (nibble & 8) != 0 ? -diff : diff;
        signal = Math.max(-2048, Math.min(2047, signal));
        index = Math.max(0, Math.min(48, index + ImaAdpcmDecoder.INDEX_CHANGES[nibble & 7]));
        // The clamp keeps the signal within 12 bits, so the largest output is 2047 << 4 = 32752.
        return (short) (signal << 4);
    }

    public void decode(InputStream in, AmplifiedTrack track) throws IOException {
        byte[] bytes = new byte[256];
        short[] samples = new short[2 * bytes.length];
        int n;
        while (track.isActive() && (n = in.read(bytes)) > 0) {
            for (int i = 0; i < n; i++) {
                samples[2 * i] = next(bytes[i] >> 4 & 15);
                samples[2 * i + 1] = next(bytes[i] & 15);
            }
            track.writeSamples(samples, 0, 2 * n);
        }
    }
}
