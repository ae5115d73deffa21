/*
 * Handles the pause button as a three-way toggle: resume a paused player, pause a running one, or
 * start a new one through replay. The button label is then set to the next action.
 */
package com.privitra.audio.freeplayer;

import android.view.View;
import android.widget.Button;

class PauseClickListener implements View.OnClickListener {
    final WavePlayActivity activity;

    PauseClickListener(WavePlayActivity wavePlayActivity) {
        this.activity = wavePlayActivity;
    }

    @Override
    public void onClick(View v) {
        String s;
        Button button;
        // Paused is checked before running, so a player reporting both states is resumed.
        if (this.activity.player != null && this.activity.player.isPaused()) {
            this.activity.player.resumePlayback();
            button = this.activity.pauseButton;
            s = this.activity.getResources().getString(R.string.pause);
        } else if (this.activity.player != null && this.activity.player.isRunning()) {
            this.activity.player.pause();
            button = this.activity.pauseButton;
            s = this.activity.getResources().getString(R.string.resume);
        } else {
            this.activity.replay();
            button = this.activity.pauseButton;
            s = this.activity.getResources().getString(R.string.pause);
        }
        button.setText(s);
    }
}
