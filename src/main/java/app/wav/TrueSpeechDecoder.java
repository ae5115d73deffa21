/*
 * Decodes a stream of fixed 32-byte frames into 16-bit samples, 240 per frame, and writes each
 * frame to the AmplifiedTrack as soon as it is finished. Each frame's eight little-endian words
 * are unpacked into codebook indices, lags, pulse codes and gains. Each frame is then handled in
 * four 60-sample subframes, each passing through a long-term predictor, pulse excitation, a
 * synthesis filter and two post-filter stages. All filter histories and the previous frame's
 * coefficients are locals of decode, so they carry across frames within one call but start from
 * zero on every call.
 */
package app.wav;

import app.player.AmplifiedTrack;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TrueSpeechDecoder {

    // LSP decoding parameter tables
    private static final short[] lspCodebook0 = new short[]{-32192, -31900, -31538, -31139, -30715, -30242, -29737, -29196, -28591, -27934, -27170, -26353, -25471, -24455, -23220, -21806, -20086, -18166, -16092, -13876, -11463, -8749, -5674, -1901, 2415, 6858, 10732, 14367, 17913, 21610, 25539, 29621};
    private static final short[] lspCodebook1 = new short[]{-24731, -19093, -14973, -11407, -8168, -5196, -2532, -167, 2139, 4358, 6482, 8522, 10441, 12280, 14054, 15762, 17375, 18875, 20294, 21607, 22832, 23971, 25068, 26105, 27092, 27994, 28830, 29613, 30315, 30960, 31578, 32165};
    private static final short[] lspCodebook2 = new short[]{-26888, -23628, -20667, -17837, -15183, -12596, -10129, -7650, -5133, -2496, 247, 3104, 6273, 9882, 14187, 19808};
    private static final short[] lspCodebook3 = new short[]{-14764, -8462, -4182, -620, 2410, 5183, 7803, 10284, 12662, 14985, 17311, 19618, 21887, 24144, 26392, 28557};
    private static final short[] lspCodebook4 = new short[]{-21529, -17496, -14308, -11482, -8946, -6700, -4574, -2536, -472, 1615, 3767, 6072, 8618, 11659, 15266, 19961};
    private static final short[] lspCodebook5 = new short[]{-10981, -3794, 1070, 5063, 8800, 12571, 16606, 21381};
    private static final short[] lspCodebook6 = new short[]{-19120, -14299, -9856, -5737, -1917, 1874, 6161, 11800};
    private static final short[] lspCodebook7 = new short[]{-12560, -6919, -2373, 1606, 5365, 9215, 13679, 19085};
    /**
     * Indexed by coefficient position; the table sizes 32, 32, 16, 16, 16, 8, 8, 8 match the 5, 5,
     * 4, 4, 4, 3, 3, 3 bit fields unpacked from the first frame word, so every index is in range.
     */
    private static final short[][] lspCodebooks = new short[][]{lspCodebook0, lspCodebook1, lspCodebook2, lspCodebook3, lspCodebook4, lspCodebook5, lspCodebook6, lspCodebook7};
    // Pre-calculated gain values table
    private static final short[] gainTable = {32571, 32376, 32182, 31989, 31797, 31606, 31416, 31228};
    // Long-term predictor filter taps, two per fractional lag
    private static final short[] predictorTable = {-4817, 21049, 21745, -6999, 9760, -4546, 2518, 11328, -4171, 11232, 16353, 13113, 17455, -6402, 17496, -1569, -3535, 17371, 15792, -2299, 20347, -261, 9901, 3292, 13250, 1849, 4798, 17314, 7135, 7998, 529, 1942, 10987, 5695, 1293, 14904, 3358, 3448, 5391, 13126, 14500, 2941, 11613, 8159, 6583, 10274, 3481, 7954, 6476, 3302};
    // Pulse amplitudes, four per gain index
    private static final short[] pulsePositionTable = {2, 6, -2, -6, 4, 12, -4, -12, 6, 18, -6, -18, 10, 30, -10, -30, 16, 48, -16, -48, 25, 75, -25, -75, 40, 120, -40, -120, 64, 192, -64, -192, 101, 303, -101, -303, 161, 483, -161, -483, 256, 768, -256, -768, 406, 1218, -406, -1218, 645, 1935, -645, -1935, 1024, 3072, -1024, -3072, 1625, 4875, -1625, -4875, 2580, 7740, -2580, -7740};
    // Combinatorial counts used to decode the pulse positions
    private static final short[] pulseCountTable = {3654, 3276, 2925, 2600, 2300, 2024, 1771, 1540, 1330, 1140, 969, 816, 680, 560, 455, 364, 286, 220, 165, 120, 84, 56, 35, 20, 10, 4, 1, 0, 0, 0, 406, 378, 351, 325, 300, 276, 253, 231, 210, 190, 171, 153, 136, 120, 105, 91, 78, 66, 55, 45, 36, 28, 21, 15, 10, 6, 3, 1, 0, 0, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Q15 factors, one per coefficient, applied to the frame coefficients before the first
     * post-filter stage.
     */
    private static final short[] weightTable1 = new short[]{18022, 9912, 5452, 2998, 1649, 907, 499, 274};
    /**
     * Q15 factors, one per coefficient, for the second, recursive post-filter stage.
     */
    private static final short[] weightTable2 = new short[]{24576, 18432, 13824, 10368, 7776, 5832,
            4374, 3281};

    /**
     * Returns the number of samples written, 240 per whole frame; a trailing fragment shorter than
     * 32 bytes is never read, and decoding stops early once the track reports inactive.
     */
    public final int decode(BufferedInputStream wavIn, AmplifiedTrack amplitudeTrack) throws IOException {
        short[] vq = new short[8];//Vector Quantization
        int[] pulseGroupFlags = new int[2];
        int[] lagBlocks = new int[4];
        int[] gainBlocks = new int[4];
        int[] pulseVectors = new int[4];
        int[] binPositions = new int[4];
        // Excitation history, oldest first; each subframe drops its first 60 entries and appends
        // 60 new ones, so it always holds the latest 146 values.
        int[] lagFilterValues = new int[146];
        // Coefficients of the previous frame; all zero before the first frame, so a first frame
        // with the interpolation flag clear gives its first two subframes zero coefficients.
        int[] prevLpcValues = new int[8];
        // Last eight synthesized samples, newest at index 0, kept across subframes and frames.
        short[] filterPool1 = new short[8];
        // Last eight inputs of the first post-filter stage, newest first.
        short[] filterPool2 = new short[8];
        // Last eight outputs of the second post-filter stage, newest first.
        short[] filterPool3 = new short[8];
        short[] lpcIndices = new short[8];
        short[] filterOutput = new short[60];
        short[] lpcValues = new short[32];
        int sampleCount = 0;
        // Requires a full 32-byte frame to be available before reading any of its eight words.
        while (amplitudeTrack.isActive() && wavIn.available() > 31) {
            int param = readInt32LE(wavIn);
            // Word 0: bit 0 is the interpolation flag, then fields of 5, 5, 4, 4, 4, 3, 3 and 3
            // bits from the low end, 32 bits in all.
            int lspInterpolationFlag = param & 1;
            param >>= 1;
            vq[0] = lspCodebooks[0][param & 31];
            param >>= 5;
            vq[1] = lspCodebooks[1][param & 31];
            param >>= 5;
            vq[2] = lspCodebooks[2][param & 15];
            param >>= 4;
            vq[3] = lspCodebooks[3][param & 15];
            param >>= 4;
            vq[4] = lspCodebooks[4][param & 15];
            param >>= 4;
            vq[5] = lspCodebooks[5][param & 7];
            param >>= 3;
            vq[6] = lspCodebooks[6][param & 7];
            param >>= 3;
            vq[7] = lspCodebooks[7][param & 7];
            // Word 1: four 7-bit lags, one per subframe, then 4 bits that become the high nibble
            // of the first group flags.
            param = readInt32LE(wavIn);
            lagBlocks[0] = param & 127;
            param >>= 7;
            lagBlocks[1] = param & 127;
            param >>= 7;
            lagBlocks[2] = param & 127;
            param >>= 7;
            lagBlocks[3] = param & 127;
            param >>= 7;
            pulseGroupFlags[0] = (param & 15) << 4;
            // Words 2 and 3 each hold two 14-bit pulse codes and 4 bits of the second group flags,
            // low nibble first.
            param = readInt32LE(wavIn);
            pulseVectors[0] = param & 16383;
            param >>= 14;
            pulseVectors[1] = param & 16383;
            param >>= 14;
            pulseGroupFlags[1] = param & 15;
            param = readInt32LE(wavIn);
            pulseVectors[2] = param & 16383;
            param >>= 14;
            pulseVectors[3] = param & 16383;
            param >>= 14;
            pulseGroupFlags[1] |= (param & 15) << 4;
            // Words 4 to 7, one per subframe: bits 0-3 a gain row, bits 4-30 a 27-bit position
            // code, and bit 31 one low bit of the first group flags.
            param = readInt32LE(wavIn);
            binPositions[0] = (param >> 4) & 134217727;
            gainBlocks[0] = param & 15;
            pulseGroupFlags[0] |= (param >> 31) & 1;
            param = readInt32LE(wavIn);
            binPositions[1] = (param >> 4) & 134217727;
            gainBlocks[1] = param & 15;
            pulseGroupFlags[0] |= ((param >> 31) & 1) << 1;
            param = readInt32LE(wavIn);
            binPositions[2] = (param >> 4) & 134217727;
            gainBlocks[2] = param & 15;
            pulseGroupFlags[0] |= ((param >> 31) & 1) << 2;
            param = readInt32LE(wavIn);
            binPositions[3] = (param >> 4) & 134217727;
            gainBlocks[3] = param & 15;
            pulseGroupFlags[0] |= ((param >> 31) & 1) << 3;
            // Counted before decoding, so the total covers every frame whose bytes were read.
            sampleCount += 240;
            int i, j, k, m, n, lag, positions;
            short[] tempLpc, tempShort1;
            short combinatorialIndex;
            short LSPValue1;
            tempLpc = new short[8];
            // Step-up recursion: stage i folds vq[i] into the i coefficients built so far, in Q15
            // with rounding, then appends one new coefficient.
            for (i = 0; i < 8; ++i) {
                if (i > 0) {
                    // A snapshot is needed because the update reads coefficients in reverse order
                    // while overwriting them in forward order.
                    System.arraycopy(lpcIndices, 0, tempLpc, 0, i);
                    for (j = 0; j < i; j++) {
                        lpcIndices[j] = (short) (((tempLpc[i - j - 1] * vq[i] + (lpcIndices[j] << 15) + 16384) >> 15));
                    }
                }
                k = 8 - vq[i];
                lpcIndices[i] = (short) (k >> 3);
            }
            // Scales each coefficient by its Q15 gain factor.
            for (m = 0; m < 8; ++m) {
                lpcIndices[m] = (short) ((lpcIndices[m] * gainTable[m]) >> 15);
            }
            // Kept for the tilt term of the second post-filter stage in every subframe.
            LSPValue1 = vq[0];
            //LPC filter coefficient decoding process
            if (lspInterpolationFlag == 0) {
                // Flag clear: the first two subframes reuse the previous frame's coefficients
                // unchanged.
                for (n = 0; n < 8; n++) {
                    lpcValues[n + 0] = (short) prevLpcValues[n];
                    lpcValues[n + 8] = (short) prevLpcValues[n];
                }
            } else {
                // Flag set: subframe 0 mixes one third new with two thirds old coefficients, and
                // subframe 1 mixes two thirds new with one third old; 10923 and 21846 are those
                // fractions in Q15.
                for (n = 0; n < 8; n++) {
                    k = lpcIndices[n] * 21846;
                    lpcValues[n + 0] = (short) ((prevLpcValues[n] * 10923 + k + 16384) >> 15);
                    k = lpcIndices[n] * 10923;
                    lpcValues[n + 8] = (short) ((prevLpcValues[n] * 21846 + k + 16384) >> 15);
                }
            }
            // Subframes 2 and 3 always use the new coefficients, so lpcValues holds four rows of
            // eight, one per subframe.
            for (n = 0; n < 8; n++) {
                lpcValues[n + 16] = lpcIndices[n];
                lpcValues[n + 24] = lpcIndices[n];
            }
            // Fresh each frame, so only pulse positions hold non-zero excitation before the
            // predictor output is added.
            short[] newBuffer = new short[240];
            for (int sub = 0; sub < 4; sub++) {
                //Fixed predictor filtering & LTP process
                short[] tempHis = new short[206];
                // Subframe sub reads lagBlocks[sub], and pulse vector, gain and position entry
                // sub; subframes 0-1 use group flags 0 and subframes 2-3 use group flags 1.
                lag = lagBlocks[sub];
                if (lag == 127) {
                    // lag 127: no long-term prediction
                    for (k = 0; k < 60; k++) {
                        filterOutput[k] = 0;
                    }
                } else {
                    //prepare history
                    for (k = 0; k < 146; k++) {
                        // The first 146 entries hold the history; entries 146-205 receive this
                        // subframe's predictor output.
                        tempHis[k] = (short) lagFilterValues[k];
                    }
                    // Start of the two-tap window, clamped at 0; for lag 30 with group flags 0, m
                    // = 145 - (1 + 0 + 18) = 126.
                    m = 145 - ((lag / 25 + pulseGroupFlags[sub >> 1] + 18));
                    if (m < 0) {
                        m = 0;
                    }
                    // Selects one pair of taps from the 25 pairs; lag 30 gives n = 10, so taps 10
                    // and 11.
                    n = (lag % 25) * 2;
                    // Each sample is stored back into tempHis, and m advances by one per sample,
                    // so the window can reach values this loop has just produced; rounding is Q14.
                    for (int x = 0; x < 60; x++) {
                        filterOutput[x] = tempHis[146 + x]
                                = (short) ((tempHis[m] * predictorTable[n]
                                + tempHis[m += 1] * predictorTable[n + 1] + 8192) >> 14);
                    }
                }
                // Fixed-codebook pulses: three in the first half of the subframe, four in the second
                tempShort1 = new short[7];
                int deriv = sub * 60;
                // Unpacks seven 2-bit amplitude codes, lowest bits into the last slot; the gain
                // row picks four amplitudes, and the code picks one of them.
                for (n = 0; n < 7; ++n) {
                    tempShort1[(6 - n)]
                            = pulsePositionTable[gainBlocks[sub] * 4 + (pulseVectors[sub] & 3)];
                    pulseVectors[sub] >>= 2;
                }
                // The top 12 of the 27 position bits place three pulses in positions 0-29.
                positions = binPositions[sub] >> 15;
                n = 3;
                j = 0;
                k = 30;
                // Enumerative decoding: at each position, subtract the current count while the
                // code reaches it, or else place a pulse there and move to the next row; code 406
                // skips position 0 (406 - 406 = 0), then places pulses at 1, 2 and 3.
                for (m = 0; m < 30 && n > 0; ++m) {
                    combinatorialIndex = pulseCountTable[k++];
                    if (positions >= combinatorialIndex) {
                        positions -= combinatorialIndex;
                        continue;
                    }
                    newBuffer[(deriv + m)]
                            = tempShort1[j++];
                    --n;
                    // Together with the k++ above, this steps to the same column of the next row.
                    k += 30;
                }
                // The low 15 bits place four pulses in positions 30-59, starting from row 0 and
                // using amplitudes 3 to 6.
                positions = binPositions[sub] & 32767;
                n = 4;
                k = 0;
                for (m = 30; m < 60 && n > 0; ++m) {
                    combinatorialIndex = pulseCountTable[k++];
                    if (positions >= combinatorialIndex) {
                        positions -= combinatorialIndex;
                        continue;
                    }
                    newBuffer[(deriv + m)]
                            = tempShort1[j++];
                    --n;
                    k += 30;
                }
                int out;
                // Moves the history down by one subframe to make room at the end.
                for (int x = 0; x < 86; x++) {
                    lagFilterValues[x] = lagFilterValues[x + 60];
                }
                for (int x = 0; x < 60; x++) {
                    // The history stores pulse plus seven eighths of the prediction, while the
                    // signal itself gets the full prediction added.
                    lagFilterValues[(x + 86)] = newBuffer[(deriv + x)] + filterOutput[x] - (filterOutput[x] >> 3);
                    newBuffer[(deriv + x)] += filterOutput[x];
                }

                //LPC synthesis filtering process
                int[] tempFilterPool_3 = new int[8];
                // Row offset of this subframe's coefficients in lpcValues.
                m = sub * 8;

                // All-pole synthesis: coefficients act as Q12 against past outputs, the input is
                // lifted to Q12, rounded and scaled back.
                for (int l = 0; l < 60; l++) {
                    k = 0;
                    for (int j_ = 0; j_ < 8; j_++) {
                        k = k + filterPool1[0 + j_]
                                * lpcValues[m + j_];
                    }
                    // Scale and clamp synthesized sample.
                    j = ((k + (newBuffer[l + deriv] << 12) + 2048) >> 12);
                    // Limits the sample to short range before it is stored and fed back.
                    j = clamp(j, -32766, 32766);
                    newBuffer[l + deriv] = (short) j;
                    // shift the synthesis history
                    for (int l_ = 7; l_ > 0; --l_) {
                        filterPool1[0 + l_]
                                = filterPool1[0 + l_ - 1];
                    }
                    // The history holds the clamped output, so feedback never sees a value outside
                    // the clamp range.
                    filterPool1[0] = newBuffer[deriv + l];
                }

                //LPC short-term postfiltering process, first stage (weighted coefficients over the input history)
                for (j = 0; j < 8; j++) {
                    // Weights the coefficients by the first factor table, in Q15.
                    tempFilterPool_3[j] = ((weightTable1[j] * lpcValues[m + j]) >> 15);
                }
                for (k = 0; k < 60; k++) {
                    out = 0;
                    for (j = 0; j < 8; j++) {
                        out = out + filterPool2[0 + j]
                                * tempFilterPool_3[j];
                    }
                    for (j = 7; j > 0; j--) {
                        filterPool2[(0 + j)]
                                = filterPool2[(0 + j - 1)];
                    }
                    filterPool2[0] = newBuffer[deriv + k];
                    // The shift binds more loosely than the subtraction, so the weighted sum of
                    // past inputs is subtracted at Q12 before scaling back.
                    newBuffer[deriv + k] = (short) ((newBuffer[deriv + k] << 12) - out >> 12);
                }

                //LPC short-term postfiltering process, second stage (weighted coefficients over the output history)
                for (j = 0; j < 8; j++) {
                    tempFilterPool_3[j] = ((weightTable2[j] * lpcValues[m + j]) >> 15);
                }
                for (k = 0; k < 60; k++) {
                    // Second stage: recursive, adding weighted past outputs to the input at Q12.
                    int sampleOut = (newBuffer[deriv + k] << 12);
                    for (j = 0; j < 8; j++) {
                        sampleOut = sampleOut + filterPool3[(0 + j)] * tempFilterPool_3[j];
                    }
                    for (j = 7; j > 0; j--) {
                        filterPool3[(0 + j)]
                                = filterPool3[(0 + j - 1)];
                    }
                    short df = (short) clamp(((sampleOut + 2048) >> 12), -32766, 32766);
                    // The history stores the clamped value from before the tilt and gain steps
                    // that follow.
                    filterPool3[0] = df;
                    // Adds a tilt term: the previous output times three quarters of vq[0], divided
                    // by 16.
                    sampleOut = sampleOut + (filterPool3[1] * (LSPValue1 - (LSPValue1 >> 2)) >> 4);
                    // Scales the result by seven eighths and adds the rounding half before the
                    // final shift.
                    sampleOut = sampleOut - (sampleOut >> 3) + 2048;
                    newBuffer[deriv + k] = (short) clamp(sampleOut >> 12, -32766, 32766);
                }

            }

            // Saved for interpolation in the next frame.
            for (m = 0; m < 8; m++) {
                prevLpcValues[m] = lpcIndices[m];
            }
            // All four subframes are done, so the whole 240-sample frame is written in one call.
            amplitudeTrack.writeSamples(newBuffer, 0, 240);
        }
        return sampleCount;
    }

    /**
     * Limits x to the closed range from min to max.
     */
    private final static int clamp(final int x, final int min, final int max) {
        if (x < min) {
            return min;
        }
        if (x > max) {
            return max;
        }
        return x;
    }

    // Reads a little-endian 32-bit value.
    private static final int readInt32LE(InputStream in) throws IOException {
        // The first byte read becomes the lowest 8 bits.
        int low = in.read() & 0xff | (in.read() & 0xff) << 8 | (in.read() & 0xff) << 16;
        return (in.read() & 0xff) << 24 | low;
    }

}
