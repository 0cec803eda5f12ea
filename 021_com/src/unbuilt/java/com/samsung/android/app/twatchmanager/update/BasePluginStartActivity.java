/*
 * Base activity for a plugin start flow that hosts fragments in one container, keeps a launch mode
 * that some values lock in place, keeps a paired flag and owns a Bluetooth server socket. Its five
 * collaborators live in public fields that BasePluginStartActivity_MembersInjector fills while
 * super.onCreate runs, so onCreate touches the launch intent repository only after that call.
 * registerUUIDLanguage opens the socket at most once while one is held, and onDestroy closes it
 * and clears the repository. Subclasses drive the rest through the final getters and setters.
 */
package com.samsung.android.app.twatchmanager.update;

import android.bluetooth.BluetoothServerSocket;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.twatchmanager.util.UIUtils;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.fragment.GWFragmentFactory;
import com.samsung.android.app.watchmanager.setupwizard.OnBackKeyListener;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;
import com.samsung.android.app.watchmanager.setupwizard.utils.BluetoothUuidUtil;

import n4.Logger;

public abstract class BasePluginStartActivity extends Hilt_BasePluginStartActivity {
    /**
     * Taken from the runtime class, so each concrete subclass logs under its own simple name
     * rather than this abstract base's.
     */
    private final String TAG = getClass().getSimpleName();

    public LaunchIntentRepository launchIntentRepository;
    public FragmentUpdater fragmentUpdater;

    /**
     * Null until registerUUIDLanguage gets a socket back; kept so repeat registrations are skipped
     * and so onDestroy can close it.
     */
    private BluetoothServerSocket localServerSocket;

    /**
     * Starts at 1001, which is not one of the values that setLaunchMode refuses to replace.
     */
    private int launchMode = 1001;
    private boolean isPairedByTUHM;
    public PurposeDeterminer purposeDeterminer;
    public LaunchHistoryCollector launchHistoryCollector;
    public LaunchHistoryTracker launchHistoryTracker;

    public final int getMainViewId() {
        return R.layout.layout_container_main;
    }

    @Override
    public void onBackPressed() {
        Logger.debug(getTAG(), "onBackPressed");
        // Only the fragment currently shown in R.id.container is asked; fragments further back in
        // the stack are not consulted.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // The checks short-circuit left to right, so the cast runs only on a non-null
        // OnBackKeyListener; a true return means the fragment consumed the press and the
        // activity's default back handling is skipped.
        if (currentFragment == null ||
                !(currentFragment instanceof OnBackKeyListener) ||
                !((OnBackKeyListener) currentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because fragments restored from savedInstanceState are
        // recreated during that call and must be built through this factory.
        getSupportFragmentManager().setFragmentFactory(new GWFragmentFactory());

        // Both branches lay content out behind the system bars; only the light branch adds the
        // light status and navigation bar flags, which make the bar icons dark.
        if (UIUtils.isDarkMode(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate: the context-available listener that injects
        // launchIntentRepository fires inside that call, so before it the getter returns null.
        getLaunchIntentRepository().initialize(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broad catch lets a failing close still fall through to nulling the field and
        // clearing the repository.
        try {
            if (localServerSocket != null) {
                localServerSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        localServerSocket = null;
        getLaunchIntentRepository().clear();
    }

    public String getTAG() {
        return TAG;
    }

    public final void registerUUIDLanguage() {
        // A second call while a socket is held does nothing; if the util returns null the field
        // stays null and the next call tries again.
        if (localServerSocket == null) {
            localServerSocket = BluetoothUuidUtil.registerUUIDLanguage(getApplicationContext());
        }
    }

    /**
     * Example: from 1001, setLaunchMode(1006) stores 1006, then setLaunchMode(1003) leaves 1006 in
     * place; from 1001, setLaunchMode(1004) stores 1004 and a later call can still replace it.
     */
    public final void setLaunchMode(int launchMode) {
        // Once one of these modes is set it is not replaced
        if (this.launchMode != 1009 &&
                this.launchMode != 1006 &&
                this.launchMode != 1002) {
            this.launchMode = launchMode;
        }
        // Logs the requested value next to the stored one, so a refused change shows up as two
        // different numbers.
        Logger.info(getTAG(), " setLaunchMode", " set to ..." + launchMode + ", result ? " + this.launchMode + " ");
    }

    public final int getLaunchMode() {
        return this.launchMode;
    }

    /**
     * Starts false; in this class only setPairedByTUHM changes it.
     */
    public final boolean isPairedByTUHM() {
        return this.isPairedByTUHM;
    }

    public final void setPairedByTUHM(boolean status) {
        this.isPairedByTUHM = status;
    }

    /**
     * Getters return whatever the injector or the setters last stored, and null before injection
     * has run.
     */
    public final PurposeDeterminer getPurposeDeterminer() {
        return purposeDeterminer;
    }

    public final LaunchIntentRepository getLaunchIntentRepository() {
        return launchIntentRepository;
    }

    public final FragmentUpdater getFragmentUpdater() {
        return fragmentUpdater;
    }

    public final LaunchHistoryCollector getLaunchHistoryCollector() {
        return launchHistoryCollector;
    }

    public final LaunchHistoryTracker getLaunchHistoryTracker() {
        return launchHistoryTracker;
    }

    public final void setPurposeDeterminer(PurposeDeterminer purposeDeterminer) {
        this.purposeDeterminer = purposeDeterminer;
    }

    /**
     * Replacing the repository here also changes which instance onDestroy later clears.
     */
    public final void setLaunchIntentRepository(LaunchIntentRepository launchIntentRepository) {
        this.launchIntentRepository = launchIntentRepository;
    }

    public final void setFragmentUpdater(FragmentUpdater fragmentUpdater) {
        this.fragmentUpdater = fragmentUpdater;
    }

    public final void setLaunchHistoryCollector(LaunchHistoryCollector launchHistoryCollector) {
        this.launchHistoryCollector = launchHistoryCollector;
    }

    public final void setLaunchHistoryTracker(LaunchHistoryTracker launchHistoryTracker) {
        this.launchHistoryTracker = launchHistoryTracker;
    }

}
