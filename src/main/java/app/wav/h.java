package app.wav;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.uz1;
import com.google.android.gms.internal.ads.v22;

import shared.util.StreamUtil;

public final class h {
    private final v22 a;

    public h(Context context) {
        this.a = new v22(context);
        StreamUtil.checkNotNull(context, "Context cannot be null");
    }

    public final Bundle a() {
        return this.a.a();
    }

    /**
     * The listener is always passed on. It is also registered as a uz1 only if it implements that
     * type, and null clears both.
     */
    public final void a(b_2 listener) {
        this.a.a(listener);
        if (listener != null && (listener instanceof uz1)) {
            this.a.a((uz1) listener);
        } else if (listener == null) {
            this.a.a((uz1) null);
        }
    }

    public final void a(f adRequest) {
        this.a.a(adRequest.a());
    }

    public final void a(com.google.android.gms.ads.q.a_2 listener) {
        this.a.a(listener);
    }

    public final void a(com.google.android.gms.ads.q.b_2 listener) {
        this.a.a(listener);
    }

    public final void a(String str) {
        this.a.a(str);
    }

    public final void a(boolean z) {
        this.a.a(z);
    }

    public final void b() {
        this.a.b();
    }

    public final void c() {
        this.a.c();
    }
}
