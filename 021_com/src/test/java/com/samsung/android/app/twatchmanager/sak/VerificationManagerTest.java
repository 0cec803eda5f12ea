/*
 * Runs VerificationManager.isSupportSAKVerify with three overridden device facts: the Build
 * manufacturer, the first API level property and the keystore key type property.
 */
package com.samsung.android.app.twatchmanager.sak;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.global.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** Which phones verify the watch's key before bonding: the maker's key type and the first platform level decide. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class VerificationManagerTest {

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets all three facts before every call, so each case fully replaces the previous case's
     * values.
     */
    private static boolean supported(String manufacturer, String firstApiLevel, String keyType) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowSystemProperties.override("ro.product.first_api_level", firstApiLevel);
        ShadowSystemProperties.override("ro.security.keystore.keytype", keyType);
        return VerificationManager.getInstance().isSupportSAKVerify();
    }

    @Test
    public void makersPhonesVerifyWithTheKeyTypeTheyHave() {
        assertTrue(supported("samsung", "30", "sak"));
        // On the maker's phones at level 30, both sak and GAK are accepted.
        assertTrue(supported("samsung", "30", "GAK"));
        assertFalse(supported("samsung", "30", "other"));
        // The same sak key at first level 26 is refused, so the platform level decides as well as
        // the key.
        assertFalse(supported("samsung", "26", "sak"));
    }

    @Test
    public void otherPhonesOnThisPlatformDoNotVerify() {
        // Another manufacturer is refused even at level 30 with a gak key.
        assertFalse(supported("google", "30", "gak"));
    }
}
