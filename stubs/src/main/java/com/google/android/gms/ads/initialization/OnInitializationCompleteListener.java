// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads.initialization;

/** Told when the ad SDK has finished starting. */
public interface OnInitializationCompleteListener {
    /**
     * The status passed here is an empty class in these stubs, unlike the library's
     * InitializationStatus interface, which reports each adapter's state through
     * getAdapterStatusMap.
     */
    void onInitializationComplete(InitializationStatus initializationStatus);
}
