/*
 * Sends an ad request to a z02 delegate. loadAd takes the q22 out of an AdRequest, joins it with
 * the Context stored at construction through b02.a, and passes the result to delegate.b.
 */
package app.wav;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.b02;
import com.google.android.gms.internal.ads.q22;
import com.google.android.gms.internal.ads.u8;
import com.google.android.gms.internal.ads.z02;

public class AdLoader {
    private final Context context;
    private final z02 delegate;

    /**
     * Package-private, so only code in app.wav can create a loader and choose its delegate.
     */
    AdLoader(Context context, z02 delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /**
     * Builds the request for this context and hands it to the delegate. A RemoteException is
     * logged and not thrown.
     */
    public void loadAd(AdRequest adRequest) {
        q22 request = adRequest.getRequest();
        try {
            this.delegate.b(b02.a(this.context, request));
        } catch (RemoteException e) {
            u8.b("Failed to load ad.", e);
        }
    }
}
