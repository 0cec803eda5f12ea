/*
 * Runnable that calls disconnectAudioSource, with no arguments, on the session reached through
 * outer.this$2.this$1.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$1$1$2 implements Runnable {
   final RecognitionSession$1$1 outer;

   RecognitionSession$1$1$2(RecognitionSession$1$1 outer) {
      this.outer = outer;
   }
   
   @Override
   public final void run() {
      this.outer.this$2.this$1.disconnectAudioSource();
   }
}
