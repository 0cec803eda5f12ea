/*
 * Coordinates a plugin switch, with its timeouts running on a private background handler thread.
 * The expected call order is init, then startPluginChangeProcess, then clearResources: init
 * records the target device, gets the shared messenger and registers this instance on the default
 * EventBus, and startPluginChangeProcess disables other devices' packages before enabling the
 * target's. Package-level changes are made directly, but component-level changes need the plugin
 * messenger bound first. When it is not bound, the state field records which switch is pending,
 * and onPluginEvent resumes it on a bind status event. A delayed timeout on the handler ends the
 * process through the callback if no response arrives, and clearResources cancels pending work and
 * closes the thread.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.content.ComponentName;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.rules.RuleRepository;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.packagecontroller.PluginMessenger;
import com.samsung.android.app.twatchmanager.packagecontroller.event.PluginEvent;
import com.samsung.android.app.twatchmanager.util.HandlerThreadUtils;
import com.samsung.android.app.twatchmanager.util.InstallationUtils;
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils;
import com.samsung.android.app.watchmanager.setupwizard.history.LaunchHistory;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.samsung.android.app.twatchmanager.log.AppLogger;

/**
 * Switches plugins for a new device. It disables other devices' packages, then enables the
 * target's, and reports through onFinished. Component switches wait for a plugin bind or an enable
 * response, bounded by 5000 ms (5 s) timeouts, or 10000 ms (10 s) for a bind before disabling.
 */
public class PluginChangeManager {
    public static final String TAG = PluginChangeManager.class.getSimpleName();

    /**
     * Shared by all instances: each instance that registers on the event bus is added here, so a
     * later init can unregister the earlier ones and only the newest handles plugin events.
     */
    private static final List<PluginChangeManager> mObjects = new ArrayList();
    private static final long PLUGIN_RESPONSE_EXPIRED_TIME = 5000;
    private static final long PLUGIN_DISABLE_RESPONSE_EXPIRED_TIME = 10000;
    private final IPluginChangeCallback mCallback;
    private PluginMessenger mMessenger;
    /**
     * Packages whose component switch is in progress. The disable step replaces it with the
     * standalone packages to disable, and the enable step replaces it with the single target
     * package. onPluginEvent reads it to check whether all of them are bound.
     */
    private Set<String> componentRequestPackageSet;
    private WearableDevice mDeviceToConnect;
    /**
     * Built in init from the last launch history; it is filled only when the last device has a
     * different category and does not support multi connection.
     */
    private Set<String> mLastAllPackageSet;
    /**
     * Runs the delayed timeouts. It is null before init and after clearResources, which is why
     * most posts check it first.
     */
    private Handler mHandler;
    private HandlerThread mThread;
    /**
     * Records which component switch is waiting for a bind; while it is READY, status events do
     * nothing.
     */
    private ChangeState mChangeState = ChangeState.READY;
    private LaunchHistoryTracker launchHistoryTracker;

    public PluginChangeManager(IPluginChangeCallback callback, LaunchHistoryTracker historyTracker) {
        this.mCallback = callback;
        this.launchHistoryTracker = historyTracker;
    }

    // true when no known component of the requested packages is still enabled
    private boolean allComponentPackagesDisabled() {
        // The flag latches to true at the first requested package whose component is still
        // enabled, because the else branch is taken whenever the flag is already true, and the
        // result is its negation. Example: A disabled, then B enabled, gives false and then true,
        // so the method returns false. Packages without a known component are skipped, and an
        // empty set returns true.
        boolean isDisabled = false;
        for (String packageName : componentRequestPackageSet) {
            ComponentName componentName = RuleRepository.INSTANCE.findComponentName(packageName);
            if (componentName != null) {
                if (!isDisabled
                        && !PlatformPackageUtils.Companion.isComponentEnabled(GlobalData.appContext, componentName)) {
                    isDisabled = false;
                } else {
                    isDisabled = true;
                }
            }
        }
        return !isDisabled;
    }

