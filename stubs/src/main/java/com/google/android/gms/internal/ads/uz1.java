// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

/** A listener type that an interstitial registers apart. */
public interface uz1 {
}
