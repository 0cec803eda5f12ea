package com.samsung.android.app.watchmanager.selibrary;

import android.os.Build;

import com.samsung.android.app.watchmanager.libinterface.BuildInterface;

public class BuildInfo implements BuildInterface {
    @Override
    public int getOneUIVersion() {
        // Subtracts a fixed 90000 offset; for example, 120100 becomes 30100.
        return Build.VERSION.SEM_PLATFORM_INT - 90000;
    }
}
