/*
 * Binds the inline cue card layout, whose root view is the InlineCueCustomView exposed through the
 * parent binding. No variables or expressions are bound, so the class only tracks a dirty flag: it
 * starts pending and is cleared the first time bindings execute.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.watchmanager.inlinecue.view.InlineCueCustomView;

public class InlinecueCardBindingImpl extends InlinecueCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * A nonzero value means a rebind is pending. The -1 marks every bit dirty until the
     * constructor's invalidateAll narrows it to the single flag.
     */
    private long mDirtyFlags = -1L;

    public InlinecueCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Only one binding slot is mapped: slot 0 is the root view itself, because no view ids are
        // registered.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private InlinecueCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (InlineCueCustomView) bindings[0]
            );
        // Clears the tag that mapBindings read to locate this view.
        this.inlinecueCustomView.setTag(null);
        setRootTag(root);
        
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
