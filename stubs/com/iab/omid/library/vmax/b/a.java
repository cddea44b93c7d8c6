// Stand-in for the Open Measurement SDK's internal registry of ad sessions: no session is active.
package com.iab.omid.library.vmax.b;

import java.util.Collection;
import java.util.Collections;

public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public Collection<com.iab.omid.library.vmax.adsession.a> c() {
        return Collections.emptyList();
    }
}
