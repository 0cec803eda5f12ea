/*
 * STAND-IN for AndroidX Hilt's work integration (androidx.hilt:hilt-work, not served on Maven Central):
 * only what the app's component and workers call.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/**
 * AndroidX Hilt's factory of one worker class (artifact androidx.hilt:hilt-work, which Maven
 * Central does not serve): the generated {@code *_AssistedFactory} of each worker implements it.
 */
public interface WorkerAssistedFactory<T extends ListenableWorker> {
    T create(Context context, WorkerParameters parameters);
}
