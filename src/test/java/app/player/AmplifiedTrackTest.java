/*
 * Checks that a paused AmplifiedTrack does not lose a resume() that arrives while a writer thread
 * is still waiting to enter the track's private lock. The test holds that lock through reflection
 * to force this order of events.
 */
package app.player;

import static org.junit.Assert.assertFalse;

import android.media.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AmplifiedTrackTest {
    /** A resume() that comes after a writer has seen the pause but before it waits still lets it write. */
    @Test
    public void resumeBeforeTheWriterWaitsIsNotLost() throws Exception {
        AmplifiedTrack track = AmplifiedTrack.create(8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 3, true);
        track.pause();
        Field lockField = AmplifiedTrack.class.getDeclaredField("lock");
        lockField.setAccessible(true);
        Thread writer = new Thread(() -> track.writeSamples(new short[4], 0, 4));
        // Daemon, so a writer left stuck does not keep the test JVM running.
        writer.setDaemon(true);
        synchronized (lockField.get(track)) {
            writer.start();
            // Polls until the writer is BLOCKED on the monitor the test holds, so resume() runs
            // before the writer can take the lock.
            while (writer.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            track.resume();
        }
        // Bounded wait, so a lost wake-up shows up as a thread still alive after two seconds
        // rather than as a hung test.
        writer.join(2000);
        assertFalse(writer.isAlive());
    }
}
