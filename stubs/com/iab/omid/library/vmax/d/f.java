// Stand-in for the Open Measurement SDK's internal view helper.
package com.iab.omid.library.vmax.d;

import android.view.View;

public class f {
    public static boolean c(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static float a(View view) {
        return view.getZ();
    }
}
