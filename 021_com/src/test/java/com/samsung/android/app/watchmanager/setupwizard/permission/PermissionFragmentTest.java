/*
 * Drives PermissionFragment.verifyPermissions inside Robolectric activities and checks both the
 * notice screen it shows and when it lets the caller go on. Every call passes a lambda that bumps
 * the shared calls counter, so each test reads how many times the continuation ran. JUnit builds a
 * new test instance for every method, so the counter starts at zero in each test. Each step that
 * posts work is followed by idling the main looper, because fragment transactions and posted
 * callbacks only run then.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PermissionFragmentTest {

    /**
     * Number of times a continuation passed to verifyPermissions has run in this test.
     */
    private final AtomicInteger calls = new AtomicInteger();

    /**
     * Builds a fully set-up GuiTestActivity, asks for INITIAL_PERMISSION, then idles so the notice
     * fragment, if one is needed, is committed before the activity is returned. The lambda returns
     * Unit.INSTANCE because the continuation is a Kotlin function returning Unit.
     */
    private GuiTestActivity verify(boolean fromPlugin) {
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class).setup().get();
        PermissionFragment.verifyPermissions(activity, () -> {
            calls.incrementAndGet();
            return Unit.INSTANCE;
        }, PermissionUtils.INITIAL_PERMISSION, false, fromPlugin);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A RecyclerView only creates row views when it is laid out. Measuring and laying it out
     * exactly at 1000 by 4000 makes it tall enough for every row, so the child count equals the
     * number of rows and not just the visible ones.
     */
    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildCount();
    }

    @Test
    public void deniedPermissionsAreListedAskedForAndTheCallerGoesOnAfterTheAnswer() {
        GuiTestActivity activity = verify(false);

        // Robolectric starts with every permission denied, so the notice is shown and the
        // continuation is held back.
        assertEquals(0, calls.get());
        TextView title = activity.findViewById(R.id.permissions_title_text_view);
        assertEquals(activity.getString(R.string.permissions_content_title, activity.getString(R.string.app_name)),
                title.getText().toString());
        // Nearby devices and, on a phone of another maker, the phone: both required.
        assertEquals(2, rows(activity.findViewById(R.id.required_permissions_recycler_view)));
        // Every permission asked for here is required, so the optional section stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.permissions_optional_title).getVisibility());

        activity.findViewById(R.id.positive_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The positive button requests exactly the INITIAL_PERMISSION array, in the same order.
        assertArrayEquals(PermissionUtils.INITIAL_PERMISSION, request.requestedPermissions);

        // The shadow application and the result array both report a grant: a new int array is all
        // zeros, and zero is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls.get());
        // Once the answer arrives the notice is removed, so its title view is gone from the
        // activity.
        assertNull(activity.findViewById(R.id.permissions_title_text_view));
    }

    @Test
    public void grantedGoesOnAtOnceAndBackLeavesTheNoticeWithoutAsking() {
        // With everything granted beforehand, verify continues at once without showing a notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.INITIAL_PERMISSION);
        verify(false);
        assertEquals(1, calls.get());

        // Only BLUETOOTH_SCAN is taken back. That is enough for the plugin-started check to show
        // the notice again, and that notice has a back button.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        GuiTestActivity activity = verify(true);
        assertEquals(1, calls.get());
        activity.findViewById(R.id.back_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, calls.get());
        // Back lets the caller go on without any permission request being made, and the permission
        // stays denied.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED);
        assertNull(activity.findViewById(R.id.back_button));
    }

    @Test
    public void aNoticeRestoredAfterRotationTakesTheNextCheckInsteadOfASecondNotice() {
        // a plain host: the fragment manager restores the notice on recreation
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // This is the overload without the fromPlugin flag.
        PermissionFragment.verifyPermissions(controller.get(), () -> {
            calls.incrementAndGet();
            return Unit.INSTANCE;
        }, PermissionUtils.INITIAL_PERMISSION, false);
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity, and the fragment manager brings the notice
        // back from saved state.
        FragmentActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        // the recreated screen checks again while the restored notice is up
        PermissionFragment.verifyPermissions(activity, () -> {
            calls.incrementAndGet();
            return Unit.INSTANCE;
        }, PermissionUtils.INITIAL_PERMISSION, false);
        ShadowLooper.idleMainLooper();
        // The second check reuses the restored notice instead of adding another one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionFragment).count());

        activity.findViewById(R.id.positive_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        // Only one continuation runs after the answer: the one from the check made after
        // recreation.
        assertEquals(1, calls.get());
    }
}
