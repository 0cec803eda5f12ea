package com.samsung.android.app.watchmanager.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.z_2;

import com.samsung.android.app.watchmanager.R;

import g7.k_2;
import g7.s_2;

import n4.a_2;

/**
 * Changes the fragment shown in R.id.container of the host activity. Without an AppCompatActivity,
 * every public call does nothing.
 */
public final class FragmentUpdater {
    private final AppCompatActivity activity;
    /**
     * Every added or replaced fragment gets this same tag.
     */
    private String FRAGMENT_TAG = "tUHMFragment";
    private final String TAG = "FragmentUpdater";

    /**
     * Runs on the UI thread. Each step is skipped once a previous one yields null, so a missing
     * activity or manager commits nothing. Unlike the replace path, this one has the extra g(null)
     * step.
     */
    private static final void commitAddFragmentTransaction$lambda$1(FragmentUpdater fragmentUpdater, Class<? extends Fragment> nextFragment, Bundle bundle) {
        k_2.e(fragmentUpdater, "this$0");
        k_2.e(nextFragment, "$nextFragment");
        FragmentActivity fragmentActivity = fragmentUpdater.activity;
        FragmentManager supportFragmentManager = fragmentActivity != null ? fragmentActivity.getSupportFragmentManager() : null;
        z_2 transaction = supportFragmentManager != null ? supportFragmentManager.p() : null;
        z_2 addTransaction = transaction != null ? transaction.c(R.id.container, nextFragment, bundle, fragmentUpdater.FRAGMENT_TAG) : null;
        z_2 backStackTransaction = addTransaction != null ? addTransaction.g(null) : null;
        if (backStackTransaction != null) {
            backStackTransaction.i();
        }
        // Runs after the commit so the committed work is flushed before the runnable returns.
        fragmentUpdater.executeTransaction();
    }

    private static final void commitReplaceFragmentTransaction$lambda$0(FragmentUpdater fragmentUpdater, Class<? extends Fragment> nextFragment, Bundle bundle) {
        k_2.e(fragmentUpdater, "this$0");
        k_2.e(nextFragment, "$nextFragment");
        FragmentActivity fragmentActivity = fragmentUpdater.activity;
        FragmentManager supportFragmentManager = fragmentActivity != null ? fragmentActivity.getSupportFragmentManager() : null;
        z_2 transaction = supportFragmentManager != null ? supportFragmentManager.p() : null;
        z_2 replaceTransaction = transaction != null ? transaction.r(R.id.container, nextFragment, bundle, fragmentUpdater.FRAGMENT_TAG) : null;
        if (replaceTransaction != null) {
            replaceTransaction.i();
        }
        fragmentUpdater.executeTransaction();
    }

    /**
     * Returns true even when the activity is null and nothing is scheduled. updateFragment ignores
     * the result.
     */
    private final boolean commitAddFragmentTransaction(Class<? extends Fragment> cls, Bundle bundle) {
        a_2.b(this.TAG, "commitAddFragmentTransaction", "add fragment ...");
        AppCompatActivity appCompatActivity = this.activity;
        if (appCompatActivity == null) {
            return true;
        }
        // Posting lets callers use any thread. On the UI thread the runnable runs at once.
        appCompatActivity.runOnUiThread(() -> commitAddFragmentTransaction$lambda$1(this, cls, bundle));
        return true;
    }

    private final boolean commitReplaceFragmentTransaction(Class<? extends Fragment> cls, Bundle bundle) {
        a_2.b(this.TAG, "commitReplaceFragmentTransaction", "replace fragment ...");
        AppCompatActivity appCompatActivity = this.activity;
        if (appCompatActivity == null) {
            return true;
        }
        appCompatActivity.runOnUiThread(() -> commitReplaceFragmentTransaction$lambda$0(this, cls, bundle));
        return true;
    }

    /**
     * Exceptions are printed and not rethrown, so a failing flush does not escape the UI-thread
     * runnable.
     */
    private final void executeTransaction() {
        try {
            AppCompatActivity appCompatActivity = this.activity;
            FragmentManager supportFragmentManager = appCompatActivity != null ? appCompatActivity.getSupportFragmentManager() : null;
            if (supportFragmentManager != null) {
                supportFragmentManager.g0();
            }
            a_2.b(this.TAG, "executeTransaction", "executed ...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null activity counts as destroyed. This is what stops updateFragment when the Context was
     * not an AppCompatActivity.
     */
    private final boolean isActivityDestroyed() {
        AppCompatActivity appCompatActivity = this.activity;
        boolean destroyed = appCompatActivity == null || appCompatActivity.isFinishing() || this.activity.isDestroyed();
        a_2.b(this.TAG, "isActivityDestroyed", "will return ? " + destroyed);
        return destroyed;
    }

    private final void popCurrentStack() {
        FragmentManager supportFragmentManager;
        try {
            AppCompatActivity appCompatActivity = this.activity;
            if (appCompatActivity != null && (supportFragmentManager = appCompatActivity.getSupportFragmentManager()) != null) {
                // Exceptions are swallowed. The log below also appears when there was no activity
                // to pop.
                supportFragmentManager.h1(null, 0);
            }
            a_2.b(this.TAG, "popBackStack", "requested successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateFragment(Class<? extends Fragment> cls, FragmentOption fragmentOption) {
        k_2.e(cls, "nextFragment");
        k_2.e(fragmentOption, "option");
        // The null bundle is replaced with an empty Bundle by the overload.
        updateFragment(cls, null, fragmentOption);
    }

    public FragmentUpdater(Context context) {
        this.activity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    /**
     * Returns false when the container is empty. It compares exact classes, so a subclass counts
     * as different.
     */
    private final boolean checkIfNextFragmentIsSame(Class<? extends Fragment> cls) {
        Fragment currentFragment;
        AppCompatActivity appCompatActivity = this.activity;
        boolean isSame = false;
        FragmentManager supportFragmentManager = appCompatActivity != null ? appCompatActivity.getSupportFragmentManager() : null;
        if (supportFragmentManager != null && (currentFragment = supportFragmentManager.j0(R.id.container)) != null) {
            boolean result = k_2.a(currentFragment.getClass(), cls);
            a_2.f(this.TAG, "updateFragment", "current fragment " + s_2.b(currentFragment.getClass()).a() + ", result ? " + result);
            isSame = result;
        }
        return isSame;
    }

    /**
     * The order is: destroyed check, same-class check, pop, then add or replace. Add wins when
     * both are set. With neither set, only the pop happens.
     */
    public final void updateFragment(Class<? extends Fragment> cls, Bundle bundle, FragmentOption fragmentOption) {
        k_2.e(cls, "nextFragment");
        k_2.e(fragmentOption, "option");
        if (bundle == null) {
            bundle = new Bundle();
        }
        a_2.b(this.TAG, "updateFragment", "fragmentName:" + cls.getSimpleName() + " bundle:" + bundle + ", option:" + fragmentOption);
        if (isActivityDestroyed()) {
            return;
        }
        // Both presets have force true, so they never take this early return.
        if (checkIfNextFragmentIsSame(cls) && !fragmentOption.isForceSet()) {
            return;
        }
        // The pop is requested before the add or replace is posted to the UI thread.
        if (fragmentOption.getPopCurrentStack()) {
            popCurrentStack();
        }
        if (fragmentOption.getAddFragment()) {
            commitAddFragmentTransaction(cls, bundle);
        } else if (fragmentOption.getReplaceFragment()) {
            commitReplaceFragmentTransaction(cls, bundle);
        }
    }
}
