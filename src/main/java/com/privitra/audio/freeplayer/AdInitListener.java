package com.privitra.audio.freeplayer;

import android.util.Log;

/**
 * Start-up completion callback. It only logs and keeps no reference to the activity.
 */
class AdInitListener implements com.google.android.gms.ads.p.d {
    AdInitListener(WavePlayActivity activity) {
    }

    @Override
    public void a(com.google.android.gms.ads.p.c_2 initializationStatus) {
        Log.i("REMTOE_WAV", "Remote Wav Ad initializationComplete");
    }
}
