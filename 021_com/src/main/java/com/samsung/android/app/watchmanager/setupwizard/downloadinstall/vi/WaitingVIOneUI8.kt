/*
 * Drives the waiting page effect. init shows the background loading view, initialAnimation starts
 * its raw effect, and the download step fades the progress text and buttons in alongside the base
 * header motion. The progress and install-waiting steps draw nothing. Finishing either fades the
 * page out and ends after 1300 ms, or ends on the next loop pass when the download animation never
 * started; the choice depends on isAnimationStarted, which startDownloadAnimation sets.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.ui.vi.LoadingAnimationView

class WaitingVIOneUI8(context: Context?, listener: DownloadVIBase.IListener)
    : DownloadVIBase(context, listener) {
    override var TAG = "WaitingVIOneUI8"

    private var backgroundAnimationLayout : LoadingAnimationView? = null // BackgroundAnimationLayout
    private var additionalInfoText: TextView? = null  // AdditionalInfoText

    override fun init(binding: DownloadInstallFragmentBinding) {
        // Runs first so that the base view fields are bound before this class adds its own two
        // views.
        super.init(binding)
        AppLogger.i(TAG, "init", "starts...")
        backgroundAnimationLayout = binding.loadingAnimationView
        backgroundAnimationLayout?.visibility = View.VISIBLE
        additionalInfoText = binding.downloadAdditionalInfoText
    }

    override fun initialAnimation() {
        AppLogger.i(TAG, "initialAnimation", "starts...")
        // Needs init first; otherwise the field is still null and nothing starts.
        backgroundAnimationLayout?.startLoadingAnimation(R.raw.circular_effect_downloading)
    }

    override fun waitingInstallAnimation() {
    }

    override fun progressDownloadAnimation(progress: Int) {
    }

    override fun startDownloadAnimation() {
        super.startDownloadAnimation()
        // Makes finishInstallAnimation take the fade-out path. This class never resets it.
        isAnimationStarted = true
        // Fade In progress text layout
        val alphaAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 600
        mProgressTextLayout?.visibility = View.VISIBLE
        mProgressTextLayout?.startAnimation(alphaAnimation)

        // Fade In Button Layout
        val alphaAnimation2: Animation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation2.duration = 250
        bottomButtonLayout?.visibility = View.VISIBLE
        bottomButtonLayout?.startAnimation(alphaAnimation2)
    }


    /**
     * Timeline from the call: the progress text fades from 550 to 910 ms; the header, title,
     * description and extra info fade from 1000 to 1300 ms while sliding 16 dp down from 1000 to
     * 1200 ms; the buttons fade from 1000 to 1250 ms. The 1300 ms finish delay matches the latest
     * end.
     */
    override fun startPageFadeoutAnimation() {

        // Fade out progress text layout
        val fadeOut = AlphaAnimation(1.0f, 0.0f)

        fadeOut.duration = 360
        fadeOut.startOffset = 550
        fadeOut.fillAfter = true
        // fillAfter leaves this layout transparent after the fade while its visibility stays
        // VISIBLE.
        mProgressTextLayout?.visibility = View.VISIBLE
        mProgressTextLayout?.startAnimation(fadeOut)

        // Hide Texts
        val alpha: Animation = AlphaAnimation(1.0f, 0.0f)
        val alphaInterpolator: Interpolator = PathInterpolator(0.33f, 0f, 0.1f, 1f)
        val translateInterpolator: Interpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)

        alpha.interpolator = alphaInterpolator
        alpha.duration = 300L

        val translateY: Animation = TranslateAnimation(
            0f,  // fromXDelta
            0f,  // toXDelta
            0f,  // fromYDelta
            UIUtils.convertDpToPx(mContext, 16).toFloat() // toYDelta
        )
        translateY.interpolator = translateInterpolator
        translateY.duration = 200L

        // One set shared by four views keeps them in step, and the set's 1000 ms offset delays
        // both children.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alpha)
        animationSet.addAnimation(translateY)
        animationSet.fillAfter = true
        animationSet.startOffset = 1000
        headerIconImageView?.startAnimation(animationSet)
        mTitleText?.startAnimation(animationSet)
        descriptionText?.startAnimation(animationSet)
        additionalInfoText?.startAnimation(animationSet)

        // Hide Button Layout
        val alpha2: Animation = AlphaAnimation(1.0f, 0.0f)
        alpha2.duration = 250
        alpha2.startOffset = 1000
        alpha2.fillAfter = true

        val alphaAfter: Animation = AlphaAnimation(0.0f, 1.0f)
        alphaAfter.duration = 250
        alphaAfter.startOffset = 1000
        alphaAfter.fillAfter = true
        bottomButtonLayout?.startAnimation(alpha2)
    }

    /**
     * A 5 s fallback is queued first. In the started branch, removeCallbacksAndMessages(null) drops
     * the fallback and every other pending post on this handler, and finishRunnable is posted to run
     * once the 1300 ms page fade-out has ended. The other branch posts finishRunnable to run on the
     * next main-loop pass; the fallback stays queued, but the guard turns it into a no-op.
     */
    override fun finishInstallAnimation() {
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)
        if (isAnimationStarted) {
            endAnimationTimeout.removeCallbacksAndMessages(null)
            endAnimationTimeout.postDelayed(finishRunnable, 1300L)
            // The background is hidden at once instead of being faded, before the other views
            // start their delayed fade-out.
            backgroundAnimationLayout?.visibility = View.GONE
            startPageFadeoutAnimation()
        } else {
            endAnimationTimeout.post(finishRunnable)
        }
    }
}
