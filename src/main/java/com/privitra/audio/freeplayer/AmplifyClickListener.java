/*
 * Raises the activity's shared gain by 0.25 on each click of the amplify button and passes the new
 * total to the current player.
 */
package com.privitra.audio.freeplayer;

import android.view.View;

import app.player.RemoteWavePlayer;

class AmplifyClickListener implements View.OnClickListener {
    final WavePlayActivity activity;

    AmplifyClickListener(WavePlayActivity wavePlayActivity) {
        this.activity = wavePlayActivity;
    }

    @Override
    public void onClick(View v) {
        RemoteWavePlayer appThread = this.activity.player;
        // With no player the stored gain stays unchanged; from the default 1.0, two clicks give
        // 1.5.
        if (appThread != null) {
            this.activity.amplification += 0.25d;
            appThread.setGain(this.activity.amplification);
        }
    }
}
