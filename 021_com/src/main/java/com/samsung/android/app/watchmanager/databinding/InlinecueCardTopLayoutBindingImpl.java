/*
 * Concrete binding for the inline cue top layout. It maps the LinearLayout root and the view pager
 * into slots and fills the parent's viewPager field. Because it has no variables or expressions,
 * it only records through a synchronized dirty flag whether a rebind is pending.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.app.watchmanager.R;

public class InlinecueCardTopLayoutBindingImpl extends InlinecueCardTopLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registers the pager's view id under slot 1, so mapBindings places the child with that id
     * there.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 1);
    }
    
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public InlinecueCardTopLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots are used: 0 holds the root LinearLayout and 1 holds the view pager registered
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private InlinecueCardTopLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewPager2) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes under the object's lock, so hasPendingBindings and executeBindings on
                // other threads read a consistent value.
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
