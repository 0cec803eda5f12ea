/*
 * Binds the delete_plugin_package_item layout: a ConstraintLayout root with an ImageView and a
 * TextView under ids package_icon and package_name. inflate builds the tree and delegates to bind.
 * bind resolves the two children in order and returns a binding holding both, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class DeletePluginPackageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView packageIcon;

  @NonNull
  public final TextView packageName;

  private DeletePluginPackageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView packageIcon, @NonNull TextView packageName) {
    this.rootView = rootView;
    this.packageIcon = packageIcon;
    this.packageName = packageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletePluginPackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeletePluginPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the root. When attachToParent is true, it must be
    // non-null for addView below.
    View root = inflater.inflate(R.layout.delete_plugin_package_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeletePluginPackageItemBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    missingId: {
      // package_icon is checked first, so if both children are absent the message names
      // package_icon.
      id = R.id.package_icon;
      ImageView packageIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.package_icon);
      if (packageIcon == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = (TextView) ViewBindings.findChildViewById(rootView, R.id.package_name);
      if (packageName == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if bind received a root of another
      // type.
      return new DeletePluginPackageItemBinding((ConstraintLayout) rootView, packageIcon,
          packageName);
    }
    // Reached only after a break. id then holds whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
