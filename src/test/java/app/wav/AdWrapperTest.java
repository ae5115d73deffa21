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
    private static final String ID = "B3EEABB8EE11C2BE770B684D95219ECB";

    @Test
    public void videoCallbacksReachTheControllerWhenItComes() {
        m holder = new m();
        l callbacks = new l() {
        };
        holder.a(callbacks);
        k22 controller = new k22();
        holder.a(controller);
        assertSame(callbacks, controller.callbacks.callbacks);
        l later = new l() {
        };
        holder.a(later);
        assertSame(later, controller.callbacks.callbacks);
        assertThrows(NullPointerException.class, () -> holder.a((l) null));
    }

    @Test
    public void admobExtrasAskingForLiveAdsAddTheDevice() {
        Bundle live = new Bundle();
        live.putBoolean("_emulatorLiveAds", true);
        e builder = new e().a(AdMobAdapter.class, new Bundle());
        assertTrue(builder.a().a().settings.liveAdDevices.isEmpty());
        builder.a(AdMobAdapter.class, live);
        assertEquals(Collections.singletonList(ID), builder.a().a().settings.liveAdDevices);
        assertEquals(Collections.singletonList(ID), builder.a.testDevices);
    }
}
