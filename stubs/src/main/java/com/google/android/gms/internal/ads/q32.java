// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import app.wav.l;

/** Carries video callbacks to a controller. */
public class q32 {
    public final l callbacks;

    public q32(l callbacks) {
        this.callbacks = callbacks;
    }
}
