package com.iab.omid.library.vmax.b;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.vmax.walking.TreeWalker;

import java.util.Iterator;

public class e implements com.iab.omid.library.vmax.a.c, b.a {
   private static e a_3;
   private com.iab.omid.library.vmax.a.d e;
   private final com.iab.omid.library.vmax.a.e c;
   private final com.iab.omid.library.vmax.a.b d;
   private a f;
   private float b_3 = 0.0F;

   public e(com.iab.omid.library.vmax.a.e observerFactory, com.iab.omid.library.vmax.a.b settingsFactory) {
      this.c = observerFactory;
      this.d = settingsFactory;
   }

   /**
    * Lazily creates a single shared instance; no locking, so first use from several threads could
    * create more than one.
    */
   public static e a() {
      if(a_3 == null) {
         com.iab.omid.library.vmax.a.b settingsFactory = new com.iab.omid.library.vmax.a.b();
         com.iab.omid.library.vmax.a.e observerFactory = new com.iab.omid.library.vmax.a.e();
         a_3 = new e(observerFactory, settingsFactory);
      }

      return a_3;
   }

   private a e() {
      if(this.f == null) {
         this.f = a.a();
      }

      return this.f;
   }

   @Override
   public void a(float volume) {
      // Stored before broadcasting so d() reports the latest value to later callers.
      this.b_3 = volume;
      Iterator iterator = this.e().c().iterator();

      while(iterator.hasNext()) {
         com.iab.omid.library.vmax.adsession.a adSession = (com.iab.omid.library.vmax.adsession.a)iterator.next();
         adSession.getAdSessionStatePublisher().a(volume);
      }

   }

   /**
    * Must run before b() or c(), which call into the object created here.
    */
   public void a(Context context) {
      com.iab.omid.library.vmax.a.a settings = this.d.a();
      this.e = this.c.a(new Handler(), context, settings, this);
   }

   @Override
   public void a(boolean active) {
      // Starts the tree walker when becoming active and stops it when inactive.
      if(active) {
         TreeWalker.getInstance().a();
      } else {
         TreeWalker.getInstance().c();
      }

   }

   /**
    * Registers as listener before starting b.a() so an immediate state change is delivered; the
    * walker is also started directly if b.a() already reports active.
    */
   public void b() {
      b.a().a(this);
      b.a().b();
      if(b.a().d()) {
         TreeWalker.getInstance().a();
      }

      this.e.a();
   }

   /**
    * Reverse of b(): the walker and b.a() are stopped before the object from a(Context) is.
    */
   public void c() {
      TreeWalker.getInstance().b();
      b.a().c();
      this.e.b();
   }

   public float d() {
      return this.b_3;
   }
}
