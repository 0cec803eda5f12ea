/*
 * STAND-IN for AndroidX Hilt's work integration (androidx.hilt:hilt-work, not served on Maven Central):
 * only what the app's component and workers call.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

/**
 * AndroidX Hilt's worker factory (artifact androidx.hilt:hilt-work, which Maven Central does not
 * serve): builds a worker through the assisted factory the app's component registered under the
 * worker's class name; a worker class it does not know is left to WorkManager's default factory
 * (null).
 */
public final class HiltWorkerFactory extends WorkerFactory {
    private final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mWorkerFactories;

    public HiltWorkerFactory(Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
        mWorkerFactories = workerFactories;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        Provider<WorkerAssistedFactory<? extends ListenableWorker>> factory = mWorkerFactories.get(workerClassName);
        return factory == null ? null : factory.get().create(appContext, workerParameters);
    }
}
