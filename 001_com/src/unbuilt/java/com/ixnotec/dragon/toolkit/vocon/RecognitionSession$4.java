/*
 * Runnable that stops the given session with stop(true), then passes a VoconError with code 3 to
 * it through access$900.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$4 implements Runnable {
   final VoconRecognizerBase.RecognitionSession session;

   RecognitionSession$4(VoconRecognizerBase.RecognitionSession session) {
      this.session = session;
   }
   
   @Override
   public final void run() {
      this.session.stop(true);
      VoconRecognizerBase.RecognitionSession.access$900(this.session, new VoconError(3));
   }
}
