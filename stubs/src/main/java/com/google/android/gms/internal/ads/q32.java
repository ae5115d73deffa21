// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import app.wav.VideoLifecycleCallbacks;

/** Carries video callbacks to a controller. */
public class q32 {
    public final VideoLifecycleCallbacks callbacks;

    public q32(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
