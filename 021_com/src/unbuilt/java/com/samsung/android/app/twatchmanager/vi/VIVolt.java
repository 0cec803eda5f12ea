/*
 * Plays a looping four-frame slide show for a device setup header: a background image, a narrower
 * 51 by 158 dp frame holding two 65 dp wide images, and a body image added on top. The left image
 * slides out to the left while the right image, one frame ahead, slides in from the right; when
 * the left slide ends, the left image takes the next frame and restarts, which in turn advances
 * the right image. The two index fields are shared by the constructor, the listener and the two
 * index helpers.
 */
package com.samsung.android.app.twatchmanager.vi;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.app.twatchmanager.log.Log;
import com.samsung.android.app.twatchmanager.util.UIUtils;
import com.samsung.android.app.watchmanager.R;

public class VIVolt implements IWearableVI {
    private static String TAG = "tUHM:" + VIVolt.class.getSimpleName();
    static final int ANIM_DURATION = 1000;
    static final int ANIM_DELAY = 2000;

    /**
     * Frames are shown in array order, and both indices wrap back to 0 after the last one, giving
     * 0, 1, 2, 3, 0.
     */
    private int[] ids = {
            R.drawable.setupwizard_header_img_volt_vi_01,
            R.drawable.setupwizard_header_img_volt_vi_02,
            R.drawable.setupwizard_header_img_volt_vi_03,
            R.drawable.setupwizard_header_img_volt_vi_04
    };
    private ImageView mLeftImage;
    private ImageView mRightImage;

    private TranslateAnimation leftToLeft;
    private TranslateAnimation rightToLeft;

    /**
     * Indices into ids of the frame each image shows; the right index is kept one ahead of the
     * left, modulo the array length.
     */
    int animatedLeftImageIndex = 0;
    int animatedRightImageIndex = 0;

    public VIVolt(FrameLayout parent) {
        FrameLayout root = (FrameLayout) parent.findViewById(R.id.vi_animation);
        Context context = root.getContext();

        ImageView mBgImg = new ImageView(context);
        mBgImg.setImageDrawable((context.getResources().getDrawable(R.drawable.setupwizard_header_img_volt_screen)));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;
        mBgImg.setLayoutParams(params);
        root.addView(mBgImg);

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 51),
                UIUtils.convertDpToPx(context, 158)
        );
        params1.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(params1);
        root.addView(frameLayout);

        mLeftImage = new ImageView(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 65),
                UIUtils.convertDpToPx(context, 158)
        );
        params2.gravity = Gravity.CENTER;
        mLeftImage.setLayoutParams(params2);
        frameLayout.addView(mLeftImage);

        mRightImage = new ImageView(context);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 65),
                UIUtils.convertDpToPx(context, 158)
        );
        params3.gravity = Gravity.CENTER;
        mRightImage.setLayoutParams(params3);
        frameLayout.addView(mRightImage);

        animatedLeftImageIndex = 0;
        // Right image starts one frame ahead: left 0, right 1.
        animatedRightImageIndex = nextRightAnimatedIndex();
        mLeftImage.setImageDrawable(context.getResources().getDrawable(ids[animatedLeftImageIndex]));
        mRightImage.setImageDrawable(context.getResources().getDrawable(ids[animatedRightImageIndex]));

        // Moves the left image 65 dp, its own width, to the left so it leaves the frame; fillAfter
        // holds it there until clearAnimation resets it.
        leftToLeft = new TranslateAnimation(0, -UIUtils.convertDpToPx(context, 65), 0, 0);
        leftToLeft.setDuration(VIVolt.ANIM_DURATION);
        leftToLeft.setFillAfter(true);
        leftToLeft.setStartOffset(VIVolt.ANIM_DELAY);
        leftToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart: leftToLeft");
                // When the left slide starts, the right image is reset, given the frame after the
                // left one and slid in; left 3 gives right 0 after the wrap.
                animatedRightImageIndex = nextRightAnimatedIndex();
                mRightImage.clearAnimation();
                mRightImage.setImageDrawable(context.getResources().getDrawable(ids[animatedRightImageIndex]));
                mRightImage.startAnimation(rightToLeft);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd: leftToLeft");
                // The left image then steps to the frame the right image just brought in, snaps
                // back via clearAnimation and replays the same slide, repeating the cycle.
                animatedLeftImageIndex = nextLeftAnimatedIndex();
                mLeftImage.clearAnimation();
                mLeftImage.setImageDrawable(context.getResources().getDrawable(ids[animatedLeftImageIndex]));
                mLeftImage.startAnimation(leftToLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat: leftToLeft");
            }
        });

        // Mirror of leftToLeft, from 65 dp right of its place into it, with a start offset 10 ms
        // longer than the left slide.
        rightToLeft = new TranslateAnimation(UIUtils.convertDpToPx(context, 65), 0, 0, 0);
        rightToLeft.setDuration(VIVolt.ANIM_DURATION);
        rightToLeft.setFillAfter(true);
        rightToLeft.setStartOffset(VIVolt.ANIM_DELAY + 10);

        ImageView mDeviceImg = new ImageView(context);
        mDeviceImg.setImageDrawable((context.getResources().getDrawable(R.drawable.setupwizard_header_img_volt_body)));

        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        params4.gravity = Gravity.CENTER;
        mDeviceImg.setLayoutParams(params4);
        root.addView(mDeviceImg);
    }

    /**
     * Adds one with wraparound, stores and returns it, so 3 becomes 0.
     */
    private int nextLeftAnimatedIndex() {
        animatedLeftImageIndex++;
        if(animatedLeftImageIndex >= ids.length) {
            animatedLeftImageIndex = 0;
        }
        return animatedLeftImageIndex;
    }

    /**
     * Computed from the left index rather than its own previous value, so it stays exactly one
     * ahead after each left step.
     */
    private int nextRightAnimatedIndex() {
        animatedRightImageIndex = animatedLeftImageIndex + 1;
        if(animatedRightImageIndex >= ids.length) {
            animatedRightImageIndex = 0;
        }
        return animatedRightImageIndex;
    }

    @Override
    public void startAnimation() {
        // Only the left slide is started here; its listener starts the right slide and restarts
        // itself.
        mLeftImage.startAnimation(leftToLeft);
    }

    @Override
    public void stopAnimation() {
        // Clearing both animations drops the held fillAfter offsets, returning the images to their
        // unshifted positions.
        mLeftImage.clearAnimation();
        mRightImage.clearAnimation();
    }
}
