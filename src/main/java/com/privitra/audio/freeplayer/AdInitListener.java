/*
 * Receives the callback for the ad initialization started in WavePlayActivity.onCreate and only
 * logs that it finished; the activity argument is not stored.
 */
package com.privitra.audio.freeplayer;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
    AdInitListener(WavePlayActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("REMTOE_WAV", "Remote Wav Ad initializationComplete");
    }
}
