package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Checks;

/**
 * A Vocon recognizer that shares one static recognition thread with the
 * other instances of this class.
 */
final class SharedThreadVoconRecognizer extends VoconRecognizerBase {
   /**
    * Both statics are shared by every instance and are read and written without any
    * synchronization.
    */
   private static int instanceCount = 0;
   private static WorkerThread sharedThread = null;
   private final boolean ownsThread;
   private boolean released;

   /**
    * Constructs a Vocon recognizer using the native library.
    * 
    * @param fileManager
    *           The {@link FileManager} passed to the native recognizer.
    * @param triggerHandler
    *           The {@link Handler} to use for callbacks. If <code>null</code>,
    *           this instance releases its share of the shared thread on
    *           {@link #release()}.
    * @see #SharedThreadVoconRecognizer(FileManager)
    */
   public SharedThreadVoconRecognizer(FileManager fileManager, Handler triggerHandler) {
      super(new NativeVoconImpl(fileManager), triggerHandler);
      Checks.checkNotNull("fileManager", fileManager);
      // Only instances built without a handler count down the shared thread on release.
      this.ownsThread = triggerHandler == null;
   }

   /**
    * Constructs a Vocon recognizer using the native library.
    * 
    * @param fileManager
    *           The {@link FileManager} passed to the native recognizer.
    * @see #SharedThreadVoconRecognizer(FileManager, Handler)
    */
   public SharedThreadVoconRecognizer(FileManager fileManager) {
      this(fileManager, null);
   }

   /*
    * (non-Javadoc)
    * @see com.ixnotec.dragon.toolkit.vocon.VoconRecognizerBase#getWorkerHandler()
    */
   @Override
   protected final Handler getWorkerHandler() {
      // Starts the shared thread lazily on first use. Every call, from any instance, adds one to
      // instanceCount.
      if (sharedThread == null) {
         sharedThread = new WorkerThread("com.ixnotec.dragon.toolkit.recognizer.vocon.VoconRecognizerImpl");
         sharedThread.start();
      }
      ++instanceCount;
      return sharedThread.getHandler();
   }

   /*
    * (non-Javadoc)
    * @see com.ixnotec.dragon.toolkit.vocon.VoconRecognizerBase#release()
    */
   @Override
   public final void release() {
      // This guard keeps a second release from decrementing instanceCount again.
      if (released) {
         // Already released
         return;
      }
      this.released = true;
      super.release();
      // Only owning instances decrement. For example, when the count is 1, an owning release stops
      // the thread and clears it, and the next getWorkerHandler starts a new one.
      if (this.ownsThread && --instanceCount == 0) {
         sharedThread.stop();
         sharedThread = null;
      }
   }

}
