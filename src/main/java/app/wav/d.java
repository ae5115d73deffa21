package app.wav;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.b02;
import com.google.android.gms.internal.ads.q22;
import com.google.android.gms.internal.ads.u8;
import com.google.android.gms.internal.ads.z02;

public class d {
    private final Context a;
    private final z02 b;

    d(Context context, z02 delegate) {
        this.a = context;
        this.b = delegate;
    }

    /**
     * Builds the request for this context and hands it to the delegate. A RemoteException is
     * logged and not thrown.
     */
    public void a(f adRequest) {
        q22 request = adRequest.a();
        try {
            this.b.b(b02.a(this.a, request));
        } catch (RemoteException e) {
            u8.b("Failed to load ad.", e);
        }
    }
}
