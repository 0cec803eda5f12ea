/*
 * Binds the passkey text layout, a FrameLayout holding an animated paragraph text view and a plain
 * passkey text view. Either inflate overload inflates the layout and hands the root to bind, which
 * looks up both children by ID and fails if either is missing.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView;

import androidx.viewbinding.ViewBindings;

public final class PasskeyTextviewLayoutBinding {
  private final FrameLayout rootView;

  public final ParagraphTransitionTextView animatedTextview;

  public final TextView originPasskeyTextview;

  private PasskeyTextviewLayoutBinding(FrameLayout rootView,
      ParagraphTransitionTextView animatedTextview,
      TextView originPasskeyTextview) {
    this.rootView = rootView;
    this.animatedTextview = animatedTextview;
    this.originPasskeyTextview = originPasskeyTextview;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PasskeyTextviewLayoutBinding inflate(LayoutInflater inflater) {
    // With no parent and attachToParent false, the root is inflated without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  public static PasskeyTextviewLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view itself, so the root view is returned
    // rather than the parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.passkey_textview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasskeyTextviewLayoutBinding bind(View rootView) {
    int id;
    // Each missing child breaks out of this block with id still set to the ID that failed, so the
    // error names that exact view.
    missingId: {
      id = R.id.animated_textview;
      ParagraphTransitionTextView animatedTextview =
          (ParagraphTransitionTextView) ViewBindings.findChildViewById(rootView, id);
      if (animatedTextview == null) {
        break missingId;
      }

      id = R.id.origin_passkey_textview;
      TextView originPasskeyTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (originPasskeyTextview == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new PasskeyTextviewLayoutBinding((FrameLayout) rootView, animatedTextview,
          originPasskeyTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
