// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads.initialization;

/** The status handed to an OnInitializationCompleteListener when the ad SDK has started. */
public class InitializationStatus {
}
