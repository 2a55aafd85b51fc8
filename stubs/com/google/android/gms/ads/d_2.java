// Stand-in for the ad SDK's ad request and its builder (ads are not rebuilt): only records the test device.
package com.google.android.gms.ads;

public class d_2 {

    String testDevice;

    public d_2 b(String testDevice) {
        this.testDevice = testDevice;
        return this;
    }

    public d_2 a() {
        return this;
    }
}
