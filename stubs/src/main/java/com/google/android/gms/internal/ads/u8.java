// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The ad SDK log. */
public class u8 {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
