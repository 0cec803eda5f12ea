/*
 * Binds the contact_us_device_selection_item layout: a ConstraintLayout root with a divider view,
 * a device icon, a device name label and a select CheckBox. inflate creates the tree and passes it
 * to bind. bind looks up the four children in order and stops at the first absent one with a
 * NullPointerException naming it. A returned binding therefore holds all four references, fixed
 * for its lifetime.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class ContactUsDeviceSelectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the layout may use any view type for app_item_divider.
   */
  @NonNull
  public final View appItemDivider;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final CheckBox selectBtn;

  private ContactUsDeviceSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appItemDivider, @NonNull ImageView deviceIcon, @NonNull TextView deviceName,
      @NonNull CheckBox selectBtn) {
    this.rootView = rootView;
    this.appItemDivider = appItemDivider;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.selectBtn = selectBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsDeviceSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactUsDeviceSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A null parent together with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.contact_us_device_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactUsDeviceSelectionItemBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.app_item_divider;
      // No cast here, unlike the other lookups, so this one can fail only by absence, never with
      // ClassCastException.
      View appItemDivider = ViewBindings.findChildViewById(rootView, R.id.app_item_divider);
      if (appItemDivider == null) {
        break missingId;
      }

      id = R.id.deviceIcon;
      ImageView deviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.deviceIcon);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, R.id.deviceName);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.selectBtn;
      // A different widget type under selectBtn throws ClassCastException rather than the
      // missing-view error.
      CheckBox selectBtn = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.selectBtn);
      if (selectBtn == null) {
        break missingId;
      }

      return new ContactUsDeviceSelectionItemBinding((ConstraintLayout) rootView, appItemDivider,
          deviceIcon, deviceName, selectBtn);
    }
    // For example, if deviceName is absent, id was last set to R.id.deviceName, the selectBtn
    // lookup is skipped, and the message names deviceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
