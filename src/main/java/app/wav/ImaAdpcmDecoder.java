/*
 * Decodes IMA ADPCM one block at a time. Each block resets every channel's predictor and step
 * index from its header and emits the header sample first. Then each nibble moves the predictor by
 * an amount built from the current step and adapts the index. Samples of all channels are written
 * interleaved, in one writeSamples call per block. INDEX_CHANGES is shared with the Dialogic
 * decoder.
 */
package app.wav;

import app.player.AmplifiedTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * IMA/DVI ADPCM (WAVE format 17). Each block starts with a 4-byte header per channel (the first
 * sample and the step index), then 4-byte groups per channel of eight nibbles, low nibble first.
 */
public class ImaAdpcmDecoder {
    static final int[] STEPS = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337,
            371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
            2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
            9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
    /**
     * Indexed by the nibble's low three bits: codes 0..3 shrink the step by one place, and larger
     * codes grow it by up to 8 places.
     */
    static final int[] INDEX_CHANGES = {-1, -1, -1, -1, 2, 4, 6, 8};

    private final int blockAlign;
    private final int channels;

    public ImaAdpcmDecoder(int blockAlign, int channels) {
        this.blockAlign = blockAlign;
        this.channels = channels;
    }

    public void decode(InputStream in, AmplifiedTrack track) throws IOException {
        byte[] block = new byte[blockAlign];
        // One header sample plus two per remaining byte of each channel. Example: mono with
        // blockAlign 256 gives 1 + 252 * 2 = 505 samples.
        short[] samples = new short[channels * (1 + (blockAlign / channels - 4) * 2)];
        int[] predictor = new int[channels];
        int[] index = new int[channels];
        int size;
        // A last block shorter than blockAlign is still decoded if it holds every channel header.
        // Anything shorter ends the loop.
        while (track.isActive() && (size = in.readNBytes(block, 0, blockAlign)) >= 4 * channels) {
            for (int ch = 0; ch < channels; ch++) {
                // Little-endian 16-bit first sample, sign-extended by the short cast. Byte 3 of
                // each header is never read.
                predictor[ch] = (short) (block[4 * ch] & 0xff | block[4 * ch + 1] << 8);
                // The index byte is signed, so 128 or more reads as negative and clamps to 0,
                // while values over 88 clamp to 88.
                index[ch] = Math.max(0, Math.min(88, block[4 * ch + 2]));
                samples[ch] = (short) predictor[ch];
            }
            int count = channels;
            // each group holds 8 samples of one channel; the groups of the channels take turns
            for (int group = 4 * channels; group + 4 * channels <= size; group += 4 * channels) {
                for (int ch = 0; ch < channels; ch++) {
                    for (int i = 0; i < 8; i++) {
                        int nibble = block[group + 4 * ch + i / 2] >> (i % 2 * 4) & 15;
                        int step = STEPS[index[ch]];
                        // Adds step / 8, plus step, step / 2 and step / 4 for each set magnitude
                        // bit, with each term truncated on its own. Example: step 7 with nibble 7
                        // gives 0 + 7 + 3 + 1 = 11, and the index rises by 8.
                        int diff = step >> 3;
                        if ((nibble & 4) != 0) diff += step;
                        if ((nibble & 2) != 0) diff += step >> 1;
                        if ((nibble & 1) != 0) diff += step >> 2;
                        predictor[ch] += (nibble & 8) != 0 ? -diff : diff;
                        predictor[ch] = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, predictor[ch]));
                        index[ch] = Math.max(0, Math.min(88, index[ch] + INDEX_CHANGES[nibble & 7]));
                        // Sample i of channel ch goes to count + i * channels + ch, so stereo
                        // output alternates left and right.
                        samples[count + i * channels + ch] = (short) predictor[ch];
                    }
                }
                count += 8 * channels;
            }
            track.writeSamples(samples, 0, count);
        }
    }
}
