/*
 * Builds what a test needs to drive WavePlayActivity from outside. For each call to start it makes
 * a new content Uri and registers it with Robolectric's shadow ContentResolver. A query on that
 * Uri then returns one display-name row, and opening it calls the given stream supplier. Start
 * then brings the activity through its full setup with a VIEW intent, and finish joins the player
 * thread and drains the main looper. The byte helpers build little-endian RIFF/WAVE files and
 * 16-bit PCM data, and HeldStream lets a test stop the reader partway through a file.
 */
package com.privitra.audio.freeplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/**
 * Does the host's part, as a mail app and Android would: offers a file at a content Uri with its
 * display name and starts WavePlayActivity with a VIEW intent.
 */
final class Host {
    /**
     * Counts calls to start so that each call gets its own attachment Uri and never reuses one
     * registered by an earlier call.
     */
    private static int files;

    private Host() {
    }

    /**
     * Wraps the bytes in a supplier, so each opening of the Uri gets a new stream starting at byte
     * 0 and the file can be read again.
     */
    static WavePlayActivity start(byte[] file, String name, String type) {
        return start(() -> new ByteArrayInputStream(file), name, type);
    }

    static WavePlayActivity start(Supplier<InputStream> file, String name, String type) {
        // The pre-increment makes the first Uri end in /1, the next in /2.
        Uri uri = Uri.parse("content://com.example.mail/attachment/" + ++files);
        RoboCursor cursor = new RoboCursor();
        // A one-row cursor with only _display_name, the column that OpenableColumns.DISPLAY_NAME
        // names; a null name gives a row holding null.
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][]{{name}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
        // Every openInputStream on the Uri calls the supplier, so a supplier that returns one
        // shared stream hands that same, possibly already read, stream to each opener.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, file);
        // setDataAndType is needed because setData and setType each clear the other; a null type
        // leaves the intent with only the Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        // setup() runs create, start, post-create, resume and visible, so the activity has handled
        // the intent before this returns.
        return Robolectric.buildActivity(WavePlayActivity.class, intent).setup().get();
    }

    /** Waits for the player to end and runs what it posted to the UI thread. */
    static void finish(WavePlayActivity activity) throws InterruptedException {
        // player stays null when the activity started no playback, as for an intent without data.
        if (activity.player != null) {
            // Waits at most 20 s; a player still held after that is left running and no error is
            // raised.
            activity.player.join(20000);
        }
        // Runs the tasks posted to the main looper; the button text and toasts do not change until
        // this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A WAVE file: a fmt chunk (with extra bytes after bitsPerSample, if any), then the data. */
    static byte[] wave(int tag, int channels, int rate, int bits, int blockAlign, byte[] extra, byte[] data) {
        // The 16-byte fmt body: tag, channels, rate, byte rate, block align, bits. Byte rate is
        // derived as rate * blockAlign, so 22050 Hz with block align 4 gives 88200. The shorts are
        // cast, so values above 65535 wrap.
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        fmt.putShort((short) tag).putShort((short) channels).putInt(rate).putInt(rate * blockAlign)
                .putShort((short) blockAlign).putShort((short) bits);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes("WAVE".getBytes());
        body.writeBytes(chunk("fmt ", concat(fmt.array(), extra)));
        body.writeBytes(chunk("data", data));
        // With no extra bytes the header before the samples is 12 (RIFF, size, WAVE) + 8 + 16
        // (fmt) + 8 (data id and size) = 44 bytes, the offset the tests hold at.
        return chunk("RIFF", body.toByteArray());
    }

    /**
     * Lays out the id, then the content length as 4 little-endian bytes, then the content;
     * chunk("data", 4 bytes) gives 12 bytes. Odd-length content gets no pad byte.
     */
    static byte[] chunk(String id, byte[] content) {
        return concat(concat(id.getBytes(), ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(content.length).array()), content);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /**
     * Each sample becomes two bytes, low byte first: 0x1234 gives 34 12.
     */
    static byte[] pcm16(short... samples) {
        ByteBuffer data = ByteBuffer.allocate(2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            data.putShort(sample);
        }
        return data.array();
    }

    /** Waits until at least n samples have reached the AudioTrack. */
    static void awaitSamples(int n) throws InterruptedException {
        // Polls every 10 ms for at most 1000 rounds (about 10 s) and returns without error if
        // fewer than n samples came, so callers still check the counts. The count covers every
        // track since the last clear.
        for (int i = 0; i < 1000 && RecordingAudioTrack.samples().length < n; i++) {
            Thread.sleep(10);
        }
    }

    /** A file that gives its first bytes, then holds the reader until release() or close(). */
    static final class HeldStream extends InputStream {
        private final byte[] file;
        private final int holdAt;
        /**
         * Opened once by release or close; after that no read waits again.
         */
        private final CountDownLatch released = new CountDownLatch(1);
        /**
         * volatile because close may come from a thread other than the one blocked in read.
         */
        private volatile boolean closed;
        private int position;

        HeldStream(byte[] file, int holdAt) {
            this.file = file;
            this.holdAt = holdAt;
        }

        @Override
        public int read() throws InterruptedIOException {
            byte[] one = new byte[1];
            // The mask keeps a 0xFF byte as 255, so it is not read as -1, the end of the stream.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws InterruptedIOException {
            // Once holdAt bytes have been given, every read waits here until release or close. An
            // interrupt while waiting becomes InterruptedIOException.
            if (position >= holdAt) {
                try {
                    released.await();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            // Before the hold, reads stop at holdAt so none crosses it; after release they run to
            // the end. For a 556-byte file held at 300, a 4096-byte read gives 300, the next waits
            // and then gives 256, and the next gives -1.
            int n = Math.min(length, (position < holdAt ? holdAt : file.length) - position);
            // A closed stream reads as ended even with bytes left; n <= 0 means the file is used
            // up.
            if (closed || n <= 0) {
                return -1;
            }
            System.arraycopy(file, position, buffer, offset, n);
            position += n;
            return n;
        }

        void release() {
            released.countDown();
        }

        @Override
        public void close() {
            // closed is set before the latch opens, so a reader woken by close returns -1 instead
            // of the remaining bytes.
            closed = true;
            release();
        }
    }
}
