/*
 * Builds a layered header animation inside the vi_animation FrameLayout: a background, a sliding
 * image pair in a 77x158 dp frame, and a device image added last on top. The left image slides out
 * to the left while the right image slides in from the right, showing the next drawable in a
 * four-image cycle. The left animation's listener drives everything: its start restarts the right
 * slide, and its end advances the left index and restarts itself. This loops until stopAnimation
 * clears both animations.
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

public class VIGearS2 implements IWearableVI {

    private static String TAG = "tUHM:" + VIGearS2.class.getSimpleName();

    private ImageView mLeftImage;
    private ImageView mRightImage;
    private TranslateAnimation leftToLeft;
    private TranslateAnimation rightToLeft;
    static final int ANIM_DURATION = 1000;
    static final int ANIM_DELAY = 2000;
    /**
     * Drawables cycled by the slide. The index helpers wrap at its length, so any number of
     * entries works.
     */
    private int[] ids = {
            R.drawable.setupwizard_header_img_solis_vi_01,
            R.drawable.setupwizard_header_img_solis_vi_02,
            R.drawable.setupwizard_header_img_solis_vi_03,
            R.drawable.setupwizard_header_img_solis_vi_04};

    /**
     * The right index always equals the left index plus one, wrapping, so the right image shows
     * the drawable that comes next.
     */
    int animatedLeftImageIndex = 0;
    int animatedRightImageIndex = 0;

    public VIGearS2(FrameLayout parentLayout) {

        FrameLayout root = (FrameLayout) parentLayout.findViewById(R.id.vi_animation);

        final Context context = root.getContext();

        ImageView mBgImg = new ImageView(context);
        mBgImg.setImageDrawable(context.getResources().getDrawable(R.drawable.setupwizard_header_img_solis_bg_bigger));
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bgParams.gravity = Gravity.CENTER;
        mBgImg.setLayoutParams(bgParams);
        root.addView(mBgImg);

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 77),
                UIUtils.convertDpToPx(context, 158));
        frameParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(frameParams);
        root.addView(frameLayout);

        mLeftImage = new ImageView(context);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 112),
                UIUtils.convertDpToPx(context, 158));
        leftParams.gravity = Gravity.CENTER;
        mLeftImage.setLayoutParams(leftParams);
        frameLayout.addView(mLeftImage);

        mRightImage = new ImageView(context);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(
                UIUtils.convertDpToPx(context, 112),
                UIUtils.convertDpToPx(context, 158));
        rightParams.gravity = Gravity.CENTER;
        mRightImage.setLayoutParams(rightParams);
        frameLayout.addView(mRightImage);

        // The cycle starts with drawable 0 on the left and drawable 1 ready on the right.
        animatedLeftImageIndex = 0;
        animatedRightImageIndex = nextRightAnimatedIndex();

        mLeftImage.setImageDrawable(context.getResources().getDrawable(ids[animatedLeftImageIndex]));
        mRightImage.setImageDrawable(context.getResources().getDrawable(ids[animatedRightImageIndex]));


        // Moves the left image by one image width (112 dp) to the left over 1000 ms, after a 2000
        // ms offset.
        leftToLeft = new TranslateAnimation(0,
                -UIUtils.convertDpToPx(context, 112),
                0,
                0);
        leftToLeft.setDuration(ANIM_DURATION);
        // Fill-after keeps each image where its slide ends until the next restart.
        leftToLeft.setFillAfter(true);
        leftToLeft.setStartOffset(ANIM_DELAY);
        leftToLeft.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd: leftToLeft");
                // Once the slide ends, the left image takes the drawable the right image has just
                // slid in, for example index 1 after the first pass. It then restarts from x = 0,
                // so the swap is not visible.
                animatedLeftImageIndex = nextLeftAnimatedIndex();
                mLeftImage.clearAnimation();
                mLeftImage.setImageDrawable(context.getResources().getDrawable(ids[animatedLeftImageIndex]));
                mLeftImage.startAnimation(leftToLeft);

            }

            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat: leftToLeft");
            }

            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart: leftToLeft");
                // Each start of the left slide loads the following drawable into the right image
                // and starts its slide. With left at 3, the right image wraps to 0.
                animatedRightImageIndex = nextRightAnimatedIndex();
                mRightImage.clearAnimation();
                mRightImage.setImageDrawable(context.getResources().getDrawable(ids[animatedRightImageIndex]));
                mRightImage.startAnimation(rightToLeft);
            }
        });

        // Slides from one image width to the right back to 0, moving into the place the left image
        // leaves.
        rightToLeft = new TranslateAnimation(
                UIUtils.convertDpToPx(context, 112),
                0,
                0,
                0);
        rightToLeft.setDuration(ANIM_DURATION);
        rightToLeft.setFillAfter(true);
        // The offset is 10 ms longer than the left slide's offset.
        rightToLeft.setStartOffset(ANIM_DELAY + 10);

        ImageView mDeviceImg = new ImageView(context);
        // The device image is added after the sliding frame, so it is drawn above the moving
        // images.
        mDeviceImg.setImageDrawable(context.getResources().getDrawable(R.drawable.setupwizard_header_img_solis));
        FrameLayout.LayoutParams deviceParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        deviceParams.gravity = Gravity.CENTER;
        mDeviceImg.setLayoutParams(deviceParams);
        root.addView(mDeviceImg);
    }

    /**
     * Increments the left index, wrapping from 3 back to 0 with four drawables.
     */
    private int nextLeftAnimatedIndex() {
        animatedLeftImageIndex++;
        if (animatedLeftImageIndex >= ids.length) {
            animatedLeftImageIndex = 0;
        }
        return animatedLeftImageIndex;
    }

    /**
     * Derives the right index from the current left index rather than from its own previous value.
     */
    private int nextRightAnimatedIndex() {
        animatedRightImageIndex = animatedLeftImageIndex + 1;
        if (animatedRightImageIndex >= ids.length) {
            animatedRightImageIndex = 0;
        }
        return animatedRightImageIndex;
    }

    @Override
    public void startAnimation() {
        // Only the left animation is started; the right one begins from the left animation's start
        // callback.
        mLeftImage.startAnimation(leftToLeft);
    }

    @Override
    public void stopAnimation() {
        // Clearing both animations stops the loop, because the restart happens only in the left
        // animation's end callback.
        mLeftImage.clearAnimation();
        mRightImage.clearAnimation();
    }
}
