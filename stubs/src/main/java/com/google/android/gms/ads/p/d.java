// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads.p;

/** Told when the ad SDK has finished starting. */
public interface d {
    void a(c_2 initializationStatus);
}
