package com.torlavio.youxitang.home;

// Default retry action that does nothing.
final class NoOpAction extends a.c.b.k implements a.c.a.a_2 {
   /**
    * Shared instance with no state. q_ does nothing and returns a.k.a.
    */
   public static final NoOpAction INSTANCE;

   public final void doNothing() {
   }

   NoOpAction() {
      super(0);
   }

   static {
      NoOpAction action = new NoOpAction();
      INSTANCE = action;
   }

   @Override
   public Object q_() {
      this.doNothing();
      return a.k.a;
   }
}
