// Stand-in for the ad SDK's listener type (ads are not rebuilt): told when an ad is ready or failed to load.
package com.google.android.gms.ads;

public interface a {

    // an ad is ready
    void a();

    // loading failed with errorCode
    void a(int errorCode);
}