    /**
     * Issues one disable request per package without waiting, and only logs the result. Both
     * callers reach it only after the messenger reports all these packages bound.
     */
    private void disableApplicationByComponent() {
        AppLogger.d(TAG, "disableApplicationByComponent", "** component type packages to disable :" + componentRequestPackageSet);
        for (String pkg : componentRequestPackageSet) {
            boolean disableRequest = PlatformPackageUtils.disableApplication(GlobalData.appContext, pkg);
            AppLogger.d(TAG, "disableApplicationByComponent", pkg + " disable request ? " + disableRequest);
        }
    }

    /**
     * Disables the shared-user-id modules of other devices together with their installed
     * providers; no bind is needed and nothing is awaited.
     */
    private void disableApplicationByPackage() {
        Set<String> pkgSet = getSharingUidDisablePackageSet();
        AppLogger.d(TAG, "disableApplicationByPackage", "** plugin/providers packages to disable :" + pkgSet);
        for (String pkg : pkgSet) {
            boolean disableRequest = PlatformPackageUtils.disableApplicationByPackage(GlobalData.appContext, pkg);
            AppLogger.d(TAG, "disableApplicationByPackage", pkg + " disable request ? " + disableRequest);
        }
    }

    /**
     * Returns true when the component disable is already done, either because there is nothing to
     * disable or because all packages are bound and were disabled just now, so the caller can
     * enable at once. Otherwise it asks the messenger to bind these packages, marks
     * DISABLE_BIND_REQUESTED and returns false. The disable then resumes in onPluginEvent, or
     * after 10 s the timeout ends the process through the callback without enabling anything.
     */
    private boolean disableComponentApplicationProcess() {
        this.componentRequestPackageSet = getStandAloneDisablePackageSet();
        if (this.componentRequestPackageSet.isEmpty()) {
            return true;
        }
        if (this.mMessenger.isBoundAllComponentSwitchPackages(this.componentRequestPackageSet)) {
            AppLogger.d(TAG, "disableComponentApplicationProcess", "all plugins are bound");
            disableApplicationByComponent();
            return true;
        }
        AppLogger.d(TAG, "disableComponentApplicationProcess", "some plugins are not bound - disable again after bind");
        this.mMessenger.bindAllSupportSwitchConnection(this.componentRequestPackageSet);
        this.mChangeState = ChangeState.DISABLE_BIND_REQUESTED;
        if (this.mHandler != null) {
            this.mHandler.postDelayed(() -> timeoutEnabledResponse(), PLUGIN_DISABLE_RESPONSE_EXPIRED_TIME);
        }
        return false;
    }

