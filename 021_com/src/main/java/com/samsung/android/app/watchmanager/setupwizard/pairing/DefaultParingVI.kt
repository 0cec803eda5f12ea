/*
 * Drives the pairing-screen visuals for devices that get neither the WearOS nor the band VI: it
 * switches between two Lottie circle views and fades and slides the passkey text. The base class
 * calls startPasskeyAnimation, startTransferAnimation and startEndAnimation from animationProcess,
 * and init must run first to bind the views. Until then the view fields are null, and the
 * null-checked calls do nothing. The end animation finishes in one of two ways: the Lottie end
 * callback fires, or a 2000 ms timeout on the shared main-thread handler runs finishRunnable.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.app.twatchmanager.util.AnimationHelper
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding

class DefaultParingVI(
    context: Context?,
    listener: DevicePairingVIBase.IListener
) : DevicePairingVIBase(context, listener) {

    /**
     * Longest wait, in ms, before finishRunnable runs on its own if the end circle never reports
     * that it has ended.
     */
    private var END_ANIMATION_WAIT_TIME = 2000L

    private var mPassKeyCircleStart: LottieAnimationView? = null
    private var mPassKeyCircleEnd: LottieAnimationView? = null

    // Default VI overwrite methods

    override fun init(binding: DeviceScanningLayoutBinding) {
        // Super runs first so the title, passkey and text views are bound and the passkeyLayout
        // children are hidden before the circle views are taken.
        super.init(binding)
        mPassKeyCircleStart = binding.passkeyCircleStart
        mPassKeyCircleEnd = binding.passkeyCircleEnd
    }

    override fun startEndAnimation() {
        endTitleAnimation()
        // Fallback so the listener still gets onEnd after 2000 ms even if the Lottie end callback
        // never arrives.
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)

        mPassKeyCircleStart?.visibility = View.INVISIBLE
        mPassKeyCircleEnd?.visibility = View.VISIBLE
        mPassKeyCircleEnd?.playAnimation()
        // On the real end of the animation, the pending timeout is cancelled and finishRunnable is
        // posted at once. Completion then follows the animation rather than the fixed wait.
        mPassKeyCircleEnd?.addAnimatorListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endAnimationTimeout.removeCallbacks(finishRunnable)
                endAnimationTimeout.post(finishRunnable)
            }
        })

        // hide passkey animation
        val passkeyExitAnimation = AlphaAnimation(1f, 0f).apply {
            interpolator = PathInterpolator(0.26f,1.0f,0.48f,1.0f)
            duration = 200
            fillAfter = true
        }
        mPassKey?.apply {
            // Fades only a passkey that is shown. In the transfer path nothing in this class makes
            // it visible, so no fade runs.
            if (visibility == View.VISIBLE) {
                startAnimation(passkeyExitAnimation)
            }
        }
    }

    override fun startPasskeyAnimation() {
        startCircleAnimation()

        // start passkey animation
        val passkeyAnimation = getPasskeyAnimation()
        // Made visible before starting, because the view may still be INVISIBLE from init and an
        // animation on an invisible view would not be seen.
        mPassKey?.visibility = View.VISIBLE
        mPassKey?.startAnimation(passkeyAnimation)
    }

    override fun startTransferAnimation() {
        startCircleAnimation()
    }

    // private functions
    private fun getPasskeyAnimation() : AnimationSet {
        // Fade and slide both last 1000 ms on the same curve, so the text rises and appears
        // together.
        val interpolator = PathInterpolator(0.25f, 0.46f, 0.0f, 1.0f)
        val appearAlphaAnimation = AlphaAnimation(0f, 1f)
        appearAlphaAnimation.interpolator = interpolator
        appearAlphaAnimation.duration = 1000
        val appearAnimation = AnimationHelper.buildTransAnimation(
            0.0f,
            0.0f,
            UIUtils.convertDpToPx(mContext, 36).toFloat(),
            0.0f,
            1000,
            PathInterpolator(0.25f, 0.46f, 0.0f, 1.0f)
        )

        // Passing false keeps each child's own interpolator. fillAfter holds the final opaque
        // state after 1000 ms.
        return AnimationSet(false).apply {
            addAnimation(appearAlphaAnimation)
            addAnimation(appearAnimation)
            fillAfter = true
        }
    }

    /**
     * Start circle shown and end circle hidden, which is the state that startEndAnimation later
     * swaps.
     */
    private fun startCircleAnimation() {
        // Start circleStart
        mPassKeyCircleStart?.visibility = View.VISIBLE
        mPassKeyCircleEnd?.visibility = View.INVISIBLE
        mPassKeyCircleStart?.playAnimation()
    }
}
