/*
 * Base for the visual effects of the download and install page. init binds the shared views from
 * the fragment binding, subclasses supply each step's animation, and startDownloadAnimation fades
 * and slides the header, title and description into place. A main-looper handler and
 * finishRunnable end the sequence by calling the listener's onEnd at most once, guarded by
 * mAnimationFinished. The state flags are public so that subclasses can set them;
 * isAnimationStarted, for example, is set in a subclass's download animation.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.vi

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.databinding.DownloadInstallFragmentBinding
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

abstract class DownloadVIBase(var mContext: Context?, var mListener: IListener) {
    open val TAG = "DownloadVIBase"
    /**
     * Bound to the main looper, so whatever thread posts finishRunnable, it runs on the UI thread.
     */
    val endAnimationTimeout = Handler(Looper.getMainLooper())
    /**
     * Fallback delay in milliseconds before finishing is forced.
     */
    var END_ANIMATION_WAIT_TIME = 5000.toLong()

    var headerIconImageView: ImageView? = null // headerIcon
    var mTitleText: TextView? = null // mainTitleTextview
    var descriptionText: TextView? = null // mainDescriptionTextview
    var mProgressTextLayout: ConstraintLayout? = null // progressTextLayout
    var bottomButtonLayout: BottomButtonLayout? = null // Main Button Layout
    var mAppSizeText : TextView? = null // Download app size text in DownloadPage
    var mAppNameText : TextView? = null // Download app name text in DownloadPage

    var isAnimationStarted = false
    var mAnimationFinished = false
    var installFinished = false

    companion object {
        /**
         * The flag is set before onEnd is called, so a second run, such as a timeout firing after
         * the normal finish, only logs.
         */
        private fun runFinishRunnable(base : DownloadVIBase) {
            if (!base.mAnimationFinished) {
                base.mAnimationFinished = true
                base.mListener.onEnd()
            } else {
                AppLogger.i(base.TAG, "finishRunnable.run","finish runnable was already called")
            }
        }
    }

    /**
     * One instance per object, so the same runnable can be posted from either path and removed
     * from the handler again.
     */
    val finishRunnable = Runnable {
        runFinishRunnable(this)
    }

    /**
     * Must run before any animation method. Until then every view field is null, and the safe
     * calls make each animation a silent no-op.
     */
    open fun init(binding: DownloadInstallFragmentBinding) {
        headerIconImageView = binding.headerIcon
        mTitleText = binding.mainTitleTextview
        bottomButtonLayout = binding.bottomButtonLayout
        descriptionText = binding.mainDescriptionTextview
        mAppNameText = binding.downloadAppNameText
        mAppSizeText = binding.downloadAppSizeText
        mProgressTextLayout = binding.progressTextLayout

    }

    abstract fun initialAnimation()

    abstract fun waitingInstallAnimation()

    abstract fun progressDownloadAnimation(progress: Int)

    open fun startDownloadAnimation() {
        // One curve is shared by the fade and the slide, so both ease together over 750 ms.
        val interpolator: Interpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)

        val alpha: Animation = AlphaAnimation(0.0f, 1.0f)
        alpha.interpolator = interpolator
        alpha.duration = 750

        // Starts 16 dp above its resting place and moves down into it; the dp value is converted
        // to pixels for the current display.
        val translateY: Animation = TranslateAnimation(
            0f,// fromXDelta
            0f,// toXDelta
            -UIUtils.convertDpToPx(mContext,16).toFloat(),// fromYDelta
            0f // toYDelta
        )
        translateY.interpolator = interpolator
        translateY.duration = 750

        // false lets each child keep its own interpolator, and fillAfter holds the views opaque at
        // their final spot after the animation ends.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alpha)
        animationSet.addAnimation(translateY)
        animationSet.fillAfter = true

        // The same set is started on all three views so that they move in step; each view is made
        // visible first so that its motion is seen.
        mTitleText?.visibility = View.VISIBLE
        mTitleText?.startAnimation(animationSet)
        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(animationSet)
        descriptionText?.visibility = View.VISIBLE
        descriptionText?.startAnimation(animationSet)

    }

    abstract fun startPageFadeoutAnimation()

    abstract fun finishInstallAnimation()

    interface IListener {
        fun onEnd()
    }
}
