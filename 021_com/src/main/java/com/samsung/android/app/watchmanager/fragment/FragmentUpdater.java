/*
 * Changes the fragment shown in the activity's R.id.container according to a FragmentOption.
 * updateFragment supplies an empty Bundle when none is given. It stops if the activity is missing,
 * finishing or destroyed, and also stops if the container already shows the requested class and
 * the option does not force the change. Otherwise it may pop the top back-stack entry, then posts
 * either an add, which goes onto the back stack, or a replace, which does not, to the UI thread.
 * Each posted transaction is committed and then flushed at once with executePendingTransactions.
 */
package com.samsung.android.app.watchmanager.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.app.watchmanager.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.samsung.android.app.twatchmanager.log.AppLogger;

public final class FragmentUpdater {
    /**
     * Null when the constructor's context is not an AppCompatActivity; in that case updateFragment
     * only logs and returns.
     */
    private final AppCompatActivity activity;
    /**
     * Attached to every fragment added or swapped in; the current fragment is looked up by
     * container id, not by this tag.
     */
    private String FRAGMENT_TAG = "tUHMFragment";
    private final String TAG = "FragmentUpdater";

    /**
     * Passing the class instead of an instance leaves creating the fragment to the
     * FragmentManager. Adding to the back stack with no name lets Back, or a later pop, remove
     * this fragment again.
     */
    private static final void runAddFragmentTransaction(FragmentUpdater fragmentUpdater, Class<? extends Fragment> nextFragment, Bundle bundle) {
        Intrinsics.checkNotNullParameter(fragmentUpdater, "this$0");
        Intrinsics.checkNotNullParameter(nextFragment, "$nextFragment");
        FragmentActivity fragmentActivity = fragmentUpdater.activity;
        FragmentManager supportFragmentManager = fragmentActivity != null ? fragmentActivity.getSupportFragmentManager() : null;
        FragmentTransaction transaction = supportFragmentManager != null ? supportFragmentManager.beginTransaction() : null;
        FragmentTransaction addTransaction = transaction != null ? transaction.add(R.id.container, nextFragment, bundle, fragmentUpdater.FRAGMENT_TAG) : null;
        FragmentTransaction backStackTransaction = addTransaction != null ? addTransaction.addToBackStack(null) : null;
        if (backStackTransaction != null) {
            backStackTransaction.commit();
        }
        // Flushing right after commit puts the new fragment in place before this runnable returns,
        // instead of on a later pass of the main loop.
        fragmentUpdater.executeTransaction();
    }

    /**
     * Nothing is put on the back stack here, so Back does not bring back the fragment that was
     * replaced.
     */
    private static final void runReplaceFragmentTransaction(FragmentUpdater fragmentUpdater, Class<? extends Fragment> nextFragment, Bundle bundle) {
        Intrinsics.checkNotNullParameter(fragmentUpdater, "this$0");
        Intrinsics.checkNotNullParameter(nextFragment, "$nextFragment");
        FragmentActivity fragmentActivity = fragmentUpdater.activity;
        FragmentManager supportFragmentManager = fragmentActivity != null ? fragmentActivity.getSupportFragmentManager() : null;
        FragmentTransaction transaction = supportFragmentManager != null ? supportFragmentManager.beginTransaction() : null;
        FragmentTransaction replaceTransaction = transaction != null ? transaction.replace(R.id.container, nextFragment, bundle, fragmentUpdater.FRAGMENT_TAG) : null;
        if (replaceTransaction != null) {
            replaceTransaction.commit();
        }
        fragmentUpdater.executeTransaction();
    }

    /**
     * Always returns true, and updateFragment ignores the result. runOnUiThread runs the
     * transaction at once when called on the UI thread; from any other thread it is queued to run
     * after this method returns.
     */
    private final boolean commitAddFragmentTransaction(Class<? extends Fragment> cls, Bundle bundle) {
        AppLogger.d(this.TAG, "commitAddFragmentTransaction", "add fragment ...");
        AppCompatActivity appCompatActivity = this.activity;
        if (appCompatActivity == null) {
            return true;
        }
        appCompatActivity.runOnUiThread(() -> runAddFragmentTransaction(this, cls, bundle));
        return true;
    }

    /**
     * Same threading and return value as the add path; only the transaction built differs.
     */
    private final boolean commitReplaceFragmentTransaction(Class<? extends Fragment> cls, Bundle bundle) {
        AppLogger.d(this.TAG, "commitReplaceFragmentTransaction", "replace fragment ...");
        AppCompatActivity appCompatActivity = this.activity;
        if (appCompatActivity == null) {
            return true;
        }
        appCompatActivity.runOnUiThread(() -> runReplaceFragmentTransaction(this, cls, bundle));
        return true;
    }

