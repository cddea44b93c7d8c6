// Stand-in for the Open Measurement SDK's internal app state tracker: the app counts as not active.
package com.iab.omid.library.vmax.b;

public class b {
    public interface a {
        void a(boolean active);
    }

    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    public void a(a listener) {
    }

    public void b() {
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }
}
