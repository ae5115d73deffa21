package app.wav;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.k22;
import com.google.android.gms.internal.ads.q32;
import com.google.android.gms.internal.ads.u8;

import shared.util.StreamUtil;

public final class m {
    private l c;
    private k22 b_3;
    /**
     * Lock that guards both c and b_3.
     */
    private final Object a = new Object();

    public final k22 a() {
        k22 controller;
        synchronized (this.a) {
            controller = this.b_3;
        }
        return controller;
    }

    /**
     * Callbacks must be non-null. They are forwarded at once when a controller is present and kept
     * for a later one.
     */
    public final void a(l callbacks) {
        StreamUtil.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            if (this.b_3 != null) {
                try {
                    this.b_3.a(new q32(callbacks));
                } catch (RemoteException e) {
                    u8.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * A new controller receives the stored callbacks, and the nested call reenters the same lock.
     */
    public final void a(k22 controller) {
        synchronized (this.a) {
            this.b_3 = controller;
            if (this.c != null) {
                a(this.c);
            }
        }
    }
}
