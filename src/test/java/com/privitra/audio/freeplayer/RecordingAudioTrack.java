/*
 * A Robolectric shadow, turned on by @Config in the test classes, that takes over AudioTrack's
 * short[] write. Every 16-bit sample a track receives is appended to one static little-endian byte
 * buffer. The buffer and the static fields are shared by all tracks and by the test thread, so
 * each access locks on the buffer, and tests call clear between cases.
 */
package com.privitra.audio.freeplayer;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the 16-bit samples that reach any AudioTrack (the stock shadow drops short[] writes),
 * with the rate, channel count and audio usage of the track that took the last write.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * These three fields come from the track of the most recent write. They are 0 until a write
     * happens, and clear does not reset them.
     */
    static int sampleRate;
    static int channelCount;
    static int usage;

    @RealObject
    private AudioTrack track;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (written) {
            for (int i = offset; i < offset + size; i++) {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so these two calls store
                // the low byte and then the high byte: 0x1234 gives 34 12.
                written.write(data[i]);
                written.write(data[i] >> 8);
            }
            sampleRate = track.getSampleRate();
            channelCount = track.getChannelCount();
            usage = track.getAudioAttributes().getUsage();
        }
        return size;
    }

    static short[] samples() {
        synchronized (written) {
            byte[] bytes = written.toByteArray();
            short[] samples = new short[bytes.length / 2];
            for (int i = 0; i < samples.length; i++) {
                // Masking the low byte stops sign extension, and the sign comes from the high
                // byte: bytes 00 80 give -32768.
                samples[i] = (short) (bytes[2 * i] & 0xff | bytes[2 * i + 1] << 8);
            }
            return samples;
        }
    }

    static void clear() {
        synchronized (written) {
            written.reset();
        }
    }
}
