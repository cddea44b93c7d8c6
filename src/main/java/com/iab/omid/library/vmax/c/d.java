/*
 * Handles ordinary views. `a(View)` reports a view's position on screen and its size. The visiting
 * method passes each direct child of a ViewGroup to the callback, with this object as its handler,
 * so the callback can go deeper. Children come either in index order or grouped by ascending Z; a
 * view that is not a ViewGroup has no children visited.
 */
package com.iab.omid.library.vmax.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class d implements a {
   /**
    * `getLocationOnScreen` fills this buffer on each call, and its values are read right after.
    */
   private final int[] location = new int[2];

   private void visitChildren(ViewGroup group, JSONObject state, a.ViewVisitor callback) {
      for(int i = 0; i < group.getChildCount(); ++i) {
         View child = group.getChildAt(i);
         callback.a(child, this, state);
      }

   }

   @TargetApi(21)
   private void visitChildrenByZ(ViewGroup group, JSONObject state, a.ViewVisitor callback) {
      // Children are grouped by their Z value, and each group keeps child-index order.
      HashMap<Float, ArrayList<View>> childrenByZ = new HashMap<Float, ArrayList<View>>();

      for(int i = 0; i < group.getChildCount(); ++i) {
         View child = group.getChildAt(i);
         ArrayList<View> sameZ = childrenByZ.get(child.getZ());
         if(sameZ == null) {
            sameZ = new ArrayList<View>();
            childrenByZ.put(child.getZ(), sameZ);
         }

         sameZ.add(child);
      }

      ArrayList<Float> zValues = new ArrayList<Float>(childrenByZ.keySet());
      // Groups are visited in ascending Z. For example, children with Z values 4, 0, 4 are visited
      // as the 0 child, then both 4 children in index order.
      Collections.sort(zValues);
      Iterator<Float> zIterator = zValues.iterator();

      while(zIterator.hasNext()) {
         Iterator<View> childIterator = childrenByZ.get(zIterator.next()).iterator();

         while(childIterator.hasNext()) {
            View child = childIterator.next();
            callback.a(child, this, state);
         }
      }

   }

   @Override
   public JSONObject a(View view) {
      int width = view.getWidth();
      int height = view.getHeight();
      view.getLocationOnScreen(this.location);
      // x and y come from the screen location; width and height come from the view.
      return com.iab.omid.library.vmax.d.b.a(this.location[0], this.location[1], width, height);
   }

   @Override
   public void a(View view, JSONObject state, a.ViewVisitor callback, boolean sortByZ) {
      if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         // `getZ` needs API 21, so older devices fall back to index order even when `sortByZ` is
         // true.
         if(sortByZ && Build.VERSION.SDK_INT >= 21) {
            this.visitChildrenByZ(group, state, callback);
         } else {
            this.visitChildren(group, state, callback);
         }

      }
   }
}
