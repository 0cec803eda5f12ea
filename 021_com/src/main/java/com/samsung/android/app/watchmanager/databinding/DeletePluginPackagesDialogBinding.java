/*
 * Binds the delete_plugin_packages_dialog layout: a LinearLayout root holding a ListView, a
 * TextView and a RelativeLayout under ids listview1, textview1 and uninstall_layout. inflate
 * creates the tree and hands it to bind. bind checks the three children in that order and either
 * returns a binding with every reference set or throws a NullPointerException naming the first
 * missing id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class DeletePluginPackagesDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listview1;

  @NonNull
  public final TextView textview1;

  @NonNull
  public final RelativeLayout uninstallLayout;

  private DeletePluginPackagesDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listview1, @NonNull TextView textview1,
      @NonNull RelativeLayout uninstallLayout) {
    this.rootView = rootView;
    this.listview1 = listview1;
    this.textview1 = textview1;
    this.uninstallLayout = uninstallLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletePluginPackagesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeletePluginPackagesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root matching layout params without attaching it. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.delete_plugin_packages_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeletePluginPackagesDialogBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // For example, if only uninstall_layout is absent, listview1 and textview1 resolve, id ends as
    // R.id.uninstall_layout, and the break skips construction so the message names
    // uninstall_layout.
    missingId: {
      id = R.id.listview1;
      ListView listview1 = (ListView) ViewBindings.findChildViewById(rootView, R.id.listview1);
      if (listview1 == null) {
        break missingId;
      }

      id = R.id.textview1;
      TextView textview1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textview1);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.uninstall_layout;
      // A non-RelativeLayout view under uninstall_layout throws ClassCastException here instead of
      // the missing-view error.
      RelativeLayout uninstallLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.uninstall_layout);
      if (uninstallLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DeletePluginPackagesDialogBinding((LinearLayout) rootView, listview1, textview1,
          uninstallLayout);
    }
    // Reached only after a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
