/*
 * Collects request options into one p22, which the AdRequest made by build() turns into its q22.
 * Every setter forwards to a one- or two-letter method of that p22 and returns the builder for
 * chaining. The constructor always registers a fixed id through settings.b, the same call that
 * addTestDevice uses.
 */
package app.wav;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.p22;

import java.util.Date;

/**
 * Chainable request builder in which every setter returns this.
 */
public final class AdRequestBuilder {
    /**
     * Package-visible so that AdRequest can read it. build() never resets it, so each later build
     * is made from everything added so far.
     */
    final p22 settings = new p22();

    @Deprecated
    public final AdRequestBuilder setGender(int gender) {
        this.settings.a(gender);
        return this;
    }

    public final AdRequestBuilder setLocation(Location location) {
        this.settings.a(location);
        return this;
    }

    public final AdRequestBuilder addKeyword(String keyword) {
        this.settings.a(keyword);
        return this;
    }

    @Deprecated
    public final AdRequestBuilder setBirthday(Date birthday) {
        this.settings.a(birthday);
        return this;
    }

    /**
     * a(boolean) forwards to settings.b, while b(boolean) further down forwards to settings.a.
     */
    @Deprecated
    public final AdRequestBuilder a(boolean z) {
        this.settings.b(z);
        return this;
    }

    /**
     * For AdMobAdapter the bundle must be non-null. When its _emulatorLiveAds flag is set, the
     * same fixed id as in the constructor is also passed to c().
     */
    public final AdRequestBuilder addNetworkExtrasBundle(Class adapterClass, Bundle bundle) {
        this.settings.a(adapterClass, bundle);
        // Only an equal class object matches, so a subclass of AdMobAdapter does not. A Bundle's
        // getBoolean gives false when the key is missing, so a bundle without the flag adds
        // nothing.
        if (adapterClass.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
            this.settings.c("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        return this;
    }

    public final AdRequestBuilder addTestDevice(String deviceId) {
        this.settings.b(deviceId);
        return this;
    }

    public final AdRequest build() {
        return new AdRequest(this);
    }

    @Deprecated
    public final AdRequestBuilder b(boolean z) {
        this.settings.a(z);
        return this;
    }

    public AdRequestBuilder() {
        this.settings.b("B3EEABB8EE11C2BE770B684D95219ECB");
    }
}
