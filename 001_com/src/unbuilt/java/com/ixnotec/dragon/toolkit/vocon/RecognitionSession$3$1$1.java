/*
 * Runnable that reports a VoconError with code 0 to the captured callback val$g through onError.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$3$1$1 implements Runnable {
   final RecognitionSession$3$1 outer;

   RecognitionSession$3$1$1(RecognitionSession$3$1 outer) {
      this.outer = outer;
   }
   
   @Override
   public final void run() {
      this.outer.this$2.val$g.onError(new VoconError(0));
   }
}
