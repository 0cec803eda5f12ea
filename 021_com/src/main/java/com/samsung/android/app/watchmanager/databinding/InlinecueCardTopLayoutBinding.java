/*
 * Declares the binding for the inline cue top layout, which holds its ViewPager2, and offers
 * static factories that inflate or bind that layout resource. The non-deprecated overloads pass a
 * null component to the deprecated ones. Those call the ViewDataBinding helpers with the
 * inlinecue_card_top_layout resource id, so the data binding mapper chooses the concrete subclass
 * that is returned.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.app.watchmanager.R;

public abstract class InlinecueCardTopLayoutBinding extends ViewDataBinding {

    public final ViewPager2 viewPager;

    public InlinecueCardTopLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // This field is final and set once in the constructor, so callers can keep the pager for
        // as long as the binding lives.
        this.viewPager = viewPager;
    }

    public static InlinecueCardTopLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        return inflate(inflater, root, attachToRoot, null);
    }

    public static InlinecueCardTopLayoutBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        // Inflates with no parent and never attaches, so the caller must add getRoot() to a
        // container.
        return inflate(inflater, null);
    }

    public static InlinecueCardTopLayoutBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        return bind(view, null);
    }

    @Deprecated
    public static InlinecueCardTopLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.inlinecue_card_top_layout, root, attachToRoot, component);
    }

    @Deprecated
    public static InlinecueCardTopLayoutBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.inlinecue_card_top_layout, null, false, component);
    }

    @Deprecated
    public static InlinecueCardTopLayoutBinding bind(View view, Object component) {
        // The layout id tells the data binding mapper which binding class to build for this view.
        return (InlinecueCardTopLayoutBinding)bind(component, view, R.layout.inlinecue_card_top_layout);
    }
}
