// Stand-in for a play-services internal parcel writer: writes nm's three fields in order.
package com.google.android.gms.c;

import android.os.Parcel;

public class nn {

    static void a(nm value, Parcel out, int flags) {
        out.writeInt(value.b);
        out.writeInt(value.c ? 1 : 0);
        out.writeInt(value.d ? 1 : 0);
    }
}
