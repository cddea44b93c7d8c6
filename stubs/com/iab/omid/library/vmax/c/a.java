// Stand-in for the Open Measurement SDK's internal view processor interface.
package com.iab.omid.library.vmax.c;

import android.view.View;

import org.json.JSONObject;

public interface a {
    interface a_2 {
        void a(View view, a processor, JSONObject state);
    }

    JSONObject a(View view);

    void a(View view, JSONObject state, a_2 callback, boolean sortByZ);
}
