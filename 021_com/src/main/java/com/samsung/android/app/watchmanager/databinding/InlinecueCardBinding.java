/*
 * Declares the data-binding type for the inline cue card layout, adding one reference to its
 * InlineCueCustomView. The class is abstract, so every factory method returns an instance of a
 * subclass provided through the data binding framework. The non-deprecated inflate and bind
 * overloads delegate to the deprecated ones with a null binding component. Those in turn call
 * ViewDataBinding with the inlinecue_card layout ID.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.inlinecue.view.InlineCueCustomView;

public abstract class InlinecueCardBinding extends ViewDataBinding {
    public final InlineCueCustomView inlinecueCustomView;

    /**
     * The binding component, root view and count of local observed fields are passed to
     * ViewDataBinding unchanged; this constructor only stores the custom view.
     */
    public InlinecueCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            InlineCueCustomView inlinecueCustomView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inlinecueCustomView = inlinecueCustomView;
    }

    @NonNull
    public static InlinecueCardBinding inflate(@NonNull LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        // Delegates with a null component, which reaches the two-argument overload below.
        return inflate(inflater, null);
    }

    @NonNull
    @Deprecated
    public static InlinecueCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching. The cast relies on the framework mapping
        // inlinecue_card to a subclass of this type.
        return (InlinecueCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.inlinecue_card, null, false, component);
    }

    @NonNull
    public static InlinecueCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static InlinecueCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot goes to the framework as given, so a true value with a null root is left to
        // its handling.
        return (InlinecueCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.inlinecue_card, root, attachToRoot, component);
    }

    @NonNull
    public static InlinecueCardBinding bind(@NonNull View view) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        return bind(view, null);
    }

    @Deprecated
    public static InlinecueCardBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from inlinecue_card; the layout ID tells the framework
        // which binding class to create for it.
        return (InlinecueCardBinding) ViewDataBinding.bind(component, view, R.layout.inlinecue_card);
    }
}
