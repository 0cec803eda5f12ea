/*
 * Maps a fragment class name to a new fragment instance. instantiate checks the name, through
 * g7.k_2.a, against each of fifteen setup-wizard fragment classes in turn. It returns a new
 * no-argument instance for the first match. Any other name goes to the superclass's instantiate,
 * and that result is passed to g7.k_2.d and then returned.
 */
package com.samsung.android.app.watchmanager.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.k_2;

import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.AppUpdateFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ChinaSecurityOptionGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.DownloadProgressFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.HMConnectFragment;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.LoadingGearFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.PairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.RingChargingGuideFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.WearOSWatchPairingFragment;
import com.samsung.android.app.watchmanager.setupwizard.pairing.transfer.WatchTransferFragment;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionDetailFragment;
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment;
import com.samsung.android.app.watchmanager.setupwizard.settings.ManageDevicesFragment;
import com.samsung.android.app.watchmanager.setupwizard.settings.UpdateSettingFragment;
import com.samsung.android.app.watchmanager.setupwizard.welcome.WelcomeFragment;
import com.samsung.android.app.watchmanager.setupwizard.welcome.pn.SetupWizardPrivacyDetailFragment;

public final class GWFragmentFactory extends k_2 {
    /**
     * Names are compared with Class.getName(), so only the fully qualified binary name of a listed
     * class takes its branch; a simple name falls through to the superclass.
     */
    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        g7.k_2.e(classLoader, "classLoader");
        g7.k_2.e(className, "className");
        // Each branch builds its fragment with a plain no-argument constructor, so every listed
        // fragment class needs one. A fragment class with no branch here is created by the
        // superclass instead.
        if (g7.k_2.a(className, LoadingGearFragment.class.getName())) {
            return new LoadingGearFragment();
        }
        if (g7.k_2.a(className, HMConnectFragment.class.getName())) {
            return new HMConnectFragment();
        }
        if (g7.k_2.a(className, WelcomeFragment.class.getName())) {
            return new WelcomeFragment();
        }
        if (g7.k_2.a(className, DeviceListFragment.class.getName())) {
            return new DeviceListFragment();
        }
        if (g7.k_2.a(className, PermissionDetailFragment.class.getName())) {
            return new PermissionDetailFragment();
        }
        if (g7.k_2.a(className, AppUpdateFragment.class.getName())) {
            return new AppUpdateFragment();
        }
        if (g7.k_2.a(className, ManageDevicesFragment.class.getName())) {
            return new ManageDevicesFragment();
        }
        if (g7.k_2.a(className, UpdateSettingFragment.class.getName())) {
            return new UpdateSettingFragment();
        }
        if (g7.k_2.a(className, SetupWizardPrivacyDetailFragment.class.getName())) {
            return new SetupWizardPrivacyDetailFragment();
        }
        if (g7.k_2.a(className, RingChargingGuideFragment.class.getName())) {
            return new RingChargingGuideFragment();
        }
        if (g7.k_2.a(className, ChinaSecurityOptionGuideFragment.class.getName())) {
            return new ChinaSecurityOptionGuideFragment();
        }
        if (g7.k_2.a(className, DownloadProgressFragment.class.getName())) {
            return new DownloadProgressFragment();
        }
        if (g7.k_2.a(className, WearOSWatchPairingFragment.class.getName())) {
            return new WearOSWatchPairingFragment();
        }
        if (g7.k_2.a(className, PairingFragment.class.getName())) {
            return new PairingFragment();
        }
        if (g7.k_2.a(className, WatchTransferFragment.class.getName())) {
            return new WatchTransferFragment();
        }
        // Any name not matched above, including fragments outside the setup wizard, reaches this
        // call. Its result goes through g7.k_2.d and is returned unchanged.
        Fragment instantiate = super.instantiate(classLoader, className);
        g7.k_2.d(instantiate, "super.instantiate(classLoader, className)");
        return instantiate;
    }
}
