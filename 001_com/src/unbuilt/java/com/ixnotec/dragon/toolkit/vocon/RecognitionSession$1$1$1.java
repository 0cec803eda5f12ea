/*
 * Runnable that calls connectAudioSource on the session reached through outer.this$2.this$1,
 * passing the captured val$c.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$1$1$1 implements Runnable {
   final RecognitionSession$1$1 outer;

   RecognitionSession$1$1$1(RecognitionSession$1$1 outer) {
      this.outer = outer;
   }
   
   @Override
   public final void run() {
      this.outer.this$2.this$1.connectAudioSource(this.outer.this$2.val$c);
   }
}
