// Stand-in for a play-services internal interface: a Parcelable that nm.java implements.
package com.google.android.gms.a.b.a;

import android.os.Parcelable;

public interface a_2 extends Parcelable {
}
