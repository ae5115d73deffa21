/*
 * Wraps a single q22 made once from the builder's p22 settings, so getRequest always returns that
 * same instance.
 */
package app.wav;

import com.google.android.gms.internal.ads.q22;

/**
 * Holds the request built from an AdRequestBuilder, and instances come from
 * AdRequestBuilder.build().
 */
public final class AdRequest {
    private final q22 request;

    AdRequest(AdRequestBuilder builder) {
        this.request = new q22(builder.settings);
    }

    public final q22 getRequest() {
        return this.request;
    }
}
