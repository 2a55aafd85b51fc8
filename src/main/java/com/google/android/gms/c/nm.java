/*
 * Holds a version number and two boolean flags in final fields, and hands serialization to a
 * static helper; the public constructor always sets version 1.
 */
package com.google.android.gms.c;

import android.os.Parcel;

@hj
public final class nm implements com.google.android.gms.a.b.a.a_2 {
    public static final nn a = new nn();
    public final int b;
    public final boolean c;
    public final boolean d;

    /**
     * Package-private, and unlike the public constructor it keeps whatever version it is given.
     */
    nm(int versionCode, boolean firstFlag, boolean secondFlag) {
        this.b = versionCode;
        this.c = firstFlag;
        this.d = secondFlag;
    }

    public nm(boolean firstFlag, boolean secondFlag) {
        this.b = 1;
        this.c = firstFlag;
        this.d = secondFlag;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        nn.a(this, out, flags);
    }
}
