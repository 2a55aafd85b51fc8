// Stand-in for the ad SDK's interstitial ad (ads are not rebuilt): no network, no ad is ever shown.
// A load request has no ad to give, so the listener is told that loading failed.
package com.google.android.gms.ads;

import android.content.Context;

public class f {

    // the SDK's "no fill" error code
    public static final int ERROR_CODE_NO_FILL = 3;

    final Context context;
    String unitId;
    a listener;

    public f(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        if (listener != null)
            listener.a(ERROR_CODE_NO_FILL);
    }
}
