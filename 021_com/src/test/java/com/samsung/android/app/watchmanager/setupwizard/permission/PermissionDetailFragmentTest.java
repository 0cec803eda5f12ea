/*
 * Checks PermissionDetailFragment in three uses: the app-setting sync list, the welcome screen's
 * list when no mode is given, and the companion-association case. Each test opens the fragment in
 * GuiTestActivity with a mode extra and a device address. It then reads the required list's row
 * titles through titles, which forces a layout because a RecyclerView has no child rows before
 * one. The last test feeds the fragment two cancelled association results and counts what reaches
 * a fragment-result listener.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PermissionDetailFragmentTest {

    /**
     * A null mode is stored as an extra, so reading it back as a string gives null. setup() then
     * runs create, start and resume, and idling runs any posted work before the views are read.
     */
    private GuiTestActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, PermissionDetailFragment.class.getName())
                .putExtra("mode", mode)
                .putExtra("device_address", "02:00:00:00:19:78");
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> titles(RecyclerView list) {
        // An exact 1000 by 4000 pixel measure and layout make the RecyclerView bind its rows; only
        // the rows that fit within those 4000 pixels become children and are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.permission_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void appSettingSyncListsTheRequiredPermissionsAndBackCloses() {
        GuiTestActivity activity = open("APP_SETTING_SYNC_PERMISSIONS");

        TextView title = activity.findViewById(R.id.permissions_title_text_view);
        assertEquals(activity.getString(R.string.permissions_content_title, activity.getString(R.string.app_name)),
                title.getText().toString());
        // On API 31+ nearby devices is required; on a phone of another maker, the phone too.
        List<String> required = titles(activity.findViewById(R.id.required_permissions_recycler_view));
        assertEquals(2, required.size());
        assertEquals(activity.getString(R.string.permissions_nearby), required.get(0));

        // On this screen, Back finishes the activity rather than popping a back-stack entry.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWelcomeScreenListsOnlyThePermissionsAskedForAtTheStart() {
        // Google's services are on the phone: it is no China edition
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        // The package is installed before the fragment opens, so it is already present when the
        // list is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        GuiTestActivity activity = open(null);

        // nearby devices and, on a phone of another maker, the phone; no contacts, calendar, call log or SMS
        List<String> required = titles(activity.findViewById(R.id.required_permissions_recycler_view));
        assertEquals(2, required.size());
        assertEquals(activity.getString(R.string.permissions_nearby), required.get(0));
        // With only the start-up permissions listed, the optional section's title is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.permissions_optional_title).getVisibility());
    }

    @Test
    public void aCancelledCompanionAssociationStillGoesOnButOnlyOnce() {
        GuiTestActivity activity = open("CDM_UNIFIED_PERMISSIONS");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        List<Boolean> results = new ArrayList<>();
        // The key is the request code as a string. The activity, as lifecycle owner, is already
        // resumed, so results reach the listener as soon as they are set.
        activity.getSupportFragmentManager().setFragmentResultListener(
                String.valueOf(CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE), activity,
                (key, bundle) -> results.add(bundle.getBoolean("success")));

        fragment.onActivityResult(CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // The same cancelled result is delivered twice, to check that the second is ignored.
        fragment.onActivityResult(CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE, Activity.RESULT_CANCELED, null);

        assertEquals(1, results.size());
        // Even a cancelled association is reported as a success, and the activity finishes after
        // it.
        assertTrue(results.get(0));
        assertTrue(activity.isFinishing());
    }
}
