/*
 * One instance per process, read by every holder and ApiContext. Scsp.setUp fills it, and before
 * that the app id and account supplier are null.
 */
package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.common.ContextFactory;
import com.samsung.scsp.framework.core.identity.AccountInfoSupplier;

/**
 * Process-wide context of the framework.
 */
public class SContext {
    private String appId;
    private AccountInfoSupplier accountInfoSupplier;

    private SContext() {
    }

    public static SContext getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Created on the first getInstance; class initialization makes the creation happen once, even
     * across threads.
     */
    private static class LazyHolder {
        private static final SContext INSTANCE = new SContext();
    }

    void setUp(String appId, AccountInfoSupplier accountInfoSupplier) {
        this.appId = appId;
        this.accountInfoSupplier = accountInfoSupplier;
    }

    public Context getContext() {
        // The context is not stored here, so this falls back to the current application when setUp
        // hasn't run.
        return ContextFactory.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public AccountInfoSupplier getAccountInfoSupplier() {
        return accountInfoSupplier;
    }
}
