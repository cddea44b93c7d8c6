// Stand-in for the Open Measurement SDK's TreeWalker: no view tree is walked.
package com.iab.omid.library.vmax.walking;

public class TreeWalker {
    private static final TreeWalker instance = new TreeWalker();

    public static TreeWalker getInstance() {
        return instance;
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
