/*
 * Decodes GSM full-rate speech into 16-bit samples. decode() reads whole frames or blocks, points
 * bits and bitPosition at them, and calls decodeFrame once or twice. decodeFrame pulls the
 * parameters through read() in bitstream order, rebuilds each 40-sample subframe from pulses plus
 * long-term prediction, then runs the short-term lattice filter. The residual history, lag,
 * lattice and de-emphasis state and the previous parameters all carry over from frame to frame, so
 * one instance must decode one stream from its start, in order.
 */
package app.wav;

import app.player.AmplifiedTrack;

import java.io.IOException;
import java.io.InputStream;

/**
 * GSM 06.10 full-rate (RPE-LTP) decoder, in the fixed-point arithmetic of the standard, so that
 * its output is bit-exact. Raw files hold 33-byte frames (the 0xD signature nibble, then the
 * parameters, most significant bit first); WAVE files hold 65-byte blocks of two frames whose
 * parameters are packed least significant bit first. Each frame gives 160 samples.
 */
public class GsmDecoder {
    private static final int[] LAR_BITS = {6, 6, 5, 5, 4, 4, 3, 3};
    private static final int[] MIC = {-32, -32, -16, -16, -8, -8, -4, -4};
    private static final int[] B = {0, 0, 2048, -2560, 94, -1792, -341, -1144};
    private static final int[] INVA = {13107, 13107, 13107, 13107, 19223, 17476, 31454, 29708};
    private static final int[] FAC = {18431, 20479, 22527, 24575, 26623, 28671, 30719, 32767};
    private static final int[] QLB = {3277, 11469, 21299, 32767};
    // the short-term filter's coefficients are interpolated over these sample ranges
    private static final int[] SEGMENTS = {0, 13, 27, 40, 160};

    private final InputStream in;
    private final AmplifiedTrack track;
    /**
     * Chooses both the block size and the bit order that read() uses.
     */
    private final boolean wavePacking;

    private byte[] bits;
    private int bitPosition;

    // 120 samples of reconstructed residual history, then the 40 of the current subframe
    private final int[] drp = new int[160];
    /**
     * Lag used when a frame's coded lag is outside 40..120. It starts at 40 and then holds the
     * last valid lag.
     */
    private int nrp = 40;
    private final int[] v = new int[9];
    private int msr;
    /**
     * Starts all zero, so the first frame's first three segments are interpolated toward zero.
     */
    private int[] previousLarpp = new int[8];

    public GsmDecoder(InputStream in, AmplifiedTrack track, boolean wavePacking) {
        this.in = in;
        this.track = track;
        this.wavePacking = wavePacking;
    }

    public void decode() throws IOException {
        // 36 LAR bits plus 4 subframes of 56 bits (7 + 2 + 2 + 6 + 13 * 3) make 260 bits. A raw
        // frame adds the 4-bit signature for 264 bits = 33 bytes, and a WAVE block packs two
        // frames into 520 bits = 65 bytes.
        int size = wavePacking ? 65 : 33;
        byte[] block = new byte[size];
        short[] samples = new short[wavePacking ? 320 : 160];
        // readNBytes waits for a full block, so a shorter tail at the end of the stream is dropped
        // rather than decoded.
        while (track.isActive() && in.readNBytes(block, 0, size) == size) {
            bits = block;
            // a raw frame starts with the signature nibble
            bitPosition = wavePacking ? 0 : 4;
            decodeFrame(samples, 0);
            if (wavePacking) {
                // bitPosition is not reset, so the second frame starts at bit 260, in the middle
                // of byte 32.
                decodeFrame(samples, 160);
            }
            track.writeSamples(samples, 0, samples.length);
        }
    }

