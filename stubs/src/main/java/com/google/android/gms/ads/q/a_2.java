// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads.q;

/** A listener that an interstitial keeps. */
public interface a_2 {
}
