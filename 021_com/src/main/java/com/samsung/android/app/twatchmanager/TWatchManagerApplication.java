/*
 * Starts the app process. Once the base class's onCreate has run, the application context is
 * stored in a static field that static helpers read, and WorkManager is handed a configuration
 * built around the injected worker factory. The static getters and setters here only forward to
 * GlobalData, so they share its state with every other caller.
 */
package com.samsung.android.app.twatchmanager;

import android.content.Context;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import com.samsung.android.app.global.GlobalData;

import javax.inject.Inject;

/**
 * The app's Application in its newer version: its Hilt base builds the app's component and
 * injects the worker factory, with which WorkManager builds the app's workers (their
 * dependencies come from the component). It extends the older app's Application through that
 * base, so one Application serves both. It keeps the application context in
 * {@link GlobalData#appContext} for the classes that read it.
 */
public class TWatchManagerApplication extends Hilt_TWatchManagerApplication implements Configuration.Provider {

    @Inject
    HiltWorkerFactory workerFactory;

    @Override
    public void onCreate() {
        // The injection that fills workerFactory happens in the base onCreate, so that call must
        // run before anything else here.
        super.onCreate();
        GlobalData.appContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return GlobalData.appContext;
    }

    public static boolean getIsBackgroundUpdate() {
        return GlobalData.getIsBackgroundUpdate();
    }

    public static void setIsBackgroundUpdate(boolean isBackgroundUpdate) {
        GlobalData.setIsBackgroundUpdate(isBackgroundUpdate);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setWorkerFactory(workerFactory).build();
    }
}
