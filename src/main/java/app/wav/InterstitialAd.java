/*
 * Thin wrapper that forwards every call to one v22 created from the Context and keeps no state of
 * its own. loadAd hands over the q22 held by an AdRequest. The listener setter may register one
 * object under two delegate overloads.
 */
package app.wav;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.uz1;
import com.google.android.gms.internal.ads.v22;

import shared.util.StreamUtil;

public final class InterstitialAd {
    private final v22 delegate;

    public InterstitialAd(Context context) {
        this.delegate = new v22(context);
        StreamUtil.checkNotNull(context, "Context cannot be null");
    }

    public final Bundle a() {
        return this.delegate.a();
    }

    /**
     * The listener is always passed on. It is also registered as a uz1 only if it implements that
     * type, and null clears both.
     */
    public final void setAdListener(AdListener listener) {
        this.delegate.a(listener);
        if (listener != null && (listener instanceof uz1)) {
            this.delegate.a((uz1) listener);
        } else if (listener == null) {
            this.delegate.a((uz1) null);
        }
    }

    public final void loadAd(AdRequest adRequest) {
        // Passes the bare q22, unlike AdLoader, which first combines it with a Context through
        // b02.a.
        this.delegate.a(adRequest.getRequest());
    }

    public final void a(com.google.android.gms.ads.q.a_2 listener) {
        this.delegate.a(listener);
    }

    public final void a(com.google.android.gms.ads.q.b_2 listener) {
        this.delegate.a(listener);
    }

    public final void a(String str) {
        this.delegate.a(str);
    }

    public final void a(boolean z) {
        this.delegate.a(z);
    }

    public final void b() {
        this.delegate.b();
    }

    public final void c() {
        this.delegate.c();
    }
}
