/*
 * Checks two ad wrappers. VideoController must forward callbacks both when the controller arrives
 * later and when the callbacks change afterwards. AdRequestBuilder must add the fixed id to the
 * live-ad devices only for an AdMob bundle whose flag is true.
 */
package app.wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.k22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {
    /**
     * Must equal the id hardcoded in AdRequestBuilder.
     */
    private static final String ID = "B3EEABB8EE11C2BE770B684D95219ECB";

    @Test
    public void videoCallbacksReachTheControllerWhenItComes() {
        VideoController holder = new VideoController();
        VideoLifecycleCallbacks callbacks = new VideoLifecycleCallbacks() {
        };
        holder.setVideoLifecycleCallbacks(callbacks);
        k22 controller = new k22();
        holder.setController(controller);
        // The controller received a q32 that wraps the very callbacks object set before it.
        assertSame(callbacks, controller.callbacks.callbacks);
        VideoLifecycleCallbacks later = new VideoLifecycleCallbacks() {
        };
        holder.setVideoLifecycleCallbacks(later);
        assertSame(later, controller.callbacks.callbacks);
        // The null check runs before the lock is taken, so the stored callbacks stay as they were.
        assertThrows(NullPointerException.class, () -> holder.setVideoLifecycleCallbacks(null));
    }

    @Test
    public void admobExtrasAskingForLiveAdsAddTheDevice() {
        Bundle live = new Bundle();
        live.putBoolean("_emulatorLiveAds", true);
        AdRequestBuilder builder = new AdRequestBuilder().addNetworkExtrasBundle(AdMobAdapter.class, new Bundle());
        // An AdMob bundle without the flag leaves the live-ad list empty.
        assertTrue(builder.build().getRequest().settings.liveAdDevices.isEmpty());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, live);
        assertEquals(Collections.singletonList(ID), builder.build().getRequest().settings.liveAdDevices);
        // The test-device list holds the id once, added by the constructor, and the live flag does
        // not add it there again.
        assertEquals(Collections.singletonList(ID), builder.settings.testDevices);
    }
}
