/*
 * Saves the speaker checkbox state in the activity and in the preference key that onCreate reads,
 * then shows a toast; the current player's routing is left as is.
 */
package com.privitra.audio.freeplayer;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WavePlayActivity activity;

    SpeakerCheckListener(WavePlayActivity wavePlayActivity) {
        this.activity = wavePlayActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.speakerOn = isChecked;
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putBoolean("speaker", this.activity.speakerOn);
        editor.apply();
        this.activity.showToastResId(R.string.effect);
    }
}
