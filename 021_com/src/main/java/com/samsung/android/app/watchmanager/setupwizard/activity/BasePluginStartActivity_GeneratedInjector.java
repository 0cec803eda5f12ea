/*
 * Lets a component fill in a BasePluginStartActivity's injected fields.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity;

public interface BasePluginStartActivity_GeneratedInjector {
    public abstract void injectBasePluginStartActivity(BasePluginStartActivity activity);
}
