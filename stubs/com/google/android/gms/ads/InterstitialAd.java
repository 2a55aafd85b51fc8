// Stand-in for the ad SDK's interstitial ad (ads are not rebuilt): no network, no ad is ever shown.
// A load request has no ad to give, so the listener is told that loading failed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    final Context context;
    String unitId;
    AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
