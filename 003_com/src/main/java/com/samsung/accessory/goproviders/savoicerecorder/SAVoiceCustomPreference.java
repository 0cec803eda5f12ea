/*
 * A preference that copies its enabled state onto the child view with id background in its bound
 * row. When enabled, that view is enabled but neither focusable nor clickable; when disabled, it
 * is disabled but focusable and clickable.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.accessory.goproviders.R;

public class SAVoiceCustomPreference extends Preference {
    
    private View bindedView;
    
    /**
     * This stays false until setEnabled is called.
     */
    private boolean enabled;
    
    public SAVoiceCustomPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SAVoiceCustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAVoiceCustomPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        bindedView = view.findViewById(R.id.background);
        // setEnabled can run before a view is bound, so the stored flag is applied again to each
        // newly bound view.
        changeClickAble();
    }
    
    private void changeClickAble() {
        
        // bindedView is null before the first bind, or when the layout has no view with that id.
        if (bindedView != null) {
            bindedView.setEnabled(enabled);
            bindedView.setFocusable(!enabled);
            bindedView.setClickable(enabled ? false : true);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        changeClickAble();
    }

}
