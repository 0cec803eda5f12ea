/*
 * Walks a view tree depth first. It clears each view's background, recurses into its children and
 * then removes them from their group, and clears ImageView drawables, so views and their drawables
 * stop referencing each other.
 */
package com.samsung.android.app.watchmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Called from onDestroy with a screen's decor view: lets go of the backgrounds and images of the
 * whole view tree so their bitmaps can be freed.
 */
public class RecycleUtils {
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            // count is read before the loop and the children are removed only after it, so the
            // indexes stay valid.
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView does not support removeAllViews.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }
}
