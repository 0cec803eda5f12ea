// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.associatedservice;

import android.content.Context;

import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.util.ApplicationAdapter;

/**
 * The core's default provider: a key is read from the application's resource of the same name
 * (null when it has none, no tone).
 */
public class BResourceIdProvider implements ResourceIdProvider {
    private int idOf(String name, String type) {
        Context context = ApplicationAdapter.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public String getString(ResourceIdProvider.string key) {
        int id = idOf(key.name(), "string");
        return id == 0 ? null : ApplicationAdapter.getInstance().getApplicationContext().getString(id);
    }

    @Override
    public String getString(ResourceIdProvider.string key, Object... args) {
        int id = idOf(key.name(), "string");
        return id == 0 ? null : ApplicationAdapter.getInstance().getApplicationContext().getString(id, args);
    }

    @Override
    public String[] getStringArray(ResourceIdProvider.array key) {
        int id = idOf(key.name(), "array");
        return id == 0 ? null : ApplicationAdapter.getInstance().getApplicationContext().getResources().getStringArray(id);
    }

    @Override
    public int getStartToneResId() {
        return 0;
    }

    @Override
    public int getStopToneResId() {
        return 0;
    }
}
