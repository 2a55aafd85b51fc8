// Stand-in for a play-services internal marker annotation that nm.java carries.
package com.google.android.gms.c;

public @interface hj {
}
