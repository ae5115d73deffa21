/*
 * Opens a fixed web page through an ACTION_VIEW intent when the help button is clicked; the
 * activity is used only to start that intent.
 */
package com.privitra.audio.freeplayer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final WavePlayActivity activity;

    HelpClickListener(WavePlayActivity wavePlayActivity) {
        this.activity = wavePlayActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
    }
}
