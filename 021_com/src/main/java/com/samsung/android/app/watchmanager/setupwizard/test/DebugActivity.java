/*
 * Builds a debug screen whose switches and radio groups read test-mode flags from UpdateUtil or
 * TestModeUtils when created, and write them back through TestModeUtils when the user changes
 * them. Two file areas, a list of local or fake-server files and a single GW config file, follow
 * one pattern. A UI-thread call shows the progress bar, a new worker thread does the storage work
 * through TestFileUtils, and runOnUiThread passes the result to a callback that hides the bar and
 * syncs the views. A boolean, true for the GW config and false for the list, picks the storage
 * path and the views touched at every step.
 */
package com.samsung.android.app.watchmanager.setupwizard.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.TestFileUtils;
import com.samsung.android.app.global.utils.TestModeUtils;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.log.LogFlusher;
import com.samsung.android.app.twatchmanager.util.UIUtils;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsSelectDeviceActivity;
import com.samsung.android.app.watchmanager.setupwizard.welcome.FileAdapter;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public class DebugActivity extends AppCompatActivity {
    private static final String TAG = "DebugActivity";
    public static final String[] STORAGE_PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private boolean mIsStoragePermissionGranted = false;
    /**
     * Request code that onRequestPermissionsResult matches before relabelling the log button.
     */
    static final int PERMISSIONS_REQUEST_CODE = 1000;
    /**
     * Names of stored local or fake-server files. syncList and onSavedFilesCleared change it in
     * place and then hand it to adapter.updateList, so the list view and the clear button follow
     * it.
     */
    private ArrayList<String> copiedFileNames = new ArrayList<>();
    String[] PERMISSIONS =
            new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

    private Spinner guiTestSpinner;
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    /**
     * Document-picker request codes. onActivityResult acts only on these two, and 1002 alone turns
     * off multiple selection and selects the GW config storage path.
     */
    private static final int REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK = 1001;
    private static final int REQUEST_FILE_GW_CONFIG = 1002;
    private Button clearFilesButton;
    private Button clearGwConfigButton;
    private Button getLogButton;
    private Button launchContactUsButton;
    private CompatProgressBar progressBar;
    private TextView getGwConfigTitle;
    /**
     * Starts null. syncList sets it to the first stored GW name or to an empty string,
     * onSavedFilesCleared sets it to empty, and restored state may set it.
     */
    private String gwConfigFile;
    private TextView gwConfigFileName;
    private GuiTestSpinnerManager tsetManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_debug_activity);

        View decorView = getWindow().getDecorView();
        // Pads the decor view by the status and navigation bar heights each time insets arrive, so
        // the content stays clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, this::applyWindowInsets);
        guiTestSpinner = findViewById(R.id.gui_test_spinner);
        tsetManager = new GuiTestSpinnerManager(this, guiTestSpinner);
        getLogButton = findViewById(R.id.get_log);
        // The adapter is created here and attached to the RecyclerView later, in
        // initLocalInstallationTestMode.
        adapter = new FileAdapter(copiedFileNames);
        recyclerView = findViewById(R.id.apk_list);
        progressBar = findViewById(R.id.progress_bar);
        clearFilesButton = findViewById(R.id.clear_file_button);
        getGwConfigTitle = findViewById(R.id.gw_config);
        clearGwConfigButton = findViewById(R.id.clear_gw_config_button);
        launchContactUsButton = findViewById(R.id.contact_us_launch_button);
        gwConfigFileName = findViewById(R.id.gw_config_file_name);

        // The log button only starts a background write. Nothing here waits for it or reports when
        // it is done.
        getLogButton.setOnClickListener(this::launchAppIoTask);
        initQAStoreMode();
        initSCSPTestMode();
        initCheckFrequency();
        initBackgroundUpdateMode();
        initPlaystoreUpdateMode();
        // Both file areas receive the saved state, so a recreated screen can show restored names
        // instead of reading storage again.
        initLocalInstallationTestMode(savedInstanceState);
        initGWConfigTestMode(savedInstanceState);

        launchContactUsButton.setOnClickListener(this::openContactUs);
    }

    private void initGWConfigTestMode(Bundle savedInstanceState) {
        // A restored non-null name is shown at once. Otherwise the stored config is read on a
        // worker thread with the flag true, and onSavedFilesLoaded fills the views later.
        if (savedInstanceState != null) {
            gwConfigFile = savedInstanceState.getString("gw_config_file");
            if (gwConfigFile != null) {
                gwConfigFileName.setText(gwConfigFile);
            } else {
                loadAllSavedFilesFromAppStorage(true);
            }
        } else {
            loadAllSavedFilesFromAppStorage(true);
        }

        getGwConfigTitle.setOnClickListener(this::pickGwConfig);
        clearGwConfigButton.setOnClickListener(this::clearGwConfigClick);
    }

    private void initCheckFrequency() {
        AppCompatRadioButton frequentlyCheckTestMode = findViewById(R.id.radio_button_item_3);
        AppCompatRadioButton sometimesCheckTestMode = findViewById(R.id.radio_button_item_2);
        AppCompatRadioButton noTestMode = findViewById(R.id.radio_button_item_1);

        // If any of the three buttons is missing from the layout, none of them is initialised or
        // given a listener.
        if (noTestMode != null && sometimesCheckTestMode != null && frequentlyCheckTestMode != null) {
            // The sometimes flag is tested before the frequent one, so when both are set the
            // sometimes button is the one shown as checked.
            if (UpdateUtil.isSometimesUpdateCheckNeeded()) {
                sometimesCheckTestMode.setChecked(true);
            } else if (UpdateUtil.isFrequentUpdateCheckNeeded()) {
                frequentlyCheckTestMode.setChecked(true);
            } else {
                noTestMode.setChecked(true);
            }

            // Each handler gets the clicked button first and the other two after it. It checks
            // only the first, unchecks the rest and writes both flags.
            noTestMode.setOnClickListener(v -> selectNoUpdateCheck(noTestMode, sometimesCheckTestMode, frequentlyCheckTestMode, v));
            sometimesCheckTestMode.setOnClickListener(v -> selectSometimesUpdateCheck(sometimesCheckTestMode, noTestMode, frequentlyCheckTestMode, v));
            frequentlyCheckTestMode.setOnClickListener(v -> selectFrequentUpdateCheck(frequentlyCheckTestMode, noTestMode, sometimesCheckTestMode, v));
        }
    }

    private void initLocalInstallationTestMode(Bundle savedInstanceState) {
        copiedFileNames = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (savedInstanceState != null) {
            // Restored names are added to the new list and shown straight away. With no saved
            // state, or no saved list, the stored files are loaded in the background instead.
            ArrayList<String> restoredFiles = savedInstanceState.getStringArrayList("file_list");
            if (restoredFiles != null) {
                copiedFileNames.addAll(restoredFiles);
                adapter.updateList(copiedFileNames);
            } else {
                loadAllSavedFilesFromAppStorage(false);
            }
        }
        else {
            loadAllSavedFilesFromAppStorage(false);
        }

        AppCompatRadioButton noLocalOrFakeServerTestMode = findViewById(R.id.radio_button_item_none);
        AppCompatRadioButton localInstallTestMode = findViewById(R.id.radio_button_item_local_mode);
        AppCompatRadioButton fakeServerTestMode = findViewById(R.id.radio_button_item_fake_server);

        if (noLocalOrFakeServerTestMode != null && localInstallTestMode != null && fakeServerTestMode != null) {
            // Local mode is tested before fake-server mode, so if both flags are set the local
            // button is checked.
            if (UpdateUtil.isLocalUpdateTestModeEnabled()) {
                localInstallTestMode.setChecked(true);
            } else if (UpdateUtil.isFakeServerMode()) {
                fakeServerTestMode.setChecked(true);
            } else {
                noLocalOrFakeServerTestMode.setChecked(true);
            }

            noLocalOrFakeServerTestMode.setOnClickListener(v -> selectNoneMode(noLocalOrFakeServerTestMode, localInstallTestMode, fakeServerTestMode, v));
            localInstallTestMode.setOnClickListener(v -> selectLocalInstallMode(localInstallTestMode, noLocalOrFakeServerTestMode, fakeServerTestMode, v));
            fakeServerTestMode.setOnClickListener(v -> selectFakeServerMode(fakeServerTestMode, noLocalOrFakeServerTestMode, localInstallTestMode, v));
        }

        // At this point the enabled state reflects only restored names. After a background load,
        // syncList sets it again from what storage returned.
        clearFilesButton.setEnabled(!copiedFileNames.isEmpty());
        clearFilesButton.setOnClickListener(this::clearFilesClick);
    }

    private void initPlaystoreUpdateMode() {
        SeslSwitchBar playStoreSwitch = findViewById(R.id.play_store_update_mode);

        if (playStoreSwitch != null) {
            playStoreSwitch.setSwitchBarText(R.string.test_mode_playstore_update_test_mode, R.string.test_mode_playstore_update_test_mode);
            // The checked state is set before any listener is attached, so this initial value is
            // not written back to TestModeUtils.
            playStoreSwitch.setChecked(UpdateUtil.isPlayStoreTestMode());

            // A click on the bar toggles the inner switch, and only the switch's change listener
            // stores the flag. A bar click and a direct switch tap therefore take the same path.
            if (playStoreSwitch.getSwitch() != null) {
                playStoreSwitch.setOnClickListener(v -> togglePlaystoreSwitch(playStoreSwitch, v));
                playStoreSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onPlaystoreChanged(playStoreSwitch, buttonView, isChecked));
            }
        }
    }

    private void initQAStoreMode() {
        SeslSwitchBar qaStoreSwitch = findViewById(R.id.qa_store_mode);

        if (qaStoreSwitch != null) {
            qaStoreSwitch.setSwitchBarText(R.string.test_mode_qa_store_mode, R.string.test_mode_qa_store_mode);
            // Reads the start state from UpdateUtil but stores changes through TestModeUtils under
            // QA_STORE.
            qaStoreSwitch.setChecked(UpdateUtil.isGWQATestMode());

            if (qaStoreSwitch.getSwitch() != null) {
                qaStoreSwitch.setOnClickListener(v -> toggleQaStoreSwitch(qaStoreSwitch, v));
                qaStoreSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onQaStoreChanged(qaStoreSwitch, buttonView, isChecked));
            }
        }
    }

    private void initSCSPTestMode() {
        SeslSwitchBar scspSwitch = findViewById(R.id.scsp_test_mode);

        if (scspSwitch != null) {
            scspSwitch.setSwitchBarText(R.string.test_mode_scsp_test_mode, R.string.test_mode_scsp_test_mode);
            // Unlike the other switches, the start state is read from the same TestModeUtils key,
            // FREQUENT_SCSP_CHECK, that onScspChanged writes.
            scspSwitch.setChecked(TestModeUtils.getTestSettingsValue(TestModeUtils.Mode.FREQUENT_SCSP_CHECK, false));

            if (scspSwitch.getSwitch() != null) {
                scspSwitch.setOnClickListener(v -> toggleScspSwitch(scspSwitch, v));
                scspSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onScspChanged(scspSwitch, buttonView, isChecked));
            }
        }
    }

    private void initBackgroundUpdateMode() {
        SeslSwitchBar backgroundUpdateSwitch = findViewById(R.id.background_update_mode);

        if (backgroundUpdateSwitch != null) {
            backgroundUpdateSwitch.setSwitchBarText(R.string.test_mode_background_update_test_mode, R.string.test_mode_background_update_test_mode);
            // Reads the start state from UpdateUtil and stores changes under BACKGROUND_UPDATE.
            backgroundUpdateSwitch.setChecked(UpdateUtil.isBackgroundTestMode());

            if (backgroundUpdateSwitch.getSwitch() != null) {
                backgroundUpdateSwitch.setOnClickListener(v -> toggleBackgroundSwitch(backgroundUpdateSwitch, v));
                backgroundUpdateSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onBackgroundChanged(backgroundUpdateSwitch, buttonView, isChecked));
            }
        }
    }

    private void openContactUs(View v) {
        Intent intent = new Intent(this, ContactUsSelectDeviceActivity.class);
        // NEW_TASK together with MULTIPLE_TASK starts the device picker in a task of its own
        // rather than stacking it on this screen's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    private void launchAppIoTask(View v) {
        LogFlusher logFlusher = LogFlusher.INSTANCE;
        CoroutineScope ioScope = GlobalData.INSTANCE.getAppIOScope();
        // With no app IO scope the click does nothing.
        if (ioScope != null) {
            // Runs the block on the app's IO coroutine scope: it writes the app log to its file
            BuildersKt.launch(ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                logFlusher.writeLogs();
                return Unit.INSTANCE;
            });
        }
    }

    private static void toggleScspSwitch(SeslSwitchBar SCSPSwitchBar, View view) {
        SCSPSwitchBar.getSwitch().toggle();
    }

    private static void onScspChanged(SeslSwitchBar SCSPSwitchBar, CompoundButton buttonView, boolean isChecked) {
        // Updates the label and background for the new state before storing the flag. It runs both
        // after a bar click, through toggle, and after a direct tap on the switch.
        SCSPSwitchBar.setTextViewLabelAndBackground(isChecked, isChecked);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_SCSP_CHECK, isChecked);
    }

    private static void toggleQaStoreSwitch(SeslSwitchBar qaStoreSwitchBar, View view) {
        qaStoreSwitchBar.getSwitch().toggle();
    }

    private static void onQaStoreChanged(SeslSwitchBar qaStoreSwitchBar, CompoundButton buttonView, boolean isChecked) {
        qaStoreSwitchBar.setTextViewLabelAndBackground(isChecked, isChecked);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.QA_STORE, isChecked);
    }

    private static void onPlaystoreChanged(SeslSwitchBar playStoreSwitchBar, CompoundButton buttonView, boolean isChecked) {
        playStoreSwitchBar.setTextViewLabelAndBackground(isChecked, isChecked);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.PLAY_STORE_UPDATE, isChecked);
    }

    private static void onBackgroundChanged(SeslSwitchBar backgroundUpdateSwitchBar, CompoundButton buttonView, boolean isChecked) {
        backgroundUpdateSwitchBar.setTextViewLabelAndBackground(isChecked, isChecked);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.BACKGROUND_UPDATE, isChecked);
    }

    private static void toggleBackgroundSwitch(SeslSwitchBar backgroundUpdateSwitchBar, View view) {
        backgroundUpdateSwitchBar.getSwitch().toggle();
    }

    private static void togglePlaystoreSwitch(SeslSwitchBar playStoreSwitchBar, View view) {
        playStoreSwitchBar.getSwitch().toggle();
    }

    private static void selectNoUpdateCheck(
            AppCompatRadioButton noButton,
            AppCompatRadioButton sometimesButton,
            AppCompatRadioButton frequentButton,
            View v) {

        noButton.setChecked(true);
        sometimesButton.setChecked(false);
        frequentButton.setChecked(false);

        // Both flags false is what means no update checking. Each of the three handlers writes
        // both keys, so after any click at most one of them is true.
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, false);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, false);
    }

    private static void selectSometimesUpdateCheck(
            AppCompatRadioButton sometimesButton,
            AppCompatRadioButton noButton,
            AppCompatRadioButton frequentButton,
            View v) {

        sometimesButton.setChecked(true);
        noButton.setChecked(false);
        frequentButton.setChecked(false);

        // Clears the frequent flag and sets the sometimes flag, leaving only SOMETIME_UPDATE_CHECK
        // true.
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, false);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, true);
    }

    private static void selectFrequentUpdateCheck(
            AppCompatRadioButton frequentButton,
            AppCompatRadioButton noButton,
            AppCompatRadioButton sometimesButton,
            View v) {

        frequentButton.setChecked(true);
        noButton.setChecked(false);
        sometimesButton.setChecked(false);

        // Sets the frequent flag and clears the sometimes flag, leaving only FREQUENT_UPDATE_CHECK
        // true.
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, true);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, false);
    }

    private void selectNoneMode(
            AppCompatRadioButton noButton,
            AppCompatRadioButton localButton,
            AppCompatRadioButton fakeServerButton,
            View v) {

        noButton.setChecked(true);
        localButton.setChecked(false);
        fakeServerButton.setChecked(false);

        // Turns off both local and fake-server modes.
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, false);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, false);

        // Only the shown list is emptied. The stored files, copiedFileNames and the clear button's
        // state stay as they were.
        adapter.updateList(new ArrayList<>());
    }

    private void selectLocalInstallMode(
            AppCompatRadioButton localButton,
            AppCompatRadioButton noButton,
            AppCompatRadioButton fakeServerButton,
            View v) {

        localButton.setChecked(true);
        noButton.setChecked(false);
        fakeServerButton.setChecked(false);

        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, true);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, false);

        // Reloads the stored list in the background and opens the picker at once. The chosen files
        // come back through onActivityResult with REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK.
        loadAllSavedFilesFromAppStorage(false);
        openFilePicker("*/*", REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK);
    }

    private void selectFakeServerMode(
            AppCompatRadioButton fakeServerButton,
            AppCompatRadioButton noButton,
            AppCompatRadioButton localButton,
            View v) {

        fakeServerButton.setChecked(true);
        noButton.setChecked(false);
        localButton.setChecked(false);

        // Uses the same storage path and picker as local mode, and only the two flags differ, so
        // both modes share one file list.
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, false);
        TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, true);

        loadAllSavedFilesFromAppStorage(false);
        openFilePicker("*/*", REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK);
    }

    private void pickGwConfig(View v) {
        // Limits the picker to JSON documents. With this request code, openFilePicker also allows
        // only a single selection.
        openFilePicker("application/json", REQUEST_FILE_GW_CONFIG);
    }

    private void clearGwConfigClick(View v) {
        // true selects the GW config storage path, so only the config is deleted and the file list
        // is left alone.
        clearAllSavedFilesFromAppStorage(true);
    }

    private void clearFilesClick(View v) {
        // false selects the file-list storage path, so only the list files are deleted and the GW
        // config is kept.
        clearAllSavedFilesFromAppStorage(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Writes the two keys that the init methods read back. An empty gwConfigFile is saved as
        // is and, on restore, is shown as an empty name rather than triggering a load.
        outState.putStringArrayList("file_list", copiedFileNames);
        outState.putString("gw_config_file", gwConfigFile);
    }

    private void onFilesCopied(List copied, Boolean isGwConfigTestMode, ArrayList updatedList) {
        // Runs on the UI thread after a pick. If at least one file was copied, the views are
        // synced with the full stored list read afterwards, not only the new files. Otherwise a
        // toast appears and the views keep their state.
        if (!copied.isEmpty()) {
            syncList(isGwConfigTestMode, updatedList);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No files copied", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSavedFilesCleared(Boolean isGwConfigTestMode) {
        progressBar.setVisibility(View.GONE);
        // The GW branch empties the name, disables its clear button and hides the label. The list
        // branch clears copiedFileNames in place and disables the clear button, since the list is
        // now empty.
        if (isGwConfigTestMode) {
            gwConfigFile = "";
            clearGwConfigButton.setEnabled(false);
            gwConfigFileName.setText(gwConfigFile);
            gwConfigFileName.setVisibility(View.GONE);
        } else {
            copiedFileNames.clear();
            adapter.updateList(copiedFileNames);
            clearFilesButton.setEnabled(!copiedFileNames.isEmpty());
        }
    }

    private void onSavedFilesLoaded(Boolean isGwConfigTestMode, ArrayList savedFilesList) {
        // Shares syncList with the copy path, so a load and a pick update the views the same way.
        syncList(isGwConfigTestMode, savedFilesList);
        progressBar.setVisibility(View.GONE);
    }

    private void syncList(Boolean isGwConfigTestMode, ArrayList<String> savedFilesList) {
        if (isGwConfigTestMode) {
            // Only the first stored name is used. For example, ["a.json", "b.json"] shows
            // "a.json", while an empty list gives "", which disables the clear button and hides
            // the label.
            gwConfigFile = savedFilesList.isEmpty() ? "" : savedFilesList.get(0);
            clearGwConfigButton.setEnabled(!gwConfigFile.isEmpty());
            gwConfigFileName.setText(gwConfigFile);
            gwConfigFileName.setVisibility(gwConfigFile.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            if (copiedFileNames != null) {
                // Clearing before addAll replaces the names instead of appending, so repeated
                // loads do not duplicate entries.
                copiedFileNames.clear();
                copiedFileNames.addAll(savedFilesList);
                adapter.updateList(copiedFileNames);
                clearFilesButton.setEnabled(!copiedFileNames.isEmpty());
            }
        }
    }

    private void handlePickerResult(int requestCode, Intent data) {
        // Runs on the worker thread started by onActivityResult. The request code alone decides
        // whether the GW path or the list path is used.
        Boolean isGwConfigTestMode = (requestCode == REQUEST_FILE_GW_CONFIG);
        // Passes a fixed file-name string to getSelectedFiles for the GW config and an empty
        // string for the list.
        String filePrefix = isGwConfigTestMode ? "galaxy_wearable_configuration.json" : "";

        List copied = TestFileUtils.getSelectedFiles(data, DebugActivity.this, filePrefix, TestFileUtils.getFilePath(isGwConfigTestMode));
        // The whole storage directory is read again after copying, so the UI receives every saved
        // file and not only the ones just picked.
        ArrayList updatedList = TestFileUtils.getAllSavedFilesFromAppStorage(getApplicationContext(), TestFileUtils.getFilePath(isGwConfigTestMode));

        // Views may only be touched on the UI thread, so both results are posted there together.
        runOnUiThread(() -> onFilesCopied(copied, isGwConfigTestMode, updatedList));
    }

    private void runLoadAllSavedFiles(Boolean isGwTest) {
        // Worker-thread half of loadAllSavedFilesFromAppStorage. It reads the stored names for the
        // chosen path and posts them to onSavedFilesLoaded.
        ArrayList list = TestFileUtils.getAllSavedFilesFromAppStorage(getApplicationContext(), TestFileUtils.getFilePath(isGwTest));

        AppLogger.i(TAG, "filesloaded");
        runOnUiThread(() -> onSavedFilesLoaded(isGwTest, list));
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int statusBarHeight = UIUtils.getStatusBarHeight(this, windowInsets);
        int navigationBarHeight = UIUtils.getNavigationBarHeight(this, windowInsets);
        // Keeps the start and end padding and replaces the top and bottom padding with the bar
        // heights. The insets are returned unchanged.
        view.setPadding(view.getPaddingStart(), statusBarHeight, view.getPaddingEnd(), navigationBarHeight);
        return windowInsets;
    }

    private void loadAllSavedFilesFromAppStorage(Boolean isGwTest) {
        // Shows the progress bar before the thread starts. The matching UI callback hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> runLoadAllSavedFiles(isGwTest)).start();
    }

    private void clearAllSavedFilesFromAppStorage(Boolean isGwTest) {
        // Same show-then-thread pattern as loading. onSavedFilesCleared hides the bar and resets
        // the views.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> runClearSavedFiles(isGwTest)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent getData) {
        super.onActivityResult(requestCode, resultCode, getData);

        // Ignores cancelled picks, null data and any other request code. Copying runs on a new
        // thread so that the UI thread is not blocked.
        if ((requestCode == REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK || requestCode == REQUEST_FILE_GW_CONFIG) && resultCode == RESULT_OK && getData != null) {
            progressBar.setVisibility(View.VISIBLE);
            new Thread(() -> handlePickerResult(requestCode, getData)).start();
        }
    }

    private void runClearSavedFiles(Boolean isGwTest) {
        // Deletes the stored files for the chosen path, then posts to onSavedFilesCleared, which
        // resets only the views for that same path.
        TestFileUtils.clearAllSavedFilesFromAppStorage(getApplicationContext(), TestFileUtils.getFilePath(isGwTest));
        AppLogger.i(TAG, "filesDeleted");

        runOnUiThread(() -> onSavedFilesCleared(isGwTest));
    }

    private void openFilePicker(String type, int requestCode) {
        Intent getIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        getIntent.setType(type);
        // Multiple selection is allowed for every request except the GW config, which takes a
        // single file.
        getIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, requestCode != REQUEST_FILE_GW_CONFIG);
        // CATEGORY_OPENABLE limits the results to documents that can be opened as streams.
        getIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // The same chooser title is used for both request codes.
        Intent pickIntent = Intent.createChooser(getIntent, "Select APK files");
        startActivityForResult(pickIntent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Relabels the log button only when the first requested permission was granted. A
            // denial or an empty result leaves the button unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLogButton.setText("Storage Granted");
                getLogButton.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission reported as denied, and true when none is,
            // which includes an empty array.
            if (ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


}
