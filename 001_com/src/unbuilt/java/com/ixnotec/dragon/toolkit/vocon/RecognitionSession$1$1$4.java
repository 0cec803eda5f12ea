/*
 * Runnable that wraps warningCode in a VoconWarning and hands it to the session listener's
 * onWarning; it does nothing when the listener is null.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$1$1$4 implements Runnable {
   final RecognitionSession$1$1 outer;
   final int warningCode;

   RecognitionSession$1$1$4(RecognitionSession$1$1 outer, int warningCode) {
      this.outer = outer;
      this.warningCode = warningCode;
   }
   
   @Override
   public final void run() {
      if (this.outer.this$2.this$1.listener != null) {
         this.outer.this$2.this$1.listener.onWarning(new VoconWarning(this.warningCode));
      }
   }
}
