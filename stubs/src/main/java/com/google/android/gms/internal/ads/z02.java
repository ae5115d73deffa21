// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** The loader that the ad SDK hands in. */
public interface z02 {
    void b(b02 request) throws RemoteException;
}
