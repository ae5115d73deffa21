// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** A request made ready for a loader in a context. */
public class b02 {
    public final Context context;
    public final q22 request;

    private b02(Context context, q22 request) {
        this.context = context;
        this.request = request;
    }

    public static b02 a(Context context, q22 request) {
        return new b02(context, request);
    }
}
