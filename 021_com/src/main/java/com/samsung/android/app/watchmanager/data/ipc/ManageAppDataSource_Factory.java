/*
 * Supplies Dagger with ManageAppDataSource objects: create stores a Context provider, and each get
 * call asks it for a Context and passes that to newInstance, so every call yields a new instance.
 */
package com.samsung.android.app.watchmanager.data.ipc;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ManageAppDataSource_Factory implements Factory {
    private final Provider contextProvider;

    private ManageAppDataSource_Factory(Provider provider) {
        this.contextProvider = provider;
    }

    public static ManageAppDataSource_Factory create(Provider provider) {
        return new ManageAppDataSource_Factory(provider);
    }

    public static ManageAppDataSource newInstance(Context context) {
        return new ManageAppDataSource(context);
    }

    @Override
    public ManageAppDataSource get() {
        // The raw Provider returns Object, so this cast fails at runtime if the provider supplies
        // anything other than a Context.
        return newInstance((Context) this.contextProvider.get());
    }
}
