// Stand-in for the Open Measurement SDK's internal device volume observer: the volume is not observed.
package com.iab.omid.library.vmax.a;

public class d {
    public void a() {
    }

    public void b() {
    }
}
