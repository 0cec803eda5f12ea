/*
 * Gives typed, non-null access to the twenty-one required views of the layout_debug_activity
 * layout: switch bars, buttons, text views, a spinner, two card views, a recycler view, a scroll
 * view and a progress bar. inflate builds the tree from that layout and hands the root to bind.
 * bind looks each view up by id in a fixed order and, only if all are present, passes them with
 * the root to the private constructor. A missing view stops the lookups at once and throws
 * NullPointerException naming its id, so a partly filled binding is never returned; callers read
 * the public fields directly.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class LayoutDebugActivityBinding {
  /**
   * Exposed only through getRoot; bind casts the view it is given to ConstraintLayout before
   * storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView apkList;

  @NonNull
  public final SeslSwitchBar backgroundUpdateMode;

  @NonNull
  public final Button clearFileButton;

  @NonNull
  public final Button clearGwConfigButton;

  @NonNull
  public final Button contactUsLaunchButton;

  @NonNull
  public final TextView fileList;

  @NonNull
  public final Button getLog;

  @NonNull
  public final TextView guiTestMode;

  @NonNull
  public final Spinner guiTestSpinner;

  @NonNull
  public final TextView gwConfig;

  @NonNull
  public final TextView gwConfigFileName;

  @NonNull
  public final CardView localInstallationOptions;

  @NonNull
  public final TextView localInstallationTestMode;

  @NonNull
  public final SeslSwitchBar playStoreUpdateMode;

  @NonNull
  public final CompatProgressBar progressBar;

  @NonNull
  public final SeslSwitchBar qaStoreMode;

  @NonNull
  public final SeslSwitchBar scspTestMode;

  @NonNull
  public final NestedScrollView testModeScrollview;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView updateCheckFrequency;

  @NonNull
  public final CardView updateFrequencyOptions;

  private LayoutDebugActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView apkList, @NonNull SeslSwitchBar backgroundUpdateMode,
      @NonNull Button clearFileButton, @NonNull Button clearGwConfigButton,
      @NonNull Button contactUsLaunchButton, @NonNull TextView fileList, @NonNull Button getLog,
      @NonNull TextView guiTestMode, @NonNull Spinner guiTestSpinner, @NonNull TextView gwConfig,
      @NonNull TextView gwConfigFileName, @NonNull CardView localInstallationOptions,
      @NonNull TextView localInstallationTestMode, @NonNull SeslSwitchBar playStoreUpdateMode,
      @NonNull CompatProgressBar progressBar, @NonNull SeslSwitchBar qaStoreMode,
      @NonNull SeslSwitchBar scspTestMode, @NonNull NestedScrollView testModeScrollview,
      @NonNull TextView titleText, @NonNull TextView updateCheckFrequency,
      @NonNull CardView updateFrequencyOptions) {
    this.rootView = rootView;
    this.apkList = apkList;
    this.backgroundUpdateMode = backgroundUpdateMode;
    this.clearFileButton = clearFileButton;
    this.clearGwConfigButton = clearGwConfigButton;
    this.contactUsLaunchButton = contactUsLaunchButton;
    this.fileList = fileList;
    this.getLog = getLog;
    this.guiTestMode = guiTestMode;
    this.guiTestSpinner = guiTestSpinner;
    this.gwConfig = gwConfig;
    this.gwConfigFileName = gwConfigFileName;
    this.localInstallationOptions = localInstallationOptions;
    this.localInstallationTestMode = localInstallationTestMode;
    this.playStoreUpdateMode = playStoreUpdateMode;
    this.progressBar = progressBar;
    this.qaStoreMode = qaStoreMode;
    this.scspTestMode = scspTestMode;
    this.testModeScrollview = testModeScrollview;
    this.titleText = titleText;
    this.updateCheckFrequency = updateCheckFrequency;
    this.updateFrequencyOptions = updateFrequencyOptions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDebugActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDebugActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build the root's layout params; attachToRoot is
    // false so the returned view is the layout root, which bind needs rather than parent.
    View root = inflater.inflate(R.layout.layout_debug_activity, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDebugActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this labeled block to the throw after it, with id
    // holding the id just tried. For instance, if title_text is missing, the first eighteen
    // lookups succeed, id is set to R.id.title_text and the break fires. update_check_frequency
    // and update_frequency_options are never searched, so only that first gap in this order
    // appears in the message.
    missingId: {
      id = R.id.apk_list;
      // findChildViewById searches the views under rootView, so a view nested inside
      // testModeScrollview or a card view is still found; the cast throws ClassCastException if
      // the view with this id is not a RecyclerView.
      RecyclerView apkList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.apk_list);
      if (apkList == null) {
        break missingId;
      }

      id = R.id.background_update_mode;
      SeslSwitchBar backgroundUpdateMode = (SeslSwitchBar) ViewBindings.findChildViewById(rootView, R.id.background_update_mode);
      if (backgroundUpdateMode == null) {
        break missingId;
      }

      id = R.id.clear_file_button;
      Button clearFileButton = (Button) ViewBindings.findChildViewById(rootView, R.id.clear_file_button);
      if (clearFileButton == null) {
        break missingId;
      }

      id = R.id.clear_gw_config_button;
      Button clearGwConfigButton = (Button) ViewBindings.findChildViewById(rootView, R.id.clear_gw_config_button);
      if (clearGwConfigButton == null) {
        break missingId;
      }

      id = R.id.contact_us_launch_button;
      Button contactUsLaunchButton = (Button) ViewBindings.findChildViewById(rootView, R.id.contact_us_launch_button);
      if (contactUsLaunchButton == null) {
        break missingId;
      }

      id = R.id.file_list;
      TextView fileList = (TextView) ViewBindings.findChildViewById(rootView, R.id.file_list);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.get_log;
      Button getLog = (Button) ViewBindings.findChildViewById(rootView, R.id.get_log);
      if (getLog == null) {
        break missingId;
      }

      id = R.id.gui_test_mode;
      TextView guiTestMode = (TextView) ViewBindings.findChildViewById(rootView, R.id.gui_test_mode);
      if (guiTestMode == null) {
        break missingId;
      }

      id = R.id.gui_test_spinner;
      // Each cast matches the field's declared type; a layout that puts, say, a TextView under
      // this id fails with ClassCastException rather than the NullPointerException used for absent
      // views.
      Spinner guiTestSpinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.gui_test_spinner);
      if (guiTestSpinner == null) {
        break missingId;
      }

      id = R.id.gw_config;
      TextView gwConfig = (TextView) ViewBindings.findChildViewById(rootView, R.id.gw_config);
      if (gwConfig == null) {
        break missingId;
      }

      id = R.id.gw_config_file_name;
      TextView gwConfigFileName = (TextView) ViewBindings.findChildViewById(rootView, R.id.gw_config_file_name);
      if (gwConfigFileName == null) {
        break missingId;
      }

      id = R.id.local_installation_options;
      CardView localInstallationOptions = (CardView) ViewBindings.findChildViewById(rootView, R.id.local_installation_options);
      if (localInstallationOptions == null) {
        break missingId;
      }

      id = R.id.local_installation_test_mode;
      TextView localInstallationTestMode = (TextView) ViewBindings.findChildViewById(rootView, R.id.local_installation_test_mode);
      if (localInstallationTestMode == null) {
        break missingId;
      }

      id = R.id.play_store_update_mode;
      SeslSwitchBar playStoreUpdateMode = (SeslSwitchBar) ViewBindings.findChildViewById(rootView, R.id.play_store_update_mode);
      if (playStoreUpdateMode == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // Typed as CompatProgressBar, so the view in the layout must be that class or a subclass for
      // the cast to pass.
      CompatProgressBar progressBar = (CompatProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qa_store_mode;
      SeslSwitchBar qaStoreMode = (SeslSwitchBar) ViewBindings.findChildViewById(rootView, R.id.qa_store_mode);
      if (qaStoreMode == null) {
        break missingId;
      }

      id = R.id.scsp_test_mode;
      SeslSwitchBar scspTestMode = (SeslSwitchBar) ViewBindings.findChildViewById(rootView, R.id.scsp_test_mode);
      if (scspTestMode == null) {
        break missingId;
      }

      id = R.id.test_mode_scrollview;
      NestedScrollView testModeScrollview = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.test_mode_scrollview);
      if (testModeScrollview == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.update_check_frequency;
      TextView updateCheckFrequency = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_check_frequency);
      if (updateCheckFrequency == null) {
        break missingId;
      }

      id = R.id.update_frequency_options;
      CardView updateFrequencyOptions = (CardView) ViewBindings.findChildViewById(rootView, R.id.update_frequency_options);
      if (updateFrequencyOptions == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null; the root cast requires the
      // layout's top element to be a ConstraintLayout.
      return new LayoutDebugActivityBinding((ConstraintLayout) rootView, apkList,
          backgroundUpdateMode, clearFileButton, clearGwConfigButton, contactUsLaunchButton,
          fileList, getLog, guiTestMode, guiTestSpinner, gwConfig, gwConfigFileName,
          localInstallationOptions, localInstallationTestMode, playStoreUpdateMode, progressBar,
          qaStoreMode, scspTestMode, testModeScrollview, titleText, updateCheckFrequency,
          updateFrequencyOptions);
    }
    // Only reached by a break; getResourceName turns the last id tried into a full name of the
    // form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
