/*
 * Decodes Microsoft ADPCM blocks. The header sets each channel's coefficients, step and two
 * previous samples, which are emitted oldest first. Each nibble then adds a signed multiple of the
 * step to a prediction from the last two samples and adapts the step. Nothing carries over between
 * blocks, and each block goes to the track in one call.
 */
package app.wav;

import app.player.AmplifiedTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * Microsoft ADPCM (WAVE format 2), mono or stereo. A block's header gives per channel a
 * coefficient index, the step and two samples; then each byte holds two nibbles, high first, which
 * take the channels in turn.
 */
public class MsAdpcmDecoder {
    private static final int[] COEF1 = {256, 512, 0, 192, 240, 460, 392};
    private static final int[] COEF2 = {0, -256, 0, 64, 0, -208, -232};
    private static final int[] ADAPTATION = {230, 230, 230, 230, 307, 409, 512, 614, 768, 614, 512, 409, 307,
            230, 230, 230};

    private final int blockAlign;
    private final int channels;

    public MsAdpcmDecoder(int blockAlign, int channels) {
        this.blockAlign = blockAlign;
        this.channels = channels;
    }

    /**
     * Little-endian signed 16-bit value at offset.
     */
    private static int int16(byte[] block, int offset) {
        return (short) (block[offset] & 0xff | block[offset + 1] << 8);
    }

    public void decode(InputStream in, AmplifiedTrack track) throws IOException {
        byte[] block = new byte[blockAlign];
        // 2 * channels header samples plus two per data byte never exceed twice the block size.
        // Example: mono with blockAlign 256 gives 2 + 2 * 249 = 500 samples.
        short[] samples = new short[2 * blockAlign];
        int[] coef1 = new int[channels];
        int[] coef2 = new int[channels];
        int[] step = new int[channels];
        int[] sample1 = new int[channels];
        int[] sample2 = new int[channels];
        // Seven header bytes per channel, stored field by field: all coefficient indexes, then all
        // steps, then all first samples, then all second samples.
        int header = 7 * channels;
        int size;
        while (track.isActive() && (size = in.readNBytes(block, 0, blockAlign)) >= header) {
            for (int ch = 0; ch < channels; ch++) {
                coef1[ch] = COEF1[block[ch] & 0xff];
                coef2[ch] = COEF2[block[ch] & 0xff];
                step[ch] = int16(block, channels + 2 * ch);
                sample1[ch] = int16(block, 3 * channels + 2 * ch);
                sample2[ch] = int16(block, 5 * channels + 2 * ch);
                // sample2 is the older header sample, so it is output before sample1.
                samples[ch] = (short) sample2[ch];
                samples[channels + ch] = (short) sample1[ch];
            }
            int count = 2 * channels;
            for (int i = header; i < size; i++) {
                for (int half = 0; half < 2; half++, count++) {
                    // count starts even, so with two channels the high nibble always goes to
                    // channel 0 and the low nibble to channel 1.
                    int ch = count % channels;
                    int nibble = (half == 0 ? block[i] >> 4 : block[i]) & 15;
                    // Example with coefficient pair 1 (512, -256): (512 * s1 - 256 * s2) >> 8 = 2
                    // * s1 - s2.
                    int predicted = (sample1[ch] * coef1[ch] + sample2[ch] * coef2[ch]) >> 8;
                    // Nibbles 8..15 stand for -8..-1.
                    int value = predicted + (nibble >= 8 ? nibble - 16 : nibble) * step[ch];
                    value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                    sample2[ch] = sample1[ch];
                    sample1[ch] = value;
                    // Adapts from the unsigned nibble and never falls below 16. Example: step 16
                    // with nibble 7 gives 614 * 16 >> 8 = 38.
                    step[ch] = Math.max(16, ADAPTATION[nibble] * step[ch] >> 8);
                    samples[count] = (short) value;
                }
            }
            track.writeSamples(samples, 0, count);
        }
    }
}
