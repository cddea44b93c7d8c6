/*
 * Acts as a top-level node for traversal. Its children are the distinct root views of the
 * registry's ad sessions, sorted by `f.a`. The visiting method ignores the given view and
 * `sortByZ`, and hands each root to the callback with `delegate` as the handler for the next
 * level. `a(View)` returns what `d.b.a` gives for all-zero arguments.
 */
package com.iab.omid.library.vmax.c;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class c implements a {
   private final a delegate;

   public c(a delegate) {
      this.delegate = delegate;
   }

   @NonNull
   ArrayList<View> getRootViews() {
      ArrayList<View> rootViews = new ArrayList<View>();
      com.iab.omid.library.vmax.b.a registry = com.iab.omid.library.vmax.b.a.a();
      // A null registry yields an empty list.
      if(registry != null) {
         Collection<com.iab.omid.library.vmax.adsession.a> adSessions = registry.c();
         // Identity lookup adds each root only once, by reference. The capacity is sized from the
         // number of sessions.
         IdentityHashMap<View, View> seenRoots = new IdentityHashMap<View, View>(adSessions.size() * 2 + 3);
         Iterator<com.iab.omid.library.vmax.adsession.a> iterator = adSessions.iterator();

         while(iterator.hasNext()) {
            View view = iterator.next().c();
            // Sessions with a null view, or whose view fails `f.c`, are skipped.
            if(view != null && com.iab.omid.library.vmax.d.f.c(view)) {
               View rootView = view.getRootView();
               if(rootView != null && !seenRoots.containsKey(rootView)) {
                  seenRoots.put(rootView, rootView);
                  float rootOrder = com.iab.omid.library.vmax.d.f.a(rootView);

                  // insert so the list stays sorted by f.a(view)
                  int index;
                  // This walks back from the end while the previous root's `f.a` is larger. For
                  // example, with orders [1, 3] a new 2 stops at index 1, and equal orders keep
                  // arrival order.
                  for(index = rootViews.size(); index > 0 && com.iab.omid.library.vmax.d.f.a(rootViews.get(index - 1)) > rootOrder; --index) {
                     ;
                  }

                  rootViews.add(index, rootView);
               }
            }
         }
      }

      return rootViews;
   }

   @Override
   public JSONObject a(View view) {
      return com.iab.omid.library.vmax.d.b.a(0, 0, 0, 0);
   }

   @Override
   public void a(View view, JSONObject state, a.ViewVisitor callback, boolean sortByZ) {
      Iterator<View> iterator = this.getRootViews().iterator();

      while(iterator.hasNext()) {
         View rootView = iterator.next();
         callback.a(rootView, this.delegate, state);
      }

   }
}
