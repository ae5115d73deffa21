// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the ad SDK: the stand-in has nothing to start, so it tells the listener at once. */
public class u22 {
    private static final u22 instance = new u22();

    public static u22 b() {
        return instance;
    }

    public void a(Context context, String applicationId, OnInitializationCompleteListener listener) {
        // In this stub the listener is called synchronously, before a returns, and a null listener
        // is skipped; in the library, initialization runs in the background and the completion
        // listener is called afterwards.
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
