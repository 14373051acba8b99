package com.torlavio.youxitang.home;

// Default retry action that does nothing.
final class NoOpAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   /**
    * Shared instance with no state. invoke does nothing and returns Unit.
    */
   public static final NoOpAction INSTANCE;

   public final void doNothing() {
   }

   NoOpAction() {
      super(0);
   }

   static {
      INSTANCE = new NoOpAction();
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return kotlin.Unit.INSTANCE;
   }
}