    private int read(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            // WAVE packing takes bits from the low end of each byte, and the first bit read
            // becomes the lowest bit of the value. Raw packing reads from the top of each byte and
            // shifts earlier bits up. Example: reading 2 bits of byte 0b10000001 from position 0
            // gives 2 raw but 1 in WAVE order.
            int bit = bits[bitPosition >> 3] >> (wavePacking ? bitPosition & 7 : 7 - (bitPosition & 7)) & 1;
            value = wavePacking ? value | bit << i : value << 1 | bit;
        }
        return value;
    }

    private static int saturate(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    /**
     * Q15 product rounded to nearest by adding 16384 before the shift. Example: multR(13107, 1024)
     * = (13421568 + 16384) >> 15 = 410.
     */
    private static int multR(int a, int b) {
        return a * b + 16384 >> 15;
    }

    private void decodeFrame(short[] out, int offset) {
        int[] larpp = new int[8];
        for (int i = 0; i < 8; i++) {
            // Example for coefficient 0 with coded value 33: (33 - 32) << 10 = 1024, minus B[0] *
            // 2 = 0. multR with 13107 gives 410, and doubling gives 820.
            int temp = saturate(((read(LAR_BITS[i]) + MIC[i]) << 10) - (B[i] << 1));
            temp = multR(INVA[i], temp);
            larpp[i] = saturate(temp + temp);
        }
        int[] wt = new int[160];
        for (int j = 0; j < 4; j++) {
            int nc = read(7);
            int bc = read(2);
            int mc = read(2);
            int xmaxc = read(6);
            // APCM inverse quantization of the 13 pulses, placed on the RPE grid
            int exp = xmaxc > 15 ? (xmaxc >> 3) - 1 : 0;
            int mant = xmaxc - (exp << 3);
            if (mant == 0) {
                exp = -4;
                mant = 7;
            } else {
                while (mant <= 7) {
                    mant = mant << 1 | 1;
                    exp--;
                }
                mant -= 8;
            }
            int shift = 6 - exp;
            // shift ranges from 0 to 10, with xmaxc 63 giving exp 6 and shift 0. The test avoids a
            // negative shift amount when shift is 0.
            int rounding = shift > 0 ? 1 << shift - 1 : 0;
            int[] erp = new int[40];
            for (int i = 0; i < 13; i++) {
                // Each 3-bit pulse becomes an odd level from -7 to 7 in Q12 (7 gives 28672),
                // scaled by FAC for the mantissa.
                int temp = multR(FAC[mant], ((read(3) << 1) - 7) << 12);
                // Pulses land on every third sample from grid offset mc, and all other samples
                // stay zero. The largest index, 3 + 3 * 12 = 39, still fits the subframe.
                erp[mc + 3 * i] = saturate(temp + rounding) >> shift;
            }
            // long-term synthesis filtering
            int nr = nc < 40 || nc > 120 ? nrp : nc;
            nrp = nr;
            for (int k = 0; k < 40; k++) {
                drp[120 + k] = saturate(erp[k] + multR(QLB[bc], drp[120 + k - nr]));
            }
            System.arraycopy(drp, 120, wt, 40 * j, 40);
            // Slides the history left by one subframe, dropping the oldest 40 samples.
            System.arraycopy(drp, 40, drp, 0, 120);
        }
        // short-term synthesis filtering, then de-emphasis, upscaling and truncation
        int[] rrp = new int[8];
        for (int segment = 0; segment < 4; segment++) {
            for (int i = 0; i < 8; i++) {
                int previous = previousLarpp[i];
                int current = larpp[i];
                int larp;
                // Across the four segments the mix goes from 3/4 old + 1/4 new, to half and half,
                // to 1/4 old + 3/4 new, then to all new for samples 40..159.
                if (segment == 0) {
                    larp = saturate(saturate((previous >> 2) + (current >> 2)) + (previous >> 1));
                } else if (segment == 1) {
                    larp = saturate((previous >> 1) + (current >> 1));
                } else if (segment == 2) {
                    larp = saturate(saturate((previous >> 2) + (current >> 2)) + (current >> 1));
                } else {
                    larp = current;
                }
                // The abs of -32768 is 32768 in int, so it is capped to keep the map below in
                // range.
                int temp = Math.min(Math.abs(larp), Short.MAX_VALUE);
                // Piecewise map to reflection coefficients. 5000 becomes 10000, 15000 becomes
                // 26059, and 30000 gives 33612, which saturates to 32767.
                temp = temp < 11059 ? temp << 1 : temp < 20070 ? temp + 11059 : saturate((temp >> 2) + 26112);
                rrp[i] = larp < 0 ? -temp : temp;
            }
            for (int k = SEGMENTS[segment]; k < SEGMENTS[segment + 1]; k++) {
                int sri = wt[k];
                for (int i = 7; i >= 0; i--) {
                    sri = saturate(sri - multR(rrp[i], v[i]));
                    v[i + 1] = saturate(v[i] + multR(rrp[i], sri));
                }
                v[0] = sri;
                msr = saturate(sri + multR(msr, 28180));
                // Doubled with saturation and the low three bits cleared, so every output sample
                // is a multiple of 8.
                out[offset + k] = (short) (saturate(msr + msr) & 0xFFF8);
            }
        }
        previousLarpp = larpp;
    }
}
