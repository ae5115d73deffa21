// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.wav.AdRequest;

/**
 * In this stub AdView is a plain View with no children, unlike the library's AdView, which is a
 * ViewGroup that lays out the ad it loads.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes a request and loads nothing: the stand-in shows no ad. */
    public void loadAd(AdRequest request) {
    }
}
