// Stand-in for the Open Measurement SDK's internal view processor interface.
package com.iab.omid.library.vmax.c;

import android.view.View;

import org.json.JSONObject;

public interface a {
    interface ViewVisitor {
        void a(View view, a processor, JSONObject state);
    }

    JSONObject a(View view);

    void a(View view, JSONObject state, ViewVisitor callback, boolean sortByZ);
}
