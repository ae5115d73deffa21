// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

/** A built request: it keeps what it was built from. */
public class q22 {
    public final p22 settings;

    public q22(p22 settings) {
        this.settings = settings;
    }
}
