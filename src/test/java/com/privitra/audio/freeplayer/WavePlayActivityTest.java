/*
 * Drives WavePlayActivity end to end through Host. Each test builds a WAVE file, base64 text or a
 * cut-off file in memory and offers it at a content Uri. It then checks the recorded samples, the
 * track's rate, channels and usage, the pause button text and the latest toast. clear runs first
 * because the recorded samples are static and would carry over from test to test. Tests that act
 * during playback use a HeldStream stopped after the header and 128 samples, so a click lands at a
 * known sample.
 */
package com.privitra.audio.freeplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Supplier;

/**
 * WavePlayActivity as Android starts it, and its controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class WavePlayActivityTest {
    @Before
    public void clear() {
        RecordingAudioTrack.clear();
    }

    private static String pauseText(WavePlayActivity activity) {
        return ((Button) activity.findViewById(R.id.pause)).getText().toString();
    }

    /**
     * Mono, 8000 Hz, 16-bit, no extra fmt bytes; block align 2 gives a byte rate of 16000.
     */
    private static byte[] pcmMono(short... samples) {
        return Host.wave(1, 1, 8000, 16, 2, new byte[0], Host.pcm16(samples));
    }

    /** The first opening holds after the header and 128 samples; later ones give the whole file. */
    private static Supplier<InputStream> heldThenWhole(Host.HeldStream held, byte[] file) {
        // A one-element array so the lambda can change it. Only the first get returns the held
        // stream; a replay after the end reads a new stream over the whole file, not the used-up
        // one.
        boolean[] opened = {false};
        return () -> {
            if (opened[0]) {
                return new ByteArrayInputStream(file);
            }
            opened[0] = true;
            return held;
        };
    }

    @Test
    public void pcm16StereoPlaysAtTheFileRate() throws Exception {
        short[] source = new short[140];
        for (int i = 0; i < source.length; i++) {
            // For i from 0 to 139 this runs from -30000 to 29909, inside the short range, so the
            // cast loses nothing.
            source[i] = (short) (i * 431 - 30000);
        }
        // Block align 4 is 2 channels of 2 bytes; 140 samples make 70 stereo frames.
        WavePlayActivity activity = Host.start(Host.wave(1, 2, 22050, 16, 4, new byte[0], Host.pcm16(source)),
                "s.wav", "audio/x-wav");
        Host.finish(activity);
        // Exact equality shows that interleaved stereo samples reach the track unchanged and in
        // order.
        assertArrayEquals(source, RecordingAudioTrack.samples());
        assertEquals(22050, RecordingAudioTrack.sampleRate);
        assertEquals(2, RecordingAudioTrack.channelCount);
        assertEquals("Play", pauseText(activity));
    }

    @Test
    public void pcm8MonoIsFoundByItsSignature() throws Exception {
        // Unsigned 8-bit samples are expected to map to (b - 128) << 8: 0 gives -32768, 128 gives
        // 0, 255 gives 32512, 64 gives -16384.
        byte[] data = {0, (byte) 128, (byte) 255, 64};
        // The .bin name and null type leave only the bytes themselves to mark the file as a wave.
        Host.finish(Host.start(Host.wave(1, 1, 11025, 8, 1, new byte[0], data), "a.bin", null));
        assertArrayEquals(new short[]{-32768, 0, 32512, -16384}, RecordingAudioTrack.samples());
        assertEquals(11025, RecordingAudioTrack.sampleRate);
        assertEquals(1, RecordingAudioTrack.channelCount);
    }

    @Test
    public void base64WavePlaysLikeTheBinaryFile() throws Exception {
        short[] source = new short[100];
        for (int i = 0; i < source.length; i++) {
            // Runs from -32000 to 32350, inside the short range.
            source[i] = (short) (i * 650 - 32000);
        }
        // MIME base64 breaks its lines
        Host.finish(Host.start(Base64.getMimeEncoder().encode(pcmMono(source)), "voice.txt", null));
        // Equal samples show that the encoder's line breaks, inserted after every 76 characters,
        // are skipped when the text is decoded.
        assertArrayEquals(source, RecordingAudioTrack.samples());
    }

    @Test
    public void unknownFormatTagShowsTheError() throws Exception {
        WavePlayActivity activity = Host.start(Host.wave(85, 1, 8000, 0, 1, new byte[0], new byte[10]), "m.wav",
                "audio/wav");
        Host.finish(activity);
        // The toast shows the tag as read from the file, and the button goes back to Play.
        assertEquals("Wave decoding error: Unsupported Wave format:85", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", pauseText(activity));
    }

    @Test
    public void aFileThatCannotPlayShowsWhyAndPlaysAgainOnPress() throws Exception {
        // 30 bytes end 10 bytes into the 16-byte fmt body, so the header read runs out of input.
        WavePlayActivity activity = Host.start(Arrays.copyOf(pcmMono((short) 1), 30), "t.wav", null);
        Host.finish(activity);
        assertEquals("Invalid wav format header: Unexpected end of stream", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", pauseText(activity));
        // Pressing Play after a failure starts a new attempt on the same Uri, and the button shows
        // Pause until that attempt ends.
        activity.findViewById(R.id.pause).performClick();
        assertEquals("Pause", pauseText(activity));
        Host.finish(activity);
        activity = Host.start(Host.wave(1, 1, 1000, 16, 2, new byte[0], Host.pcm16((short) 1)), "l.wav", null);
        Host.finish(activity);
        // A rate for which no track can be created is reported by this toast, and the button goes
        // back to Play.
        assertEquals("Audio track for 1000 Hz could not be created", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", pauseText(activity));
    }

    @Test
    public void pauseHoldsWritesUntilResumeAndAnEndedPlayerReplays() throws Exception {
        short[] source = new short[256];
        Arrays.fill(source, (short) 5);
        byte[] file = pcmMono(source);
        // Holding at 44 + 256 bytes lets the header and exactly 128 samples through before the
        // reader waits.
        Host.HeldStream held = new Host.HeldStream(file, 44 + 256);
        WavePlayActivity activity = Host.start(heldThenWhole(held, file), "p.wav", null);
        Host.awaitSamples(128);
        Button button = activity.findViewById(R.id.pause);
        // The pause comes while the reader is waiting, so only those 128 samples were written
        // before it.
        button.performClick();
        assertEquals("Resume", pauseText(activity));
        held.release();
        Thread.sleep(200);
        // After release the player may read the remaining 128 samples, yet 200 ms later none have
        // been written: a pause holds back writes, not reads.
        assertEquals(128, RecordingAudioTrack.samples().length);
        button.performClick();
        assertEquals("Pause", pauseText(activity));
        Host.finish(activity);
        // Resuming writes the held 128 samples, making 256 in all.
        assertEquals(256, RecordingAudioTrack.samples().length);
        assertEquals("Play", pauseText(activity));
        // An ended player shows Play; pressing it replays from the start through the whole-file
        // stream, adding 256 samples to the 256 already recorded, so 512.
        button.performClick();
        assertEquals("Pause", pauseText(activity));
        Host.finish(activity);
        assertEquals(512, RecordingAudioTrack.samples().length);
    }

    @Test
    public void amplifyRaisesTheRunningPlayerAndReplaysClampingSamples() throws Exception {
        short[] source = new short[256];
        Arrays.fill(source, (short) 1000);
        // The two loud samples come after the hold at sample 128, so they are read only after
        // amplify is pressed.
        source[129] = 30000;
        source[130] = -30000;
        byte[] file = pcmMono(source);
        Host.HeldStream held = new Host.HeldStream(file, 44 + 256);
        WavePlayActivity activity = Host.start(heldThenWhole(held, file), "a.wav", null);
        Host.awaitSamples(128);
        // Pressed while the reader waits, so the first 128 samples keep their level.
        activity.findViewById(R.id.amplify).performClick();
        held.release();
        Host.finish(activity);
        activity.findViewById(R.id.pause).performClick();
        Host.finish(activity);
        short[] played = RecordingAudioTrack.samples();
        assertEquals(1000, played[127]);
        // From sample 128 on, the gain is 1.25, so 1000 becomes 1250; 30000 * 1.25 = 37500 clamps
        // to 32767, and -37500 clamps to -32768.
        assertArrayEquals(new short[]{1250, 32767, -32768, 1250}, Arrays.copyOfRange(played, 128, 132));
        // played[256] is the first sample of the replay, which shows the gain carries into the
        // next run.
        assertEquals(1250, played[256]);
    }

    @Test
    public void speakerChoiceIsSavedAndTakenByTheNextStart() throws Exception {
        WavePlayActivity activity = Host.start(pcmMono((short) 1), "s.wav", null);
        Host.finish(activity);
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        // With the saved choice at its default, playback uses normal mode with the speakerphone
        // on.
        assertTrue(audioManager.isSpeakerphoneOn());
        ((CheckBox) activity.findViewById(R.id.speaker)).setChecked(false);
        // Unchecking saves the choice at once under "speaker" in the activity's own preferences.
        assertFalse(activity.getPreferences(0).getBoolean("speaker", true));
        assertEquals(activity.getString(R.string.effect), ShadowToast.getTextOfLatestToast());
        WavePlayActivity next = Host.start(pcmMono((short) 1), "s.wav", null);
        Host.finish(next);
        assertFalse(((CheckBox) next.findViewById(R.id.speaker)).isChecked());
        // The next activity reads the saved choice: its box starts unchecked, and its track is
        // made with voice-communication usage.
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, RecordingAudioTrack.usage);
    }

    @Test
    public void helpOpensTheVendorPage() {
        // Built with Robolectric's default intent, which carries no data, so no file is opened.
        WavePlayActivity activity = Robolectric.buildActivity(WavePlayActivity.class).setup().get();
        activity.findViewById(R.id.help).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://www.vendor.example"), started.getData());
    }

    @Test
    public void startWithoutAFileShowsTheTitleAndTheHint() {
        // ACTION_MAIN without data gives the launcher case: no player is made and the hint toast
        // is shown.
        WavePlayActivity activity = Robolectric.buildActivity(WavePlayActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals("Remote Wave 1.0", activity.getTitle().toString());
        assertEquals("Please open Remote Wave in other apps, like email clients, browser etc",
                ShadowToast.getTextOfLatestToast());
        assertNull(activity.player);
    }

    @Test
    public void newStartStopsTheEarlierPlayerEvenWhenPaused() throws Exception {
        short[] source = new short[256];
        byte[] file = pcmMono(source);
        // Every opening returns a new stream held after 128 samples, so the first player stays
        // waiting in read.
        WavePlayActivity first = Host.start(() -> new Host.HeldStream(file, 44 + 256), "1.wav", null);
        Host.awaitSamples(128);
        first.findViewById(R.id.pause).performClick();
        // Starting a second activity must end the first player even though that player is paused
        // and waiting in a read; the join timeout keeps the test from hanging.
        WavePlayActivity second = Host.start(pcmMono((short) 7), "2.wav", null);
        first.player.join(5000);
        assertFalse(first.player.isAlive());
        Host.finish(second);
        // the stopped player no longer reports to its activity
        assertEquals("Resume", pauseText(first));
        // The first player wrote 128 zero samples, so index 128 holds the second file's 7, and the
        // first player wrote nothing more after the switch.
        assertEquals(7, RecordingAudioTrack.samples()[128]);
    }
}
