package app.wav;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.p22;

import java.util.Date;

/**
 * Chainable request builder in which every setter returns this.
 */
public final class e {
    final p22 a = new p22();

    @Deprecated
    public final e a(int i) {
        this.a.a(i);
        return this;
    }

    public final e a(Location location) {
        this.a.a(location);
        return this;
    }

    public final e a(String str) {
        this.a.a(str);
        return this;
    }

    @Deprecated
    public final e a(Date date) {
        this.a.a(date);
        return this;
    }

    @Deprecated
    public final e a(boolean z) {
        this.a.b(z);
        return this;
    }

    /**
     * For AdMobAdapter the bundle must be non-null. When its _emulatorLiveAds flag is set, the
     * same fixed id as in the constructor is also passed to c().
     */
    public final e a(Class adapterClass, Bundle bundle) {
        this.a.a(adapterClass, bundle);
        if (adapterClass.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
            this.a.c("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        return this;
    }

    public final e b(String str) {
        this.a.b(str);
        return this;
    }

    public final f a() {
        return new f(this, null);
    }

    @Deprecated
    public final e b(boolean z) {
        this.a.a(z);
        return this;
    }

    public e() {
        this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
    }
}
