/*
 * Calls PairingProblemChecker.problemCheckBeforePairing for devices whose rules set a minimum SDK
 * and a minimum Google services version, and changes the reported manufacturer and the installed
 * package versions between calls. For a Wear OS watch the asserts show the order of the checks:
 * the phone's manufacturer is judged first, then the gms version. The problem that is found also
 * picks the dialog's title and description ids.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PairingProblemCheckerTest {

    /**
     * Registers the rule under the given name, with a package id built from the type, such as
     * com.example.pairing.wear_os_watch; minSdk and minGms fill the seventh and seventeenth
     * arguments.
     */
    private static WearableDevice device(String name, DeviceType type, int minSdk, int minGms) {
        RuleRepository.INSTANCE.register(name, new WearableDeviceRule("com.example.pairing." + type.name().toLowerCase(),
                name, "", type, false, true, minSdk, 1000, 1000, 0, false, false, 0, 0, 1024,
                false, minGms, true, "", 2014, 0, 0, false, false));
        return new WearableDevice(name);
    }

    /**
     * Installing the same package again replaces it, which the test uses to raise the gms version
     * code.
     */
    private static void install(FragmentActivity activity, String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void wearOsWatchIsCheckedForThePhoneMakerThenForGoogleServices() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WearableDevice watch = device("Galaxy Watch PC", DeviceType.WEAR_OS_WATCH, -1, 500);
        install(activity, "com.android.vending", 1);
        install(activity, "com.google.android.gms", 100);

        // With this manufacturer the watch is refused before the gms version is looked at.
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(PairingProblemChecker.Problem.WEAR_OS_NOT_SUPPORTED_PHONE,
                PairingProblemChecker.problemCheckBeforePairing(watch, activity));

        // The rule's minimum Google services version is older than the installed one.
        ShadowBuild.setManufacturer("Google");
        // The installed gms version, 100, is below the rule's 500, so an update is asked for.
        assertEquals(PairingProblemChecker.Problem.WEAR_OS_NEED_TO_GMS_UPDATE,
                PairingProblemChecker.problemCheckBeforePairing(watch, activity));
        // At 600 the version meets the 500 minimum, and nothing blocks pairing.
        install(activity, "com.google.android.gms", 600);
        assertEquals(PairingProblemChecker.Problem.NO_PROBLEM,
                PairingProblemChecker.problemCheckBeforePairing(watch, activity));
    }

    @Test
    public void deviceNeedingANewerPhoneGetsItsDialogText() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A minimum SDK of 99 is above the level the test runs at, so the band fails the
        // OS-version check.
        WearableDevice band = device("Galaxy Fit PC", DeviceType.RTOS_SAP_BAND, 99, -1);

        PairingProblemChecker.Problem problem = PairingProblemChecker.problemCheckBeforePairing(band, activity);

        assertEquals(PairingProblemChecker.Problem.UNSUPPORTED_OS_VERSION_UNDER_MIN, problem);
        assertEquals(activity.getString(com.samsung.android.app.watchmanager.R.string.check_for_update),
                activity.getString(PairingProblemChecker.getDialogDescriptionId(problem)));
        // NO_PROBLEM gives 0 rather than a string resource id.
        assertEquals(0, PairingProblemChecker.getDialogTitleId(PairingProblemChecker.Problem.NO_PROBLEM));
    }
}
