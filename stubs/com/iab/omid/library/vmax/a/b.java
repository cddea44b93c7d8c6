// Stand-in for the Open Measurement SDK's internal settings factory.
package com.iab.omid.library.vmax.a;

public class b {
    public a a() {
        return new a();
    }
}
