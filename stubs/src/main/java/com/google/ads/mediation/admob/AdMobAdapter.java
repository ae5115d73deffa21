// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.ads.mediation.admob;

/** The adapter class whose extras a request may carry. */
public class AdMobAdapter {
}
