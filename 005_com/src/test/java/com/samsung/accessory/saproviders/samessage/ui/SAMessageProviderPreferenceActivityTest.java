/*
 * Installs a package com.android.mms labelled Messages in the shadow package manager. It then
 * opens SAMessageProviderPreferenceActivity and checks that the screen shows that label and the
 * limitation_not_default text.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMessageProviderPreferenceActivityTest {

    @Test
    public void showsTheMessagingAppAndThatItIsNotTheDefault() {
        // The label is set through nonLocalizedLabel, so the screen gets the literal "Messages"
        // without any resource lookup.
        PackageInfo mms = new PackageInfo();
        mms.packageName = "com.android.mms";
        mms.applicationInfo = new ApplicationInfo();
        mms.applicationInfo.packageName = mms.packageName;
        mms.applicationInfo.nonLocalizedLabel = "Messages";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mms);

        SAMessageProviderPreferenceActivity activity = Robolectric.setupActivity(SAMessageProviderPreferenceActivity.class);
        assertEquals("Messages", ((TextView) activity.findViewById(R.id.default_sms_summary)).getText().toString());
        // Compared with the activity's own string resource, so the check does not depend on the
        // resource's wording.
        assertEquals(activity.getString(R.string.limitation_not_default),
                ((TextView) activity.findViewById(R.id.default_sms_description)).getText().toString());
    }
}
