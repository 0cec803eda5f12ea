/*
 * Runnable that delivers a non-null result to the captured callback val$g via onResult; a null
 * result is reported instead as onError with a VoconError of code 2.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class RecognitionSession$3$1$2 implements Runnable {
   final RecognitionSession$3$1 outer;
   final VoconResult result;

   RecognitionSession$3$1$2(RecognitionSession$3$1 outer, VoconResult result) {
      this.outer = outer;
      this.result = result;
   }
   
   @Override
   public final void run() {
      if (this.result != null) {
         this.outer.this$2.val$g.onResult(this.result);
      } else {
         this.outer.this$2.val$g.onError(new VoconError(2));
      }
   }
}