    /**
     * Reached only from the UI-thread runnables, which is the thread executePendingTransactions
     * needs. Any exception is printed and swallowed, so a failed flush does not reach the caller.
     */
    private final void executeTransaction() {
        try {
            AppCompatActivity appCompatActivity = this.activity;
            FragmentManager supportFragmentManager = appCompatActivity != null ? appCompatActivity.getSupportFragmentManager() : null;
            if (supportFragmentManager != null) {
                supportFragmentManager.executePendingTransactions();
            }
            AppLogger.d(this.TAG, "executeTransaction", "executed ...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final boolean isActivityDestroyed() {
        AppCompatActivity appCompatActivity = this.activity;
        // The null check comes first so the later calls never see a null activity. A finishing
        // activity counts as destroyed, so no transaction is started while it is closing.
        boolean destroyed = appCompatActivity == null || appCompatActivity.isFinishing() || this.activity.isDestroyed();
        AppLogger.d(this.TAG, "isActivityDestroyed", "will return ? " + destroyed);
        return destroyed;
    }

    private final void popCurrentStack() {
        FragmentManager supportFragmentManager;
        try {
            AppCompatActivity appCompatActivity = this.activity;
            if (appCompatActivity != null && (supportFragmentManager = appCompatActivity.getSupportFragmentManager()) != null) {
                // With a null name and no flags, only the top back-stack entry is popped. The pop
                // is queued ahead of the add or replace that updateFragment posts afterwards.
                supportFragmentManager.popBackStack(null, 0);
            }
            AppLogger.d(this.TAG, "popBackStack", "requested successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload without a bundle; the null it passes becomes an empty Bundle in the main overload.
     */
    public final void updateFragment(Class<? extends Fragment> cls, FragmentOption fragmentOption) {
        Intrinsics.checkNotNullParameter(cls, "nextFragment");
        Intrinsics.checkNotNullParameter(fragmentOption, "option");
        updateFragment(cls, null, fragmentOption);
    }

    public FragmentUpdater(Context context) {
        // Keeps the context only when it is an AppCompatActivity; any other context, such as the
        // application context, leaves the activity null.
        this.activity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    /**
     * Compares the exact runtime class of the fragment in R.id.container with the requested class,
     * so a subclass does not count as the same. Returns false when the container is empty or there
     * is no activity.
     */
    private final boolean checkIfNextFragmentIsSame(Class<? extends Fragment> cls) {
        Fragment currentFragment;
        AppCompatActivity appCompatActivity = this.activity;
        boolean isSame = false;
        FragmentManager supportFragmentManager = appCompatActivity != null ? appCompatActivity.getSupportFragmentManager() : null;
        if (supportFragmentManager != null && (currentFragment = supportFragmentManager.findFragmentById(R.id.container)) != null) {
            boolean result = Intrinsics.areEqual(currentFragment.getClass(), cls);
            AppLogger.i(this.TAG, "updateFragment", "current fragment " + Reflection.getOrCreateKotlinClass(currentFragment.getClass()).getSimpleName() + ", result ? " + result);
            isSame = result;
        }
        return isSame;
    }

    public final void updateFragment(Class<? extends Fragment> cls, Bundle bundle, FragmentOption fragmentOption) {
        Intrinsics.checkNotNullParameter(cls, "nextFragment");
        Intrinsics.checkNotNullParameter(fragmentOption, "option");
        if (bundle == null) {
            bundle = new Bundle();
        }
        AppLogger.d(this.TAG, "updateFragment", "fragmentName:" + cls.getSimpleName() + " bundle:" + bundle + ", option:" + fragmentOption);
        if (isActivityDestroyed()) {
            return;
        }
        // Skips showing the same screen again unless force is set. Options made from the Builder's
        // defaults or the presets have force set, so for them this check never stops the update.
        if (checkIfNextFragmentIsSame(cls) && !fragmentOption.isForceSet()) {
            return;
        }
        if (fragmentOption.getPopCurrentStack()) {
            popCurrentStack();
        }
        // Add is checked first, so when both add and replace are set, add wins. When neither is
        // set, only the optional pop happens.
        if (fragmentOption.getAddFragment()) {
            commitAddFragmentTransaction(cls, bundle);
        } else if (fragmentOption.getReplaceFragment()) {
            commitReplaceFragmentTransaction(cls, bundle);
        }
    }
}
