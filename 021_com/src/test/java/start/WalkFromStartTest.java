/*
 * Walks the setup flow from the launcher in a single test. Robolectric only records the activities
 * a screen starts, so next builds each following screen itself, and receiveResult hands results
 * back to the screen that asked for them. The shown helpers check that controls are visible and
 * whole; tap and tapRow then act as a user would. Every step idles the main looper afterwards, so
 * posted work and broadcasts arrive before the next assertion. ShadowBindOwnService answers the
 * app's binds to its own services.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.activity.DeviceListActivity;
import com.samsung.android.app.watchmanager.activity.HMConnectActivity;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.accessory.AccessoryStandIn;

import java.util.Collections;
import java.util.HashSet;

/**
 * The walk from the program's start on the start's phone (360 x 740 dp, Bluetooth on, the watch
 * paired): the launcher hands on to the connect screen and the watch picker; there Stop, Scan and
 * the paired Watch; on the connect screen Back (the unpair warning, its Cancel) and Cancel; started
 * again, the picker's up button. Each control the screen shows must have a size and lie on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(manifest = "021_com/src/main/AndroidManifest.xml", qualifiers = "w360dp-h740dp", shadows = ShadowBindOwnService.class)
public class WalkFromStartTest {

    /**
     * Every screen runs in this one application, and next reads the started-activity queue of its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsShownAndReachesItsScreen() throws Exception {
        // Installed before any activity is built, so their binds already find it.
        AccessoryStandIn.install("021_com/src/main/AndroidManifest.xml");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(watch).setName("Watch");
        shadowOf(watch).setAlias("Watch");
        shadowOf(watch).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.WEARABLE_WRIST_WATCH));
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        // The watch is the adapter's only bonded device, which is the one row the picker's paired
        // list is expected to show.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(watch)));

        Robolectric.buildActivity(SetupWizardWelcomeActivity.class).setup();
        Activity connect = next("launcher", HMConnectActivity.class);
        // peek leaves the intent in the queue for next to take. It is kept because receiveResult
        // needs the original request intent to find the request code.
        Intent pick = shadowOf(app).peekNextStartedActivity();
        Activity picker = next("connect screen", DeviceListActivity.class);
        shown("watch picker", picker, R.id.ly_action_bar_button, R.id.action_up_button, R.id.tvActionTitle, R.id.title_paired_devices,
                R.id.title_new_devices, R.id.searching_new_devices, R.id.new_devices, R.id.button_scan);

        // Stop: Android ends the scan and says so; the button offers Scan and the list says none was found.
        tap("watch picker", picker.findViewById(R.id.button_scan));
        picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals("watch picker: Stop did not turn into Scan", picker.getString(R.string.button_start_scan_devices),
                ((Button) picker.findViewById(R.id.button_scan)).getText().toString());
        // Row 0 of the new devices list is expected to exist once the scan has finished; only its
        // visibility is checked.
        shown("watch picker", row(picker, R.id.new_devices, 0).findViewById(R.id.device_item_text));
        tap("watch picker", picker.findViewById(R.id.button_scan));
        assertEquals("watch picker: Scan did not start a scan", picker.getString(R.string.button_stop_scan_devices),
                ((Button) picker.findViewById(R.id.button_scan)).getText().toString());

        // The paired Watch: the picker hands it back to the connect screen.
        TextView name = row(picker, R.id.paired_devices, 0).findViewById(R.id.device_item_text);
        shown("watch picker", name);
        assertEquals("watch picker: the paired row", "Watch", name.getText().toString());
        tapRow("watch picker", picker.findViewById(R.id.paired_devices), 0);
        // Picking a row must finish the picker. Its result code and intent are then passed to the
        // connect screen by hand.
        assertTrue("watch picker: a touch on Watch did not close the picker", picker.isFinishing());
        shadowOf(connect).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        shown("connect screen", connect, R.id.BmanagerSetupwizardDeviceConnectImage, R.id.welcome_connect_btn);

        // Back asks before it unpairs the watch; Cancel keeps the connect screen.
        connect.onBackPressed();
        idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue("connect screen: Back showed no unpair warning", warning != null && warning.isShowing());
        // The dialog's views are looked up in the dialog's own decor view, because they are not
        // part of the activity's window.
        shown("unpair warning", warning.getWindow().getDecorView(), R.id.textView1, R.id.textView2, R.id.btn_cancel, R.id.btn_ok);
        tap("unpair warning", warning.findViewById(R.id.btn_cancel));
        assertFalse("unpair warning: Cancel did not close it", warning.isShowing());
        // welcome_connect_btn is the control this walk treats as Cancel.
        tap("connect screen", connect.findViewById(R.id.welcome_connect_btn));
        assertTrue("connect screen: Cancel did not close it", connect.isFinishing());

        // Started again, the picker's up button closes it and the connect screen with it.
        Robolectric.buildActivity(SetupWizardWelcomeActivity.class).setup();
        connect = next("launcher", HMConnectActivity.class);
        pick = shadowOf(app).peekNextStartedActivity();
        picker = next("connect screen", DeviceListActivity.class);
        tap("watch picker", picker.findViewById(R.id.ly_action_bar_button));
        assertTrue("watch picker: the up button did not close it", picker.isFinishing());
        shadowOf(connect).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertTrue("connect screen: the picker's up button did not close it", connect.isFinishing());
    }

    /** The activity the screen started, set up as Android shows it. */
    private Activity next(String screen, Class<? extends Activity> type) {
        // Takes the intent off the queue, so each call consumes exactly one start. The test fails
        // if nothing was started or if a different class was.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen + " started no screen", intent);
        assertEquals(screen + " started another screen", type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // Only rows the ListView has laid out as children count. position is a child index, which
        // equals the adapter position only while the list is not scrolled.
        assertTrue(activity.getResources().getResourceEntryName(list) + " has no row " + position, view.getChildCount() > position);
        return view.getChildAt(position);
    }

    private void shown(String screen, Activity activity, int... ids) {
        shown(screen, activity.getWindow().getDecorView(), ids);
    }

    private void shown(String screen, View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            assertNotNull(screen + ": no " + root.getResources().getResourceEntryName(id), view);
            shown(screen, view);
        }
    }

    /** Shown, not 0 px, and whole on the screen (inside every parent that clips it). */
    private void shown(String screen, View view) {
        // A view without an id is named by its class in failure messages.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        assertTrue(screen + ": " + name + " is not shown", view.isShown());
        assertTrue(screen + ": " + name + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.getWidth() > 0 && view.getHeight() > 0);
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when the view is clipped away entirely; comparing the
        // sizes catches partial clipping. For example, a 100x48 button with 20 px cut off gives a
        // 100x28 rect and fails.
        assertTrue(screen + ": " + name + " is off the screen (" + seen + ")", view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    /** A user's touch: only on a control that is shown, enabled and on the screen. */
    private void tap(String screen, View view) {
        shown(screen, view);
        assertTrue(screen + ": " + view + " is not enabled", view.isEnabled());
        view.performClick();
        idle();
    }

    private void tapRow(String screen, ListView list, int position) {
        View row = list.getChildAt(position);
        shown(screen, row);
        // Both the list and the adapter's item must be enabled, as they must be for a real touch
        // to register.
        assertTrue(screen + ": row " + position + " is not enabled", list.isEnabled() && list.getAdapter().isEnabled(position));
        // Calls the list's item click listener with the row view, its position and the adapter's
        // id for that position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void idle() {
        // Runs the tasks the main looper has due, such as posted work and broadcasts sent with
        // sendBroadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
