/*
 * Debug screen that lets a tester switch update-related test modes and stage files in app storage
 * for local-install and configuration tests. onCreate wires each section through an init method:
 * switch bars and radio groups read their state from UpdateUtil or TestModeUtils, and user changes
 * are written back through TestModeUtils. File work (loading, clearing, copying picked files) runs
 * on a new thread, and the results are posted back with runOnUiThread. The copiedFileNames and
 * gwConfigFile fields mirror what is on disk, and they are restored from the saved-state bundle
 * when it holds them.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.global.utils.TestFileUtils;
import com.samsung.android.app.global.utils.TestModeUtils;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.util.UIUtils;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.welcome.FileAdapter;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import java.util.ArrayList;
import java.util.List;

import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.watchmanager.setupwizard.permission.PermissionUtils;

public class DebugActivity extends AppCompatActivity {

  private static final String TAG = "DebugActivity";

  /**
   * One-entry array holding the write-external-storage permission; the code here checks and
   * requests through the PERMISSIONS instance field instead.
   */
  public static final String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * Request codes: 1000 tags the permission request, 1001 the multi-file picker for local or
   * fake-server files, and 1002 the single JSON picker for the config file. onActivityResult
   * accepts only the last two.
   */
  static final int PERMISSIONS_REQUEST_CODE = 1000;
  private static final int REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK = 1001;
  private static final int REQUEST_FILE_GW_CONFIG = 1002;

  private FileAdapter adapter;
  private TextView getGwConfigTitle;
  private TextView gwConfigFileName;
  private Button mStoragePermissionButton;
  private RecyclerView recyclerView;
  private CompatProgressBar progressBar;
  private Button clearFilesButton;
  private Button clearGwConfigButton;

  /**
   * Name of the stored config file; syncList and onFilesCleared set it to "" when none is stored,
   * which hides the name view and disables its clear button.
   */
  private String gwConfigFile;

  /**
   * Set once in onCreate from hasPermissions; the click handler reads it to decide between showing
   * a toast and requesting the permission.
   */
  private boolean mIsStoragePermissionGranted = false;

  /**
   * Backing list for the file RecyclerView; it is reassigned in initLocalInstallationTestMode,
   * then cleared and refilled in place, and each change is pushed to the adapter with updateList.
   */
  private ArrayList<String> copiedFileNames = new ArrayList<>();

  /**
   * Permissions checked by hasPermissions and requested with PERMISSIONS_REQUEST_CODE; its single
   * entry is what lets onRequestPermissionsResult look only at grantResults[0].
   */
  String[] PERMISSIONS =
      new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
      };

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_debug_activity);
    getWindow().getDecorView().setOnApplyWindowInsetsListener(DebugActivity::applyWindowInsets);

    mStoragePermissionButton = findViewById(R.id.get_storage_permission_button);
    adapter = new FileAdapter(copiedFileNames);
    recyclerView = findViewById(R.id.apk_list);
    progressBar = findViewById(R.id.progress_bar);
    clearFilesButton = findViewById(R.id.clear_file_button);
    getGwConfigTitle = findViewById(R.id.gw_config);
    clearGwConfigButton = findViewById(R.id.clear_gw_config_button);
    gwConfigFileName = findViewById(R.id.gw_config_file_name);

    // The assignment inside the condition records the current grant state, and the branch relabels
    // the button in red when the permission is already held.
    if (mIsStoragePermissionGranted = hasPermissions(PERMISSIONS)) {
      mStoragePermissionButton.setText("Storage Granted");
      mStoragePermissionButton.setTextColor(Color.RED);
    }

    mStoragePermissionButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mIsStoragePermissionGranted) {
              Toast.makeText(
                      DebugActivity.this, "Storage permission is granted already", Toast.LENGTH_SHORT)
                  .show();
            } else {
              requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST_CODE);
            }
          }
        });

    // The init calls must run after the findViewById lookups above, because
    // initLocalInstallationTestMode and initGWConfigTestMode use the stored view fields directly.
    initQAStoreMode();
    initSCSPTestMode();
    initCheckFrequency();
    initBackgroundUpdateMode();
    initPlaystoreUpdateMode();
    // Both calls receive the restore bundle. With no bundle, each starts its own background load,
    // one for the file list and one for the config file, and each result is applied only to its
    // own section.
    initLocalInstallationTestMode(savedInstanceState);
    initGWConfigTestMode(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    // These keys are read back by initLocalInstallationTestMode and initGWConfigTestMode; a
    // missing key there triggers a reload from app storage instead.
    outState.putStringArrayList("file_list", copiedFileNames);
    outState.putString("gw_config_file", gwConfigFile);
  }

  /**
   * Returns false at the first permission reported as denied and true otherwise, so an empty array
   * yields true.
   */
  private boolean hasPermissions(String[] permissions) {
    for (String permission : permissions) {
      if (PermissionUtils.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PERMISSIONS_REQUEST_CODE:
        {
          // Only the first result is checked, which matches the one-entry PERMISSIONS array. An
          // empty result array, as when the dialog is dismissed, leaves the button unchanged.
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mStoragePermissionButton.setText("Storage Granted");
            mStoragePermissionButton.setTextColor(Color.RED);
          }
          break;
        }
      default:
    }
  }

  private void initQAStoreMode() {
    SeslSwitchBar qaStoreMode = findViewById(R.id.qa_store_mode);
    if (qaStoreMode != null) {
      qaStoreMode.setSwitchBarText(R.string.test_mode_qa_store_mode, R.string.test_mode_qa_store_mode);
      // The initial state is applied before the listener below is attached, so restoring the UI
      // does not write the value back into the test settings.
      qaStoreMode.setChecked(UpdateUtil.isGWQATestMode());
      if (qaStoreMode.getSwitch() != null) {
        // Tapping anywhere on the bar toggles the inner switch, so bar taps and switch taps both
        // end in the same checked-change listener.
        qaStoreMode.setOnClickListener(v -> qaStoreMode.getSwitch().toggle());
        qaStoreMode
            .getSwitch()
            .setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                  qaStoreMode.setTextViewLabelAndBackground(isChecked);
                  // The new state is persisted immediately and also drives the bar's label and
                  // background.
                  TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.QA_STORE, isChecked);
                });
      }
    }
  }

  private void initSCSPTestMode() {
    SeslSwitchBar scspTestMode = findViewById(R.id.scsp_test_mode);
    if (scspTestMode != null) {
      scspTestMode.setSwitchBarText(
          R.string.test_mode_scsp_test_mode, R.string.test_mode_scsp_test_mode);
      // The stored value defaults to false when no frequent-check setting has been saved.
      scspTestMode.setChecked(
          TestModeUtils.getTestSettingsValue(TestModeUtils.Mode.FREQUENT_SCSP_CHECK, false));
      if (scspTestMode.getSwitch() != null) {
        scspTestMode.setOnClickListener(v -> scspTestMode.getSwitch().toggle());
        scspTestMode
            .getSwitch()
            .setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                  scspTestMode.setTextViewLabelAndBackground(isChecked);
                  TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_SCSP_CHECK, isChecked);
                });
      }
    }
  }

  private void initCheckFrequency() {
    AppCompatRadioButton checkNeverBtn = findViewById(R.id.radio_button_item_1);
    AppCompatRadioButton checkSometimesBtn = findViewById(R.id.radio_button_item_2);
    AppCompatRadioButton checkFrequentlyBtn = findViewById(R.id.radio_button_item_3);
    if (checkNeverBtn != null && checkSometimesBtn != null && checkFrequentlyBtn != null) {
      // If both flags are true, "sometimes" wins because it is tested first; when neither is true,
      // "never" is selected.
      if (UpdateUtil.isSometimesUpdateCheckNeeded()) {
        checkSometimesBtn.setChecked(true);
      } else if (UpdateUtil.isFrequentUpdateCheckNeeded()) {
        checkFrequentlyBtn.setChecked(true);
      } else {
        checkNeverBtn.setChecked(true);
      }
      // The buttons are grouped by these handlers, not by a RadioGroup; each handler checks its
      // own button and unchecks the other two.
      checkNeverBtn.setOnClickListener(
          v -> selectFrequentNever(checkNeverBtn, checkSometimesBtn, checkFrequentlyBtn, v));
      checkSometimesBtn.setOnClickListener(
          v -> selectSometimesCheck(checkSometimesBtn, checkNeverBtn, checkFrequentlyBtn, v));
      checkFrequentlyBtn.setOnClickListener(
          v -> selectFrequentCheck(checkFrequentlyBtn, checkNeverBtn, checkSometimesBtn, v));
    }
  }

  private void initBackgroundUpdateMode() {
    SeslSwitchBar backgroundUpdateModeSwitchBar = findViewById(R.id.background_update_mode);
    if (backgroundUpdateModeSwitchBar != null) {
      backgroundUpdateModeSwitchBar.setSwitchBarText(
          R.string.test_mode_background_update_test_mode,
          R.string.test_mode_background_update_test_mode);
      // The same order holds here: the stored state is applied first, then the bar-tap and
      // checked-change listeners are attached.
      backgroundUpdateModeSwitchBar.setChecked(UpdateUtil.isBackgroundTestMode());
      if (backgroundUpdateModeSwitchBar.getSwitch() != null) {
        backgroundUpdateModeSwitchBar.setOnClickListener(
            v -> backgroundUpdateModeSwitchBar.getSwitch().toggle());
        backgroundUpdateModeSwitchBar
            .getSwitch()
            .setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                  backgroundUpdateModeSwitchBar.setTextViewLabelAndBackground(isChecked);
                  TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.BACKGROUND_UPDATE, isChecked);
                });
      }
    }
  }

  private void initPlaystoreUpdateMode() {
    SeslSwitchBar psUpdateModeSwitchBar = findViewById(R.id.play_store_update_mode);
    if (psUpdateModeSwitchBar != null) {
      psUpdateModeSwitchBar.setSwitchBarText(
          R.string.test_mode_playstore_update_test_mode,
          R.string.test_mode_playstore_update_test_mode);
      psUpdateModeSwitchBar.setChecked(UpdateUtil.isPlayStoreTestMode());
      if (psUpdateModeSwitchBar.getSwitch() != null) {
        psUpdateModeSwitchBar.setOnClickListener(v -> psUpdateModeSwitchBar.getSwitch().toggle());
        psUpdateModeSwitchBar
            .getSwitch()
            .setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                  psUpdateModeSwitchBar.setTextViewLabelAndBackground(isChecked);
                  TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.PLAY_STORE_UPDATE, isChecked);
                });
      }
    }
  }

  private void initLocalInstallationTestMode(Bundle savedInstanceState) {
    // A fresh list replaces the one the adapter was constructed with; the adapter only sees this
    // list through the updateList calls below and in syncList.
    copiedFileNames = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    // Restored names are shown without touching disk. Otherwise the directory is read on a
    // background thread, and syncList fills the list when it finishes.
    if (savedInstanceState != null) {
      ArrayList<String> files = savedInstanceState.getStringArrayList("file_list");
      if (files != null) {
        copiedFileNames.addAll(files);
        adapter.updateList(copiedFileNames);
      } else {
        loadAllSavedFilesFromAppStorage(Boolean.FALSE);
      }
    } else {
      loadAllSavedFilesFromAppStorage(Boolean.FALSE);
    }

    AppCompatRadioButton localModeNoneBtn = findViewById(R.id.radio_button_item_none);
    AppCompatRadioButton localModeBtn = findViewById(R.id.radio_button_item_local_mode);
    AppCompatRadioButton fakeServerModeBtn = findViewById(R.id.radio_button_item_fake_server);
    if (localModeNoneBtn != null && localModeBtn != null && fakeServerModeBtn != null) {
      // Local mode takes precedence over fake-server mode if both flags are set, and "none" is the
      // fallback.
      if (UpdateUtil.isLocalUpdateTestModeEnabled()) {
        localModeBtn.setChecked(true);
      } else if (UpdateUtil.isFakeServerMode()) {
        fakeServerModeBtn.setChecked(true);
      } else {
        localModeNoneBtn.setChecked(true);
      }
      localModeNoneBtn.setOnClickListener(v -> selectLocalModeNone(localModeNoneBtn, localModeBtn, fakeServerModeBtn, v));
      localModeBtn.setOnClickListener(v -> selectLocalMode(localModeBtn, localModeNoneBtn, fakeServerModeBtn, v));
      fakeServerModeBtn.setOnClickListener(v -> selectFakeServer(fakeServerModeBtn, localModeNoneBtn, localModeBtn, v));
    }
    // This reflects only the restored names; after an asynchronous load, syncList recomputes the
    // enabled state.
    clearFilesButton.setEnabled(!copiedFileNames.isEmpty());
    clearFilesButton.setOnClickListener(this::clearLocalFiles);
  }

  private void initGWConfigTestMode(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      String file = savedInstanceState.getString("gw_config_file");
      // A saved null name, or a bundle without the key, falls back to reading the config directory
      // from app storage.
      if (file != null) {
        gwConfigFile = file;
        gwConfigFileName.setText(gwConfigFile);
      } else {
        loadAllSavedFilesFromAppStorage(Boolean.TRUE);
      }
    } else {
      loadAllSavedFilesFromAppStorage(Boolean.TRUE);
    }
    getGwConfigTitle.setOnClickListener(this::pickGwConfigFile);
    clearGwConfigButton.setOnClickListener(this::clearGwConfigFile);
  }

  // Pads the root view below the status bar and, on newer releases, above the navigation bar.
  private static WindowInsets applyWindowInsets(View v, WindowInsets insets) {
    final int statusBarHeight = UIUtils.getStatusBarHeight(insets);
    final int bottomHeight;
    if (Build.VERSION.SDK_INT >= 35) {
      bottomHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    } else {
      bottomHeight = 0;
    }
    v.setPadding(
        v.getPaddingStart(),
        statusBarHeight,
        v.getPaddingEnd(),
        bottomHeight);
    return insets;
  }

  /**
   * Shows the progress bar on the calling (UI) thread before starting the work; handleLoadedFiles
   * hides it again on the UI thread.
   */
  private void loadAllSavedFilesFromAppStorage(final Boolean isFileSelectionForGwConfig) {
    progressBar.setVisibility(View.VISIBLE);
    new Thread(() -> loadFilesInBackground(isFileSelectionForGwConfig)).start();
  }

  /**
   * Mirrors the load path: the spinner is shown here, deletion runs on a new thread, and
   * onFilesCleared hides the spinner.
   */
  private void clearAllSavedFilesFromAppStorage(final Boolean isFileSelectionForGwConfig) {
    progressBar.setVisibility(View.VISIBLE);
    new Thread(() -> clearFilesInBackground(isFileSelectionForGwConfig)).start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results for other request codes, cancelled pickers and a null Intent are ignored; in those
    // cases the progress bar is never shown.
    if ((requestCode == REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK
            || requestCode == REQUEST_FILE_GW_CONFIG)
        && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        progressBar.setVisibility(View.VISIBLE);
        // Copying the picked content happens off the main thread in processActivityResult.
        new Thread(() -> processActivityResult(requestCode, data)).start();
      }
    }
  }

  /**
   * The config section keeps only the first listed file. For example, ["a.json", "b.json"] shows
   * "a.json", and an empty list gives "", which disables the clear button and hides the name.
   */
  private void syncList(Boolean isFileSelectionForGwConfig, ArrayList<String> list) {
    if (isFileSelectionForGwConfig) {
      gwConfigFile = list.isEmpty() ? "" : list.get(0);
      clearGwConfigButton.setEnabled(!gwConfigFile.isEmpty());
      gwConfigFileName.setText(gwConfigFile);
      gwConfigFileName.setVisibility(gwConfigFile.isEmpty() ? View.GONE : View.VISIBLE);
    } else {
      // The list is refilled in place so that copiedFileNames stays the same object that was last
      // handed to the adapter.
      if (copiedFileNames != null) {
        copiedFileNames.clear();
        copiedFileNames.addAll(list);
        adapter.updateList(copiedFileNames);
        clearFilesButton.setEnabled(!copiedFileNames.isEmpty());
      }
    }
  }

  private void handleLoadedFiles(Boolean isFileSelectionForGwConfig, ArrayList<String> list) {
    syncList(isFileSelectionForGwConfig, list);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * The directory listing is applied only when at least one file was selected; otherwise only a
   * toast is shown.
   */
  private void syncSelectedFiles(List<String> selectedFiles, Boolean isFileSelectionForGwConfig, ArrayList<String> list) {
    if (!selectedFiles.isEmpty()) {
      syncList(isFileSelectionForGwConfig, list);
      progressBar.setVisibility(View.GONE);
    } else {
      Toast.makeText(this, "No files copied", Toast.LENGTH_SHORT).show();
    }
  }

  private void openFilePicker(String mimeType, int requestCode) {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType(mimeType);
    // Multiple selection is allowed for every request except the config file, so the config picker
    // returns at most one document.
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, requestCode != REQUEST_FILE_GW_CONFIG);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // The request code comes back in onActivityResult, where it decides which storage path and
    // display section the copied files go to.
    startActivityForResult(Intent.createChooser(intent, "Select APK files"), requestCode);
  }

  private void clearGwConfigFile(View v) {
    clearAllSavedFilesFromAppStorage(Boolean.TRUE);
  }

  private void pickGwConfigFile(View v) {
    openFilePicker("application/json", REQUEST_FILE_GW_CONFIG);
  }

  /**
   * Leaves local and fake-server modes both off. Only the adapter is given an empty list;
   * copiedFileNames and the stored files are left as they are.
   */
  private void selectLocalModeNone(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, false);
    adapter.updateList(new ArrayList<>());
  }

  /**
   * Writes both flags so that local mode and fake-server mode are never on together. It then
   * reloads the stored files and opens the multi-file picker so more files can be added.
   */
  private void selectLocalMode(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, true);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, false);
    loadAllSavedFilesFromAppStorage(Boolean.FALSE);
    openFilePicker("*/*", REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK);
  }

  /**
   * Same flow as selectLocalMode with the flags swapped; both modes share the same picker request
   * code and the same file list.
   */
  private void selectFakeServer(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.LOCAL_UPDATE, false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FAKE_SERVER, true);
    loadAllSavedFilesFromAppStorage(Boolean.FALSE);
    openFilePicker("*/*", REQUEST_FILE_LIST_LOCAL_OR_FAKE_APK);
  }

  private void clearLocalFiles(View v) {
    clearAllSavedFilesFromAppStorage(Boolean.FALSE);
  }

  /**
   * Each frequency handler writes both flags, so at most one of frequent and sometimes is ever
   * true; "never" is both false.
   */
  private void selectFrequentNever(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, false);
  }

  private void selectSometimesCheck(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, true);
  }

  private void selectFrequentCheck(AppCompatRadioButton selectedBtn, AppCompatRadioButton otherOneBtn, AppCompatRadioButton anotherOneBtn, View v) {
    selectedBtn.setChecked(true);
    otherOneBtn.setChecked(false);
    anotherOneBtn.setChecked(false);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.FREQUENT_UPDATE_CHECK, true);
    TestModeUtils.setTestSettingsValue(TestModeUtils.Mode.SOMETIME_UPDATE_CHECK, false);
  }

  /**
   * Runs on the UI thread after deletion and resets only the section named by the flag, with no
   * re-read of the directory.
   */
  private void onFilesCleared(Boolean isFileSelectionForGwConfig) {
    progressBar.setVisibility(View.GONE);

    if (isFileSelectionForGwConfig) {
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

  private void clearFilesInBackground(Boolean isFileSelectionForGwConfig) {
    // TestFileUtils.getFilePath picks the storage location from the flag, so the config file and
    // the file list are stored and cleared separately.
    TestFileUtils.clearAllSavedFilesFromAppStorage(
        getApplicationContext(), TestFileUtils.getFilePath(isFileSelectionForGwConfig));
    AppLogger.i(TAG, "filesDeleted");
    runOnUiThread(() -> onFilesCleared(isFileSelectionForGwConfig));
  }

  /**
   * Runs on a worker thread and reads the directory selected by the flag; the result list is
   * handed to the UI thread, which applies it.
   */
  private void loadFilesInBackground(Boolean isFileSelectionForGwConfig) {
    ArrayList<String> currentFiles =
        TestFileUtils.getAllSavedFilesFromAppStorage(
            getApplicationContext(), TestFileUtils.getFilePath(isFileSelectionForGwConfig));
    AppLogger.i(TAG, "filesloaded");
    runOnUiThread(() -> handleLoadedFiles(isFileSelectionForGwConfig, currentFiles));
  }

  // Runs off the main thread: copies the picked files into app storage, then refreshes the UI.
  private void processActivityResult(int requestCode, Intent data) {
    // The request code decides the storage path: 1002 means the config file, and any other
    // accepted code means the file list.
    Boolean isFileSelectionForGwConfig = requestCode == REQUEST_FILE_GW_CONFIG;
    List<String> selectedFiles =
        TestFileUtils.getSelectedFiles(
            data,
            this,
            isFileSelectionForGwConfig ? "galaxy_wearable_configuration.json" : "",
            TestFileUtils.getFilePath(isFileSelectionForGwConfig));
    // The whole directory is re-read after copying, so the displayed list includes earlier files
    // and not just this pick.
    ArrayList<String> list =
        TestFileUtils.getAllSavedFilesFromAppStorage(
            getApplicationContext(), TestFileUtils.getFilePath(isFileSelectionForGwConfig));
    runOnUiThread(() -> syncSelectedFiles(selectedFiles, isFileSelectionForGwConfig, list));
  }
}
