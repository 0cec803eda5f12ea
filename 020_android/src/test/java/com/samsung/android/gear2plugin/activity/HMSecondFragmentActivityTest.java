/*
 * Builds HMSecondFragmentActivity with the class name of a screen in its "class" extra, then
 * checks that the named screen is the one hosted and that it shows the right content. Each test
 * first initialises HostManagerInterface on the test application and drains the main looper. It
 * then builds the activity and drains the looper again, so queued work from init and from the
 * screen's start has run before anything is read. The settings tests add the PhoneLock shadow.
 * Every value asserted here depends on the host manager as initialised under
 * HMMainFragmentActivityTest.App, the application every test runs with.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.clocks.HMClocks;
import com.samsung.android.gear2plugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gear2plugin.activity.help.HMHelpActvitiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.samsung.android.app.watchmanager.setting.WatchSettingsActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMSecondFragmentActivityTest {
    @Test
    @Config(shadows = WatchSettingsActivityTest.PhoneLock.class)
    public void theSettingsScreenShowsTheWatchsSettings() {
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        // Runs everything init queued on the paused main looper, so the screen starts after that
        // work instead of racing it.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, resume and visible. The extra carries
        // the fully qualified name of the screen class to host.
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", com.samsung.android.gear2plugin.activity.setting.HMSettingActivity.class.getName())).setup().get();
        // A second drain runs what the screen posted while starting, such as a fragment
        // transaction, before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The hosted screen is the first fragment of the support fragment manager. instanceof also
        // accepts a subclass.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof com.samsung.android.gear2plugin.activity.setting.HMSettingActivity);
        // The host manager keeps "unknown_sources" true for this watch (see the fake in HMMainFragmentActivityTest).
        assertTrue(((CheckBox) activity.findViewById(R.id.WatchSettingUnknownSourcesSwitch)).isChecked());
    }

    @Test
    @Config(shadows = WatchSettingsActivityTest.PhoneLock.class)
    public void aHeadsetConnectingLeavesTheSafetySettingOn() {
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The setting is turned on before the screen opens, so the test shows that the value
        // survives the broadcast rather than being written by it.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "safety_enable", 1);
        Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", com.samsung.android.gear2plugin.activity.setting.HMSettingActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The broadcast is sent as a bare action with no extras. The idle after it delivers the
        // broadcast to the receivers registered on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();

        // With a default of 0, a deleted setting fails this check just as a cleared one does.
        assertEquals(1, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "safety_enable", 0));
    }

    @Test
    public void theFindMyWatchScreenOffersToStartTheSearch() {
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", HMFindMyWearableActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The button is looked up in the activity, whose view tree holds the hosted fragment's
        // views.
        Button start = activity.findViewById(R.id.FindMyPhoneButton);
        // Compares against the resource string, not literal text, so the check holds in whatever
        // locale the test runs.
        assertEquals(activity.getString(R.string.find_watch_btn_start), start.getText().toString());
    }

    @Test
    public void theClocksScreenListsTheWatchsClocks() {
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", HMClocks.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView clocks = activity.findViewById(R.id.clocks_listview);
        // Exactly one clock row is expected.
        assertEquals(1, clocks.getAdapter().getCount());
        // getView with a null convertView inflates a new row, so the name can be read without
        // laying out the list.
        TextView name = clocks.getAdapter().getView(0, null, clocks).findViewById(R.id.clocks_installed_item_name);
        assertEquals("Classic", name.getText().toString());
    }

    @Test
    public void opensTheScreenItIsNamedAndShowsItsTopics() {
        // The main screen has bound the host manager before it opens a second-level screen.
        HostManagerInterface.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                new Intent().putExtra("class", HMHelpActvitiy.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HMHelpActvitiy);
        ExpandableListView topics = activity.findViewById(R.id.lvExp);
        // The headers come from the same array resource, so the adapter must follow it in count
        // and order. For example, a three-entry array must give three groups, with the first
        // header as group 0.
        String[] headers = activity.getResources().getStringArray(R.array.help_headers);
        assertEquals(headers.length, topics.getExpandableListAdapter().getGroupCount());
        assertEquals(headers[0], topics.getExpandableListAdapter().getGroup(0));
    }
}
