/*
 * Runs the visual sequence of a watch pairing screen on top of DevicePairingVIBase. init binds
 * views from the scanning layout, picks the device drawable and places a freshly started
 * CircularBlurEffectView inside the passkey background. startPasskeyAnimation then fades and
 * scales in the background and watch image, fades in the bottom buttons and replays the passkey
 * text one character at a time. startTransferAnimation instead shows the watch image and slides in
 * the transfer name. startEndAnimation fades everything out and posts finishRunnable. The view
 * fields stay null until init runs, and the animation methods skip any view that is still null.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.vi.CircularBlurEffectView
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView
import com.samsung.android.app.twatchmanager.log.AppLogger

class WearOSWatchPairingVI(context: Context?, listener: IListener, deviceImageId: Int) :
    DevicePairingVIBase(context, listener, deviceImageId) {
    override fun init(binding: DeviceScanningLayoutBinding) {
        super.init(binding)

        AppLogger.i("WearOSWatchPairingVI", "init", "starts...")

        mDeviceImage = binding.wearosDeviceImage
        mTransferWatchName = binding.transferWatchText
        wearosPasskey = binding.wearosPasskey
        // When the inherited image id is 0, vi_watch4 is used as the device image instead.
        var deviceImageId = pairingDeviceImageId
        if (deviceImageId == 0) deviceImageId = R.drawable.vi_watch4

        passkeyAnimationLayout = binding.passkeyBackgroundLayout
        // Below Android 12 the passkey background is clipped to an oval outline, so the blur
        // effect is drawn inside that shape; on newer releases no clipping is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            passkeyAnimationLayout?.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The oval fills the view's current bounds, so it is a circle only when the
                    // view is square.
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
            passkeyAnimationLayout?.clipToOutline = true
        }
        val layout = binding.passkeyBackgroundLayout
        // Clearing the container first means a repeated init leaves one effect view rather than
        // stacking several.
        layout?.removeAllViews()

        circularEffectView = CircularBlurEffectView(mContext, R.raw.circular_effect_pinnumber_bg)
        circularEffectView!!.reset()
        circularEffectView!!.startAnimation()
        layout?.addView(circularEffectView)

        mDeviceImage?.background = mContext?.getDrawable(deviceImageId)
        bottomButtonLayout = binding.bottomButtonLayout
    }

    override fun startPasskeyAnimation() {
        wearosPasskey?.visibility = View.VISIBLE
        startPasskeyBackgroundAnimation()
        watchImageStartAnimation()
        bottomButtonStartAnimation()
        startPasskeyStringAnimation()
    }

    override fun startEndAnimation() {
        endTitleAnimation()
        // finishRunnable fires END_ANIMATION_WAIT_TIME ms later, 300 unless changed, which is
        // after the 250 ms fade below has ended.
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)

        // Whatever animation the title view carries after endTitleAnimation is reused on the
        // passkey and transfer texts, so they move with the title; hidden texts are left alone.
        if (mTitleView != null && mTitleView!!.animation != null) {
            val paraChangeAnim = mTitleView!!.animation
            if (wearosPasskey != null && wearosPasskey!!.visibility == View.VISIBLE) {
                wearosPasskey!!.startAnimation(paraChangeAnim)
            }
            if (mTransferWatchName != null && mTransferWatchName!!.visibility == View.VISIBLE) {
                mTransferWatchName!!.startAnimation(paraChangeAnim)
            }
        }
        // One 250 ms fade to zero is shared by the background, image and visible buttons;
        // fillAfter keeps them transparent once it ends.
        val end = AlphaAnimation(1.0f, 0.0f)
        end.setDuration(250)
        val endAnimSet = AnimationSet(false)
        endAnimSet.addAnimation(end)
        endAnimSet.fillAfter = true
        passkeyAnimationLayout?.startAnimation(endAnimSet)
        mDeviceImage?.startAnimation(endAnimSet)
        if (bottomButtonLayout != null && bottomButtonLayout?.visibility == View.VISIBLE) {
            bottomButtonLayout?.startAnimation(endAnimSet)
        }
    }

    /**
     * Fades in while sliding down 16 dp (converted to pixels) to its laid-out position, both over
     * 750 ms with APPEAR_INTERPOLATE. startOffset delays the start by 830 ms, so the text settles
     * 830 + 750 = 1580 ms after it is started. AnimationSet(false) lets each child keep its own
     * interpolator.
     */
    private fun getPassKeyTextAnimation(): AnimationSet {
        val fadeInAnim = AlphaAnimation(0.0f, 1.0f)
        fadeInAnim.interpolator = APPEAR_INTERPOLATE
        fadeInAnim.setDuration(750)

        val offset = UIUtils.convertDpToPx(mContext, 16)
        val translateAnim: Animation =
            TranslateAnimation(0f, 0f, -offset.toFloat(), 0f)
        translateAnim.interpolator = APPEAR_INTERPOLATE
        translateAnim.duration = 750

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(fadeInAnim)
        animationSet.addAnimation(translateAnim)
        animationSet.fillAfter = true
        animationSet.startOffset = 830
        return animationSet
    }

    /**
     * Fades in while growing from 87% to 100% about the view's centre over 750 ms, with fillAfter
     * holding the final full-size, opaque state.
     */
    private fun getWatchImageShowingAnimation(): Animation {
        val fadeInAnim = AlphaAnimation(0.0f, 1.0f)
        fadeInAnim.interpolator = APPEAR_INTERPOLATE
        fadeInAnim.setDuration(750)
        val scaleAnim: Animation =
            ScaleAnimation(0.87f, 1.0f, 0.87f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleAnim.interpolator = APPEAR_INTERPOLATE
        scaleAnim.duration = 750

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(fadeInAnim)
        animationSet.addAnimation(scaleAnim)
        animationSet.fillAfter = true
        return animationSet
    }

    /**
     * The transfer flow reuses the delayed passkey text animation for the transfer name, so the
     * name appears after the watch image.
     */
    override fun startTransferAnimation() {
        watchImageStartAnimation()
        if (mTransferWatchName != null) {
            mTransferWatchName!!.visibility = View.VISIBLE
            mTransferWatchName!!.startAnimation(getPassKeyTextAnimation())
        }
    }

    /**
     * Delay in milliseconds between starting the end fade and posting finishRunnable.
     */
    var END_ANIMATION_WAIT_TIME: Long = 300
    private var passkeyAnimationLayout: FrameLayout? = null
    var mDeviceImage: ImageView? = null
    var mTransferWatchName: TextView? = null
    private var wearosPasskey: ParagraphTransitionTextView? = null
    private var circularEffectView: CircularBlurEffectView? = null
    var bottomButtonLayout: BottomButtonLayout? = null

    private fun startPasskeyBackgroundAnimation() {
        if (passkeyAnimationLayout != null) {
            passkeyAnimationLayout!!.visibility = View.VISIBLE
            passkeyAnimationLayout!!.startAnimation(getWatchImageShowingAnimation())
        }
    }

    private fun watchImageStartAnimation() {
        if (mDeviceImage != null) {
            // The view is made visible before its fade-in starts, so it shows from alpha 0 instead
            // of staying hidden.
            mDeviceImage!!.visibility = View.VISIBLE
        }
        if (mDeviceImage != null) {
            mDeviceImage!!.startAnimation(getWatchImageShowingAnimation())
        }
    }

    private fun bottomButtonStartAnimation() {
        // The bottom buttons fade in over 260 ms with no start offset and no interpolator set on
        // this animation.
        val fade = AlphaAnimation(0.0f, 1.0f)
        fade.setDuration(260)
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(fade)
        animationSet.fillAfter = true
        if (bottomButtonLayout != null) {
            bottomButtonLayout!!.visibility = View.VISIBLE
        }
        if (bottomButtonLayout != null) {
            bottomButtonLayout!!.startAnimation(animationSet)
        }
    }

    private fun startPasskeyStringAnimation() {
        if (wearosPasskey != null) {
            wearosPasskey!!.visibility = View.VISIBLE
            // The gradient overlay and colour transitions are switched off, the text is set before
            // animating, and characters enter in shuffled order.
            wearosPasskey!!.setOverlayGradientTransitionEnabled(false, 80f)
            wearosPasskey!!.setColorTransitionEnabled(false)
            wearosPasskey!!.setShouldSetTextBeforeAnimation(true)
            wearosPasskey!!.setShuffleTextOrder(true)
            // The insertion settings take a second interpolator whose 1.56 control value makes
            // that curve overshoot its end value before settling; the removal settings use the
            // same plain curve in all four slots.
            wearosPasskey!!.setInsertionAnimationSettings(
                800,
                25,
                0f,
                -30f,
                0.5f,
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f),
                PathInterpolator(0.34f, 1.56f, 0.64f, 1.00f),
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f),
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f)
            )
            wearosPasskey!!.setRemovalAnimationSettings(
                300,
                0,
                0f,
                0f,
                0.5f,
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f),
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f),
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f),
                PathInterpolator(0.33f, 1.00f, 0.68f, 1.00f)
            )
            // The view's current text is passed back to it, so the passkey already shown is
            // replayed character by character rather than replaced.
            wearosPasskey!!.setTextWithAnimation(
                wearosPasskey!!.text.toString(),
                ParagraphTransitionTextView.AnimationSeparateType.CHAR
            )
        }
    }
}
