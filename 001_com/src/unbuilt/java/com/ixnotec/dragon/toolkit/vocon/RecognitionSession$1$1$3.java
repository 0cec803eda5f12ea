/*
 * Runnable that passes progress / 100 to the session listener's onUpdate when a listener is set;
 * integer division turns 250 into 2 and 99 into 0.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$1$1$3 implements Runnable {
   final RecognitionSession$1$1 outer;
   final int progress;

   RecognitionSession$1$1$3(RecognitionSession$1$1 outer, int progress) {
      this.outer = outer;
      this.progress = progress;
   }
   
   @Override
   public final void run() {
      if (this.outer.this$2.this$1.listener != null) {
         this.outer.this$2.this$1.listener.onUpdate(this.progress / 100);
      }
   }
}
