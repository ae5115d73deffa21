/*
 * Plays sample files and generated WAVE or AU bytes through Host into a shadow AudioTrack that
 * records every sample. It then checks sample counts, closeness to the source sine, bit-exact GSM
 * output by CRC, the AU header's rate, and the toast text shown for refused formats. The recording
 * is cleared before each test.
 */
package com.privitra.audio.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Each format played through WavePlayActivity. The files under audio/ were made with sox from
 * 320 samples of a 400 Hz sine at 8000 Hz, amplitude 10000 (oki.wav: sox's .vox in a WAVE
 * header of format 23).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class DecodersTest {
    @Before
    public void clear() {
        RecordingAudioTrack.clear();
    }

    /**
     * Starts playback of the bytes under the given display name and MIME type, waits for it to
     * finish, and returns everything recorded so far.
     */
    private static short[] play(byte[] file, String name, String type) throws Exception {
        Host.finish(Host.start(file, name, type));
        return RecordingAudioTrack.samples();
    }

    private static short[] play(String name, String type) throws Exception {
        try (InputStream in = DecodersTest.class.getResourceAsStream("/audio/" + name)) {
            return play(in.readAllBytes(), name, type);
        }
    }

    /** Samples from 'skip' on follow the sine within the tolerance, from sample 'from' on. */
    private static void assertSine(short[] samples, int skip, int from, int tolerance) {
        for (int n = from; n < 320; n++) {
            // The sine has a 20-sample period, so n = 5 expects 10000 and n = 10 expects 0.
            long expected = Math.round(10000 * Math.sin(2 * Math.PI * n * 400 / 8000));
            assertTrue("sample " + n + ": " + samples[skip + n] + " for " + expected,
                    Math.abs(samples[skip + n] - expected) <= tolerance);
        }
    }

    @Test
    public void msAdpcmFollowsTheSignal() throws Exception {
        short[] samples = play("ms.wav", "audio/x-wav");
        // One 256-byte mono block: 2 header samples plus 2 * 249 nibbles gives 500.
        assertEquals(500, samples.length);
        assertSine(samples, 0, 0, 300);
    }

    @Test
    public void imaAdpcmFollowsTheSignal() throws Exception {
        short[] samples = play("ima.wav", null);
        // 505 = 1 + 2 * 252, one mono block of 256 bytes, which is more than the 320 source
        // samples.
        assertEquals(505, samples.length);
        assertSine(samples, 0, 0, 500);
    }

    @Test
    public void imaAdpcmStereoIsRefused() throws Exception {
        short[] samples = play(Host.wave(17, 2, 8000, 4, 512, new byte[0], new byte[512]), "s.wav", null);
        assertEquals(0, samples.length);
        assertEquals("Wave decoding error: IMA ADPCM format, bits per sample=4 channels=2 not supported",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alawAndUlawFollowTheSignal() throws Exception {
        assertSine(play("alaw.wav", "audio/wav"), 0, 0, 300);
        // Cleared between the two files because the recording accumulates across plays.
        RecordingAudioTrack.clear();
        assertSine(play("ulaw.wav", "audio/wav"), 0, 0, 300);
    }

    @Test
    public void dialogicAdpcmFollowsTheSignal() throws Exception {
        short[] samples = play("oki.wav", null);
        assertEquals(320, samples.length);
        // 160 bytes give 320 samples. The first 40 are not checked, because the decoder starts
        // from signal 0 at the smallest step and needs time to reach the sine's amplitude.
        assertSine(samples, 0, 40, 600);
    }

    @Test
    public void trueSpeechGives240SamplesAFrame() throws Exception {
        byte[] frames = new byte[3 * 32];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (byte) (i * 37);
        }
        // Three frames of 32 bytes with a varied byte pattern. Only the count is checked, at 240
        // samples per frame.
        short[] samples = play(Host.wave(34, 1, 8000, 1, 32, new byte[0], frames), "t.wav", null);
        assertEquals(720, samples.length);
    }

    /** GSM decoding is bit-exact: the CRC is that of sox's own decoding of the same file. */
    private static long crc(short[] samples) {
        CRC32 crc = new CRC32();
        for (short sample : samples) {
            // Each sample is fed low byte first, the little-endian order of 16-bit PCM.
            crc.update(sample & 0xff);
            crc.update(sample >> 8 & 0xff);
        }
        return crc.getValue();
    }

    @Test
    public void waveGsmGives320SamplesABlock() throws Exception {
        short[] samples = play("gsm.wav", "audio/x-wav");
        assertEquals(320, samples.length);
        // One 65-byte block gives two frames of 160 samples.
        assertEquals(0x58f5a91dL, crc(samples));
    }

    @Test
    public void rawGsmNamedByDisplayNameGives160SamplesAFrame() throws Exception {
        short[] samples = play("sine.gsm", "audio/basic");
        assertEquals(320, samples.length);
        // Two 33-byte frames give the same 320 samples as the WAVE block, and so the same CRC.
        assertEquals(0x58f5a91dL, crc(samples));
    }

    @Test
    public void auUlawPlaysAtTheHeaderRate() throws Exception {
        // the 4 annotation bytes before the data offset are skipped
        short[] samples = play("sine.au", "audio/basic");
        assertEquals(320, samples.length);
        assertEquals(8000, RecordingAudioTrack.sampleRate);
        assertSine(samples, 0, 0, 300);
    }

    @Test
    public void auOfAnotherEncodingIsRefused() throws Exception {
        // ByteBuffer writes big-endian: magic, data offset 24, data size 0, encoding 3, rate 8000
        // and one channel. That makes 24 bytes with nothing after the header.
        ByteBuffer header = ByteBuffer.allocate(24).put(".snd".getBytes()).putInt(24).putInt(0).putInt(3)
                .putInt(8000).putInt(1);
        play(header.array(), "x.ulaw", null);
        assertEquals("Au file with encoding number 3 is not supported", ShadowToast.getTextOfLatestToast());
    }
}
