/*
 * Plays audio opened from another app's intent on a background RemoteWavePlayer thread, with
 * speaker or earpiece output, adjustable gain and pause or resume. onCreate sets up the ad view,
 * the title and preferences. It then works out the audio type from the intent and file name, wires
 * the listener classes to the controls and starts playback. Those listeners reach back into the
 * package-private fields player, pauseButton, speakerOn, amplification and prefs. Every player
 * runs in one static thread group, so startPlayback can find and stop older players. onError hands
 * UI work to the main thread.
 */
package com.privitra.audio.freeplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import app.player.PlaybackListener;
import app.player.RemoteWavePlayer;
import app.wav.AdRequestBuilder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.u22;

public class WavePlayActivity extends Activity implements PlaybackListener {
    /**
     * Latest player created by startPlayback; it stays null until the first start, which is why
     * the click listeners check it.
     */
    RemoteWavePlayer player;
    private String audioType;
    SharedPreferences prefs;
    private View mainView;
    /**
     * Replaced from preferences in onCreate. True selects the speaker and music stream; false
     * selects the earpiece and voice-call stream.
     */
    boolean speakerOn = true;
    Button pauseButton = null;

    /**
     * Applied to every new player and raised by 0.25 per amplify click; nothing resets it, so a
     * replay keeps the raised gain.
     */
    double amplification = 1.0d;

    /**
     * Static, so players started by an earlier activity instance can still be found and stopped.
     */
    private static ThreadGroup threadGroup = new ThreadGroup("RemoteWave");

    static {
        // A daemon group is destroyed when its last thread ends; keeping it non-daemon lets later
        // players still be created in it.
        threadGroup.setDaemon(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on while playing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mainView = getLayoutInflater().inflate(R.layout.main, null);
        setContentView(this.mainView);
        // The AdInitListener passed here only logs completion.
        u22.b().a(this, null, new AdInitListener(this));
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequestBuilder().build());
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the title is shown without a version
        }
        setTitle(getResources().getString(R.string.app_name) + " " + versionName);
        Log.i("REMTOE_WAV", "******:" + getIntent().toString());
        // Preferences private to this activity; SpeakerCheckListener writes through this same
        // object, so the saved choice is read back here next time.
        this.prefs = getPreferences(MODE_PRIVATE);
        this.speakerOn = this.prefs.getBoolean("speaker", true);
        // Routing is set before any player exists, so playback starts on the saved output.
        setSpeakerMode(this.speakerOn);
        ((Button) findViewById(R.id.help)).setOnClickListener(new HelpClickListener(this));
        // MIME type given by the caller; the file name below may replace it.
        this.audioType = getIntent().getType();
        Log.i("REMTOE_WAV", "**** audio type:" + this.audioType);
        // Without a data URI nothing plays, and the pause, amplify and speaker controls get no
        // listeners.
        if (getIntent().getData() == null) {
            Log.e("REMTOE_WAV", "No data");
            showToast("Please open Remote Wave in other apps, like email clients, browser etc");
            return;
        }
        String name = null;
        ContentResolver resolver = getContentResolver();
        Uri uri = getIntent().getData();
        if (resolver != null) {
            // Only the display name is queried, to learn the file extension.
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex returns -1 when the column is missing. The name then stays null,
                // as it does for an empty result, and the intent's own type is kept.
                if (hasRow && idx >= 0) {
                    name = cursor.getString(idx);
                }
                cursor.close();
            }
        }
        // the file extension overrides the reported type for these formats
        if (name != null) {
            Log.i("REMTOE_WAV", "** file name:" + name);
            // Lowercasing makes the match case-insensitive, so a name ending in .GSM becomes
            // audio/x-gsm; any other extension keeps the intent's type.
            String lower = name.toLowerCase();
            if (lower.endsWith(".gsm")) {
                this.audioType = "audio/x-gsm";
            } else if (lower.endsWith(".ulaw")) {
                this.audioType = "audio/basic";
            }
        }
        CheckBox speakerCheckBox = (CheckBox) findViewById(R.id.speaker);
        speakerCheckBox.setChecked(this.speakerOn);
        speakerCheckBox.setOnCheckedChangeListener(new SpeakerCheckListener(this));
        this.pauseButton = (Button) findViewById(R.id.pause);
        this.pauseButton.setOnClickListener(new PauseClickListener(this));
        ((Button) findViewById(R.id.amplify)).setOnClickListener(new AmplifyClickListener(this));
        // Setup failures become toasts instead of ending onCreate; the inner catch covers a
        // failure while reporting.
        try {
            startPlayback(this.audioType);
        } catch (Exception e2) {
            try {
                e2.printStackTrace();
                showToast(e2.getMessage());
            } catch (Exception e3) {
                e3.printStackTrace();
                showToast(e3.getMessage());
            }
        }
    }

    /**
     * Stops every player in the shared group, then starts a new one with this activity as listener
     * and the current routing and gain.
     */
    private void startPlayback(String str) {
        // stop players still running from an earlier start
        int threadCount = Thread.activeCount();
        // The count only sizes the array; enumerate returns how many threads it stored, and only
        // those are visited.
        if (threadCount != 0) {
            RemoteWavePlayer[] threads = new RemoteWavePlayer[threadCount];
            int enumerated = threadGroup.enumerate(threads);
            for (int i = 0; i < enumerated; i++) {
                RemoteWavePlayer appThread = threads[i];
                // Detaching the listener first keeps an old player's callbacks from resetting this
                // activity's label while the new player runs.
                appThread.setListener(null);
                appThread.stopPlayback();
                try {
                    if (appThread.isAlive()) {
                        // Waits at most 10 ms per player, so a slow one finishes on its own
                        // instead of blocking the UI thread.
                        appThread.join(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Creating it in threadGroup is what lets the next startPlayback find and stop it.
        this.player = new RemoteWavePlayer(this, str, threadGroup);
        this.player.setListener(this);
        this.player.setMusicStream(this.speakerOn);
        this.player.setGain(this.amplification);
        // Listener, stream and gain are all set before start, so the thread begins with them.
        this.player.start();
    }

    /**
     * Called by PauseClickListener when no player is paused or running; errors become toasts
     * instead of escaping the click handler.
     */
    final void replay() {
        try {
            startPlayback(this.audioType);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void setSpeakerMode(boolean speaker) {
        // Speaker output uses normal mode and the music stream; earpiece output uses in-call mode
        // and the voice-call stream, so the volume keys adjust whichever stream is in use.
        int mode = speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL;

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(speaker);
        audioManager.setRouting(mode, speaker ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);

        setVolumeControlStream(speaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        Log.i("REMTOE_WAV", String.valueOf(audioManager.getRouting(AudioManager.MODE_RINGTONE)));
    }

    public void showToastResId(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Exception exc) {
        // Reapplies the saved routing. Posting to mainView runs ErrorRunnable on the UI thread
        // whichever thread calls onError, so the toast and button text are changed there.
        setSpeakerMode(this.speakerOn);
        this.mainView.post(new ErrorRunnable(this, exc));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
