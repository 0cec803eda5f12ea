/*
 * Drives the pairing animations for a fit device over the scanning layout. init stores the device
 * image, using R.drawable.vi_fit when the image id is 0, sets the passkey text size and keeps the
 * bottom button layout. startPasskeyAnimation fades and scales the image in, fades in the buttons
 * and slides the passkey down after a delay, all on one path interpolator. startEndAnimation fades
 * these views out and schedules finishRunnable after END_ANIMATION_WAIT_TIME, while transfer has
 * no animation. init must run first, because the animations act on views stored during init or the
 * base init.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.core.view.isGone
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

class FitPairingVI(context: Context?, listener: DevicePairingVIBase.IListener, deviceImageId: Int) : DevicePairingVIBase(context, listener, deviceImageId) {
    /**
     * Delay in milliseconds before finishRunnable runs on endAnimationTimeout.
     */
    var END_ANIMATION_WAIT_TIME = 300L
    var mDeviceImage: ImageView? = null
    var bottomButtonLayout: BottomButtonLayout? = null

    private fun bottomButtonStartAnimation() {
        val showingAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 260
        }
        val animationSet = AnimationSet(false).apply {
            addAnimation(showingAnimation)
            // fillAfter keeps the buttons at full alpha after the 260 ms fade ends.
            fillAfter = true
        }
        bottomButtonLayout?.isGone = false
        bottomButtonLayout?.startAnimation(animationSet)
    }

    private fun getPassKeyTextAnimation(interpolator: Interpolator): AnimationSet {
        val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
            this.interpolator = interpolator
            duration = 750
        }
        val translateYAnimation = TranslateAnimation(
            0f, 0f, -UIUtils.convertDpToPx(mContext, 16).toFloat(), 0f).apply {
            this.interpolator = interpolator
            duration = 750
        }

        return AnimationSet(false).apply {
            addAnimation(fadeInAnimation)
            addAnimation(translateYAnimation)
            fillAfter = true
            // The 830 ms offset is longer than the 750 ms image animation, so the passkey appears
            // after the watch image has settled.
            startOffset = 830
        }
    }

    private fun getWatchImageShowingAnimation(interpolator: Interpolator): Animation {
        val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
            this.interpolator = interpolator
            duration = 750
        }
        // Grows from 87% to full size around the view's centre, since both pivots are 0.5 relative
        // to the view.
        val scaleAnimation = ScaleAnimation(
            0.87f, 1.0f, 0.87f,
            1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.interpolator = interpolator
            duration = 750
        }

        return AnimationSet(false).apply {
            addAnimation(fadeInAnimation)
            addAnimation(scaleAnimation)
            fillAfter = true
        }
    }

    private fun watchImageStartAnimation(interpolator: Interpolator) {
        mDeviceImage?.isGone = false
        mDeviceImage?.startAnimation(getWatchImageShowingAnimation(interpolator))
    }

    override fun init(binding: DeviceScanningLayoutBinding) {
        super.init(binding)
        mDeviceImage = binding.deviceImage

        // A zero image id means no device-specific image was passed.
        val drawableId = if (pairingDeviceImageId == 0) R.drawable.vi_fit else pairingDeviceImageId
        mDeviceImage?.background = mContext?.getDrawable(drawableId)
        mPassKey?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        bottomButtonLayout = binding.bottomButtonLayout
    }

    override fun startEndAnimation() {
        endTitleAnimation()
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)
        mPassKey?.apply {
            // Replays the title view's current animation on the passkey, only when the passkey is
            // visible and the title has an animation.
            if (mPassKey?.visibility == View.VISIBLE)
                mTitleView?.animation?.let { this.startAnimation(it) }
        }

        val fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 250
        }
        // One set is shared by the image and the buttons; fillAfter leaves both at alpha 0 when
        // the 250 ms fade ends.
        val animationSet = AnimationSet(false).apply {
            addAnimation(fadeOutAnimation)
            fillAfter = true
        }
        mDeviceImage?.startAnimation(animationSet)
        bottomButtonLayout?.apply {
            // Only a visible button layout is faded, so one that never appeared is left alone.
            if (visibility == View.VISIBLE)
                startAnimation(animationSet)
        }
    }

    override fun startPasskeyAnimation() {
        // One interpolator is shared so the image and passkey motions follow the same easing
        // curve.
        val interpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)
        watchImageStartAnimation(interpolator)
        bottomButtonStartAnimation()

        val animationSet = getPassKeyTextAnimation(interpolator)
        mPassKey?.isGone = false
        mPassKey?.startAnimation(animationSet)
    }

    /**
     * Fit pairing has no transfer animation, so this override does nothing.
     */
    override fun startTransferAnimation() {
    }
}
