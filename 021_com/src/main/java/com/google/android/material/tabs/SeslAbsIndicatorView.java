package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for tab indicator views. Each public setter only forwards to one abstract hook, so
 * subclasses implement the hooks and callers use the setters.
 */
abstract class SeslAbsIndicatorView extends View {

    public SeslAbsIndicatorView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Hides the indicator. */
    public abstract void hideIndicator();

    /** Applies the selected indicator color. */
    public abstract void applySelectedIndicatorColor(int selectedIndicatorColor);

    /** Shows the indicator. */
    public abstract void showIndicator();

    /** Runs the pressed effect. */
    public abstract void runPressedEffect();

    /** Runs the released effect. */
    public abstract void runReleasedEffect();

    /**
     * The color goes to applySelectedIndicatorColor unchanged; nothing is checked or cached here.
     */
    public void setSelectedIndicatorColor(int i) {
        applySelectedIndicatorColor(i);
    }

    public void setShow() {
        showIndicator();
    }

    public void setHide() {
        hideIndicator();
    }

    public void setPressed() {
        runPressedEffect();
    }

    public void setReleased() {
        runReleasedEffect();
    }
}
