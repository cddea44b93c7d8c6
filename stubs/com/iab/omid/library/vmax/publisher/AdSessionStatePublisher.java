// Stand-in for the Open Measurement SDK's AdSessionStatePublisher: the volume goes nowhere.
package com.iab.omid.library.vmax.publisher;

public class AdSessionStatePublisher {
    public void a(float volume) {
    }
}
