// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** A video controller: it keeps the callbacks it is given. */
public class k22 {
    public q32 callbacks;

    public void a(q32 callbacks) throws RemoteException {
        this.callbacks = callbacks;
    }
}
