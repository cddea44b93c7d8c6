// Stand-in for the Open Measurement SDK's internal volume observer factory.
package com.iab.omid.library.vmax.a;

import android.content.Context;
import android.os.Handler;

public class e {
    public d a(Handler handler, Context context, a settings, c listener) {
        return new d();
    }
}
