package app.wav;

import com.google.android.gms.internal.ads.q22;

/**
 * Holds the request built from an e, and instances come from e.a().
 */
public final class f {
    private final q22 a;

    f(e builder, r accessor) {
        this.a = new q22(builder.a);
    }

    public final q22 a() {
        return this.a;
    }
}
