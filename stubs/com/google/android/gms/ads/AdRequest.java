// Stand-in for the ad SDK's ad request and its builder (ads are not rebuilt): only records the test device.
package com.google.android.gms.ads;

public class AdRequest {

    // the SDK's "no fill" error code
    public static final int ERROR_CODE_NO_FILL = 3;

    final String testDevice;

    AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {

        String testDevice;

        public Builder addTestDevice(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
