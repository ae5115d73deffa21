// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import app.wav.AdListener;

/** An interstitial: it keeps what it is given, and showing it shows nothing. */
public class v22 {
    public final Context context;
    public final Bundle extras = new Bundle();
    public AdListener listener;
    public uz1 clickListener;
    public q22 request;
    public com.google.android.gms.ads.q.a_2 listenerA;
    public com.google.android.gms.ads.q.b_2 listenerB;
    public String adUnitId;
    public boolean flag;

    public v22(Context context) {
        this.context = context;
    }

    public Bundle a() {
        return extras;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(uz1 clickListener) {
        this.clickListener = clickListener;
    }

    public void a(q22 request) {
        this.request = request;
    }

    public void a(com.google.android.gms.ads.q.a_2 listener) {
        listenerA = listener;
    }

    public void a(com.google.android.gms.ads.q.b_2 listener) {
        listenerB = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    public void b() {
    }

    public void c() {
    }
}
