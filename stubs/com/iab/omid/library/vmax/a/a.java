// Stand-in for the Open Measurement SDK's internal device settings.
package com.iab.omid.library.vmax.a;

public class a {
}
