/*
 * Pairs one k22 controller with one VideoLifecycleCallbacks, whichever is set first. Callbacks set
 * before a controller are kept and forwarded, wrapped in a q32, when setController runs. Callbacks
 * set later go straight to the current controller. Both fields are read and written only while
 * holding lock.
 */
package app.wav;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.k22;
import com.google.android.gms.internal.ads.q32;
import com.google.android.gms.internal.ads.u8;

import shared.util.StreamUtil;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;
    private k22 controller;
    /**
     * Lock that guards both callbacks and controller.
     */
    private final Object lock = new Object();

    public final k22 getController() {
        k22 controller;
        synchronized (this.lock) {
            // Read under the lock so that a controller set on another thread is seen. The returned
            // value may be replaced right after.
            controller = this.controller;
        }
        return controller;
    }

    /**
     * Callbacks must be non-null. They are forwarded at once when a controller is present and kept
     * for a later one.
     */
    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        StreamUtil.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            if (this.controller != null) {
                try {
                    this.controller.a(new q32(callbacks));
                } catch (RemoteException e) {
                    u8.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    /**
     * A new controller receives the stored callbacks, and the nested call reenters the same lock.
     */
    public final void setController(k22 controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (this.callbacks != null) {
                // Goes through the public setter so that the forwarding and its RemoteException
                // handling stay in one place. A null controller is stored, and then nothing is
                // forwarded.
                setVideoLifecycleCallbacks(this.callbacks);
            }
        }
    }
}
