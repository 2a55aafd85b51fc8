// Stand-in for the ad SDK's listener type (ads are not rebuilt): told when an ad is ready or failed to load.
package com.google.android.gms.ads;

public interface AdListener {

    // an ad is ready
    void onAdLoaded();

    // loading failed with errorCode
    void onAdFailedToLoad(int errorCode);
}
