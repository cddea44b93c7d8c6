/*
 * Keeps one lazily created instance that stores the last volume and passes each volume change to
 * every registered ad session's state publisher. `a(Context)` builds `volumeObserver` through
 * `observerFactory`, with settings from `settingsFactory` and this object as the listener. `b()`
 * registers with `b.a()`, calls its `b()`, then starts the observer; `c()` reverses those calls.
 * `a(Context)` must run before `b()` or `c()`, since only it assigns `volumeObserver`, which both
 * dereference.
 */
package com.iab.omid.library.vmax.b;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.vmax.walking.TreeWalker;

import java.util.Iterator;

public class e implements com.iab.omid.library.vmax.a.c, b.a {
   private static e instance;
   private com.iab.omid.library.vmax.a.d volumeObserver;
   private final com.iab.omid.library.vmax.a.e observerFactory;
   private final com.iab.omid.library.vmax.a.b settingsFactory;
   private a adSessionRegistry;
   private float volume = 0.0F;

   public e(com.iab.omid.library.vmax.a.e observerFactory, com.iab.omid.library.vmax.a.b settingsFactory) {
      this.observerFactory = observerFactory;
      this.settingsFactory = settingsFactory;
   }

   /**
    * Default factories are created only on first access; later calls return the same instance.
    */
   public static e a() {
      if(instance == null) {
         com.iab.omid.library.vmax.a.b settingsFactory = new com.iab.omid.library.vmax.a.b();
         com.iab.omid.library.vmax.a.e observerFactory = new com.iab.omid.library.vmax.a.e();
         instance = new e(observerFactory, settingsFactory);
      }

      return instance;
   }

   /**
    * The registry is fetched on first use and cached after that.
    */
   private a getAdSessionRegistry() {
      if(this.adSessionRegistry == null) {
         this.adSessionRegistry = a.a();
      }

      return this.adSessionRegistry;
   }

   @Override
   public void a(float volume) {
      // The volume is stored before the fan-out, so `d()` returns the newest value.
      this.volume = volume;
      Iterator<com.iab.omid.library.vmax.adsession.a> iterator = this.getAdSessionRegistry().c().iterator();

      while(iterator.hasNext()) {
         com.iab.omid.library.vmax.adsession.a adSession = iterator.next();
         adSession.getAdSessionStatePublisher().a(volume);
      }

   }

   public void a(Context context) {
      com.iab.omid.library.vmax.a.a settings = this.settingsFactory.a();
      this.volumeObserver = this.observerFactory.a(new Handler(), context, settings, this);
   }

   @Override
   public void a(boolean active) {
      // `true` leads to TreeWalker's `a()`, and `false` to its `c()`.
      if(active) {
         TreeWalker.getInstance().a();
      } else {
         TreeWalker.getInstance().c();
      }

   }

   public void b() {
      b.a().a(this);
      b.a().b();
      // TreeWalker's `a()` is also called here when `b.a().d()` reports true.
      if(b.a().d()) {
         TreeWalker.getInstance().a();
      }

      this.volumeObserver.a();
   }

   public void c() {
      TreeWalker.getInstance().b();
      b.a().c();
      this.volumeObserver.b();
   }

   public float d() {
      return this.volume;
   }
}
