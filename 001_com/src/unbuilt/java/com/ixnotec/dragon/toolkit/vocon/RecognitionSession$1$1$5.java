/*
 * Runnable that first disconnects the session's audio source, then passes a VoconError with code 0
 * to that session through access$900.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$1$1$5 implements Runnable {
   final RecognitionSession$1$1 outer;

   RecognitionSession$1$1$5(RecognitionSession$1$1 outer) {
      this.outer = outer;
   }
   
   @Override
   public final void run() {
      this.outer.this$2.this$1.disconnectAudioSource();
      VoconRecognizerBase.RecognitionSession.access$900(this.outer.this$2.this$1, new VoconError(0));
   }
}