    /**
     * Requests the component enable for the target and arms the 5 s timeout; either an ENABLE_RESP
     * event or that timeout reports completion.
     */
    private void enableApplicationByComponent() {
        String pkg = this.mDeviceToConnect.rule.getPackageName();
        AppLogger.d(TAG, "enableApplicationByComponent", "** component type package enable " + pkg);
        PlatformPackageUtils.enableApplication(GlobalData.appContext, pkg);
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.postDelayed(() -> timeoutEnabledResponse(), PLUGIN_RESPONSE_EXPIRED_TIME);
        }
    }

    /**
     * Order matters here. Providers listed in the installer info are enabled first, skipping the
     * app store package. Then the target is enabled if it is installed, and finally the app store
     * package, when it differs from the target.
     */
    private void enableApplicationByPackage() {
        String appStorePackageName = this.mDeviceToConnect.rule.getAppStorePackageName();
        String targetPackageName = this.mDeviceToConnect.rule.getPackageName();
        String deviceName = this.mDeviceToConnect.category;
        AppLogger.d(TAG, " enableApplicationByPackage", "appStorePackageName: " + appStorePackageName + " deviceName:" + deviceName);
        ArrayList<String> packageList = InstallationUtils.getPackageInstallerInfo(GlobalData.appContext, appStorePackageName, deviceName);
        if (packageList != null) {
            for (String providerPkg : packageList) {
                AppLogger.i(TAG, "enableApplicationByPackage", "provider : " + providerPkg);
                if (!providerPkg.equals(appStorePackageName)) {
                    PlatformPackageUtils.enableApplicationByPackage(GlobalData.appContext, providerPkg);
                }
            }
        }
        // When the target is not installed the method returns early and waits for the download, so
        // the app store package is not enabled in this case either.
        if (!PlatformPackageUtils.existPackage(GlobalData.appContext, targetPackageName)) {
            AppLogger.d(TAG, "enableApplicationByPackage", "launch plugin doesn't exist, will be downloaded ...");
            return;
        }
        boolean isEnabled = PlatformPackageUtils.verifyPluginEnabled(GlobalData.appContext, targetPackageName);
        AppLogger.d(TAG, "enableApplicationByPackage", "already enabled ? : " + isEnabled);
        if (!isEnabled) {
            PlatformPackageUtils.enableApplicationByPackage(GlobalData.appContext, targetPackageName);
        }
        if (!targetPackageName.equals(appStorePackageName)) {
            PlatformPackageUtils.enableApplicationByPackage(GlobalData.appContext, appStorePackageName);
        }
    }

    /**
     * Returns true when there is nothing to enable, because the target is not installed or its
     * plugin is already enabled. Otherwise it always returns false, whether the enable was
     * requested now or deferred until the bind completes, so the caller waits for a response.
     */
    private boolean enableComponentApplicationProcess() {
        if (!PlatformPackageUtils.Companion.existPackage(this.mDeviceToConnect.rule.getPackageName())) {
            AppLogger.d(TAG, "enableComponentApplicationProcess", "package doesn't exist, it is initial download case");
            return true;
        } else if (PlatformPackageUtils.verifyPluginEnabled(GlobalData.appContext, this.mDeviceToConnect.rule.getPackageName())) {
            AppLogger.d(TAG, "enableComponentApplicationProcess", "package already component enabled");
            return true;
        } else {
            this.componentRequestPackageSet = new HashSet();
            this.componentRequestPackageSet.add(this.mDeviceToConnect.rule.getPackageName());
            if (this.mMessenger.isBoundAllComponentSwitchPackages(this.componentRequestPackageSet)) {
                enableApplicationByComponent();
            } else {
                this.mChangeState = ChangeState.ENABLE_BIND_REQUESTED;
                // Unlike the disable path, this binds all switch-capable plugins rather than only
                // the requested set, and it arms no timeout here; startPluginEnableProcess posts
                // that timeout.
                this.mMessenger.bindAllSupportSwitchConnection();
                AppLogger.d(TAG, "enableComponentApplicationProcess", "not bound - enable again after bind");
            }
            return false;
        }
    }

    /**
     * Merges the providers from every installer-info entry of the container into one set, so
     * duplicates across entries collapse; a null info map yields an empty set.
     */
    private Set<String> getProvidersToDisable(String containerPackage) {
        Set<String> providerPkgSet = new HashSet();
        HashMap<String, ArrayList<String>> allPackageInstallerInfo = InstallationUtils.getAllPackageInstallerInfo(GlobalData.appContext, containerPackage);
        if (allPackageInstallerInfo != null) {
            for (Map.Entry<String, ArrayList<String>> set : allPackageInstallerInfo.entrySet()) {
                providerPkgSet.addAll(set.getValue());
            }
        }
        // Removal goes through the iterator, because removing from the set inside a for-each would
        // throw ConcurrentModificationException. Uninstalled packages and packages the rules mark
        // as non-disable are dropped.
        Iterator<String> iterator = providerPkgSet.iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            if (!PlatformPackageUtils.existPackage(GlobalData.appContext, packageName) || RuleRepository.INSTANCE.getNonDisablePackages().contains(packageName)) {
                iterator.remove();
            }
        }
        AppLogger.i(TAG, "getProvidersToDisable", "containerPackage : " + containerPackage + " providers to disable : " + providerPkgSet);
        return providerPkgSet;
    }

    /**
     * Works on a copy of the repository's shared-user-id packages. The target's own package is
     * skipped, and each other installed package adds its providers and itself.
     */
    private Set<String> getSharingUidDisablePackageSet() {
        Set<String> pkgSet = new HashSet<>(RuleRepository.INSTANCE.getSharedUserIdPackages());
        Set<String> newPkgSet = new HashSet();
        for (String pkg : pkgSet) {
            if (!TextUtils.equals(this.mDeviceToConnect.rule.getPackageName(), pkg)) {
                if (PlatformPackageUtils.existPackage(GlobalData.appContext, pkg)) {
                    Set<String> providerSet = getProvidersToDisable(pkg);
                    newPkgSet.addAll(providerSet);
                    AppLogger.v(TAG, "getSharingUidDisablePackageSet", "add old gear1,2s providers :" + providerSet);
                }
                if (PlatformPackageUtils.existPackage(GlobalData.appContext, pkg)) {
                    newPkgSet.add(pkg);
                    AppLogger.v(TAG, "getSharingUidDisablePackageSet", "add old gear1,2s module apk :" + pkg);
                }
            }
        }
        return newPkgSet;
    }

    /**
     * Keeps the standalone packages that are installed and are not the target. The result may be
     * empty, which lets the component disable step finish at once.
     */
    private Set<String> getStandAloneDisablePackageSet() {
        Set<String> pkgSet = new HashSet<>(RuleRepository.INSTANCE.getStandalonePackages());
        Set<String> newPkgSet = new HashSet();
        for (String pkg : pkgSet) {
            if (!TextUtils.equals(this.mDeviceToConnect.rule.getPackageName(), pkg)
                    && PlatformPackageUtils.existPackage(GlobalData.appContext, pkg)) {
                newPkgSet.add(pkg);
            }
        }
        return newPkgSet;
    }

    /**
     * Package disabling runs first and is never awaited. Enabling starts here only when the
     * component disable finished at once; otherwise onPluginEvent starts it.
     */
    private void startPluginDisableProcess() {
        disableApplicationByPackage();
        if (disableComponentApplicationProcess()) {
            startPluginEnableProcess();
        }
    }

    /**
     * Reports completion even though no response arrived, so the caller moves on whether or not
     * the switch finished.
     */
    private void timeoutEnabledResponse() {
        AppLogger.w(TAG, "timeoutEnabledResponse", "timeout");
        this.mCallback.onFinished();
    }

    /**
     * Tells onPluginEvent which deferred switch to resume once the messenger reports all requested
     * packages bound.
     */
    public enum ChangeState {
        READY,
        ENABLE_BIND_REQUESTED,
        DISABLE_BIND_REQUESTED,
    }

    public interface IPluginChangeCallback {
        void onFinished();
    }

    /**
     * Removing all callbacks cancels any pending timeout, and nulling the handler turns the
     * null-checked posts into no-ops. Exceptions are logged, not rethrown.
     */
    public void clearResources() {
        AppLogger.d(TAG, "clearResources");
        try {
            if (this.mHandler != null) {
                this.mHandler.removeCallbacksAndMessages(null);
                this.mHandler = null;
            }
            HandlerThreadUtils.close(mThread);
        } catch (Exception e) {
            AppLogger.e(TAG, "clearResources() : Exception - " + e);
        }
    }

    /**
     * Must run before startPluginChangeProcess, because it sets the target, messenger, thread and
     * handler that the process uses.
     */
    public void init(WearableDevice deviceToConnect) {
        this.mDeviceToConnect = deviceToConnect;
        this.mLastAllPackageSet = new HashSet();
        this.mMessenger = PluginMessenger.Companion.getInstance(GlobalData.appContext);
        this.mThread = new HandlerThread("PLUGIN_CHANGE_THREAD", 5);
        this.mThread.start();
        this.mHandler = new Handler(this.mThread.getLooper());
        LaunchHistory history = this.launchHistoryTracker.getLastLaunchHistory();
        if (history != null) {
            WearableDevice lastDevice = null;
            // A last device is built only when both its address and its name are recorded.
            if (!(TextUtils.isEmpty(history.getDeviceAddress()) || TextUtils.isEmpty(history.getDeviceName()))) {
                lastDevice = new WearableDevice(history.getDeviceName(), history.getDeviceAddress(), null, false);
            }
            // This negated guard runs the block only for a last device of another category that
            // does not support multi connection. It then collects that device's installer-listed
            // packages and its app store package.
            if (!(lastDevice == null || TextUtils.equals(this.mDeviceToConnect.category, lastDevice.category) || lastDevice.supportMultiConnection())) {
                String appStorePackage = lastDevice.rule.getAppStorePackageName();
                ArrayList<String> packageList = InstallationUtils.getPackageInstallerInfo(GlobalData.appContext, appStorePackage, lastDevice.category);
                if (packageList != null) {
                    this.mLastAllPackageSet.addAll(packageList);
                }
                this.mLastAllPackageSet.add(appStorePackage);
            }
        }
        AppLogger.v(TAG, "init() mLastAllPackageSet : " + this.mLastAllPackageSet);
        try {
            // Earlier instances stay registered until this point. Unregistering them keeps a stale
            // manager from handling the same events, and any exception here is logged and
            // swallowed.
            if (!mObjects.isEmpty()) {
                for (PluginChangeManager obj : mObjects) {
                    EventBus.getDefault().unregister(obj);
                    AppLogger.d(TAG, "init : unregister another object's");
                }
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                mObjects.add(this);
                AppLogger.i(TAG, "init : event bus is registered");
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "init : event bus is already registered");
        }
    }

    /**
     * ThreadMode.BACKGROUND delivers events off the main thread: on the posting thread if that is
     * not the main thread, otherwise on the EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPluginEvent(PluginEvent event) {
        AppLogger.v(TAG, "onPluginEvent : " + event.getWhat());
        switch (event.getWhat()) {
            // Bind status event: while a switch is pending, it resumes only once every requested
            // package is bound. Otherwise it keeps waiting for a later event or for the timeout.
            case 200:
                AppLogger.d(TAG, "onPluginEvent - STATUS_RESP : " + this.mChangeState.name());
                if (this.mChangeState == ChangeState.READY) {
                    return;
                }
                boolean boundAll = this.mMessenger.isBoundAllComponentSwitchPackages(this.componentRequestPackageSet);
                AppLogger.d(TAG, "onPluginEvent - all packages are bound ? " + boundAll);
                if (boundAll) {
                    Handler handler = this.mHandler;
                    if (handler != null) {
                        // Cancels the pending bind timeout before resuming, so that timeout cannot
                        // end the process early.
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (this.mChangeState == ChangeState.ENABLE_BIND_REQUESTED) {
                        enableApplicationByComponent();
                        return;
                    } else if (this.mChangeState == ChangeState.DISABLE_BIND_REQUESTED) {
                        disableApplicationByComponent();
                        startPluginEnableProcess();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            // An enable response ends the process whatever the verify result is; that result is
            // only logged.
            case 201:
                AppLogger.d(TAG, "onPluginEvent - ENABLE_RESP  result ? " + PlatformPackageUtils.verifyPluginEnabled(GlobalData.appContext, this.mDeviceToConnect.rule.getPackageName()));
                this.mCallback.onFinished();
                return;
            // A disable response is only logged; progress on the disable side is driven by the
            // bind status event instead.
            case 202:
                AppLogger.d(TAG, "onPluginEvent - DISABLE_RESP disabled all ? " + allComponentPackagesDisabled());
                return;
            default:
                return;
        }
    }

    public void startPluginChangeProcess() {
        AppLogger.i(TAG, "startPluginChangeProcess", ">>Enter<<");
        UpdateUtil.sendBackupLogIntent();
        // Resetting to READY first makes bind status events do nothing until a step records a
        // pending switch.
        this.mChangeState = ChangeState.READY;
        startPluginDisableProcess();
    }

    /**
     * Package enabling always runs first. Shared-user-id devices finish right after it. Other
     * devices finish at once when the component step has nothing to do, or else wait for
     * ENABLE_RESP with a 5 s timeout.
     */
    public void startPluginEnableProcess() {
        AppLogger.i(TAG, "startPluginEnableProcess", "starts ...");
        enableApplicationByPackage();
        if (this.mDeviceToConnect.rule.isSupportSharedUserId()) {
            AppLogger.d(TAG, "startPluginEnableProcess", "enabled done!");
            this.mCallback.onFinished();
        } else if (enableComponentApplicationProcess()) {
            AppLogger.d(TAG, "startPluginEnableProcess", "already enabled. it may just installed!");
            this.mCallback.onFinished();
        } else {
            AppLogger.d(TAG, "startPluginEnableProcess", "wait resp");
            this.mHandler.postDelayed(() -> timeoutEnabledResponse(), PLUGIN_RESPONSE_EXPIRED_TIME);
        }
    }
}
