// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads.p;

/** The status handed to a d when the ad SDK has started. */
public class c_2 {
}
