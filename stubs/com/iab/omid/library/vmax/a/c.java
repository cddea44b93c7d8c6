// Stand-in for the Open Measurement SDK's internal device volume listener.
package com.iab.omid.library.vmax.a;

public interface c {
    void a(float volume);
}
