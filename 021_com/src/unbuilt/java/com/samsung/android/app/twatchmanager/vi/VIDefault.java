/*
 * Shows a single static header image in the given parent layout, added once at construction. Its
 * start and stop animation methods do nothing.
 */
package com.samsung.android.app.twatchmanager.vi;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.app.watchmanager.R;

public class VIDefault implements IWearableVI {

    private static String TAG = "tUHM:" + VIDefault.class.getSimpleName();

    public VIDefault(FrameLayout parentLayout) {
        Context context = parentLayout.getContext();
        ImageView viImage = new ImageView(context);
        // Width is WRAP_CONTENT (-2) and height MATCH_PARENT (-1), so the image fills the parent's
        // height. It is aligned to the end edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -1);
        params.gravity = Gravity.END;
        viImage.setLayoutParams(params);
        viImage.setBackground(context.getResources().getDrawable(R.drawable.setupwizard_header_img_preparing));
        parentLayout.addView(viImage);
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
    }
}
