/*
 * Plays one real file, named by system properties, and only reports on it: it asserts nothing. An
 * empty or missing type property leaves the intent without a MIME type, so the file must be
 * recognised from its content. The summary line gives the sample count, the rate and channels of
 * the last track written and the peak magnitude.
 */
package com.privitra.audio.freeplayer;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start, run by name: {@code mvn -q test -Dtest=PlayFile -Dfile=some.wav [-Dtype=audio/x-wav]}.
 * Hands the file to WavePlayActivity as another app would, then prints what a user sees and hears
 * and writes the played samples to target/played.wav.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class PlayFile {
    @Test
    public void play() throws Exception {
        // With -Dfile unset, getProperty gives null and new File(null) throws
        // NullPointerException.
        File file = new File(System.getProperty("file"));
        String type = System.getProperty("type");
        WavePlayActivity activity = Host.start(Files.readAllBytes(file.toPath()), file.getName(),
                type == null || type.isEmpty() ? null : type);
        Host.finish(activity);
        short[] samples = RecordingAudioTrack.samples();
        int peak = 0;
        for (short sample : samples) {
            // Each short widens to int before abs, so -32768 counts as 32768 and the peak can
            // reach 32768.
            peak = Math.max(peak, Math.abs(sample));
        }
        System.out.println("title: " + activity.getTitle());
        System.out.println("button: " + ((Button) activity.findViewById(R.id.pause)).getText());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("played: " + samples.length + " samples, " + RecordingAudioTrack.sampleRate + " Hz, "
                + RecordingAudioTrack.channelCount + " channels, peak " + peak);
        // channelCount stays 0 when nothing was played, so it is raised to 1 to keep the written
        // header usable.
        int channels = Math.max(1, RecordingAudioTrack.channelCount);
        try (FileOutputStream out = new FileOutputStream("target/played.wav")) {
            // Always 16-bit PCM with block align 2 * channels, so the byte rate is rate * 2 *
            // channels; the rate is 0 if nothing played.
            out.write(Host.wave(1, channels, RecordingAudioTrack.sampleRate, 16, 2 * channels, new byte[0],
                    Host.pcm16(samples)));
        }
    }
}
