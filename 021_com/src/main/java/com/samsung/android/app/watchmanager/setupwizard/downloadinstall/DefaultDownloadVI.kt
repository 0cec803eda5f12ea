/*
 * Drives the download-and-install progress page with Lottie views and view animations, on top of
 * DownloadVIBase. After init binds the views, startDownloadAnimation shows them and marks the
 * animation as started. progressDownloadAnimation maps percent to Lottie frames, and
 * waitingInstallAnimation pulses the progress text until installFinished is seen. The finish
 * sequence then runs a fade-out, the done check and a scale-and-fade, and ends by posting the
 * shared finishRunnable. A timeout posted at the start of that sequence ends the page even if a
 * step never completes.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.app.watchmanager.R

import kotlin.math.roundToInt

import com.samsung.android.app.twatchmanager.log.AppLogger

class DefaultDownloadVI(context: Context?, listener: IListener): DownloadVIBase(context, listener) {
    private var mDownloadInstallView: ConstraintLayout? = null
    private var mProgressVi: LottieAnimationView? = null // lottie animation
    private var mDoneVi: LottieAnimationView? = null
    /**
     * Counts onAnimationRepeat callbacks of the waiting pulse; nothing in this class resets it, so
     * its parity carries across the whole pulse.
     */
    private var mRepeatCount = 0 // waiting animation repeat count

    override val TAG: String = "DefaultDownloadVI"

    // initiate - setup wizard page's view
    override fun init(mRootView: View?) {
        super.init(mRootView)
        // Replaces the base 5000 ms fallback with 4000 ms; it runs after super.init so the shared
        // views are already bound, and it must be set before finishInstallAnimation posts the
        // timeout.
        END_ANIMATION_WAIT_TIME = 4 * 1000L
        if (mRootView != null) {
            mProgressVi = mRootView.findViewById(R.id.progress_vi)
           mDoneVi = mRootView.findViewById(R.id.done_check_vi)
           mDownloadInstallView = mRootView.findViewById(R.id.download_install_view)
        }
    }

    // initialAnimation - nothing to do
    override fun initialAnimation() {

    }

    // startDownloadAnimation - show download views and reset progress
    override fun startDownloadAnimation() {
        super.startDownloadAnimation()
        // finishInstallAnimation reads this flag: when it is false the visual finish is skipped
        // and onEnd is posted at once.
        isAnimationStarted = true
        bottomButtonLayout?.visibility = View.VISIBLE
        mAppNameText?.visibility = View.VISIBLE
        mAppSizeText?.visibility = View.VISIBLE
        mProgressTextLayout?.visibility = View.VISIBLE
        mProgressVi?.visibility = View.VISIBLE
        // Rewinds the progress Lottie to frame 0 so a repeated download starts from the beginning.
        mProgressVi?.setFrame(0)
    }

    // startPageFadeoutAnimation - nothing to do
    override fun startPageFadeoutAnimation() {
    }

    // progressDownloadAnimation - show download progress in progressVi
    override fun progressDownloadAnimation(progress: Int) {
        // Percent outside 0..100 is ignored; each percent is 1.8 frames, rounded, so 50 gives 90,
        // 33 gives 59.4 and then 59, and 100 gives 180.
        if (progress in 0..100) {
            val frame: Int = (progress * 1.8).roundToInt()
            mProgressVi?.setFrame(frame)
        }
    }

    // wait for install complete
    override fun waitingInstallAnimation() {
        // Pulses the progress text between alpha 1 and 0.2, one second per direction, without end;
        // only the repeat listener below stops it.
        val waitingAnimation = AlphaAnimation(1f, 0.2f)
        waitingAnimation.duration = 1000L
        waitingAnimation.repeatMode = Animation.REVERSE
        waitingAnimation.repeatCount = Animation.INFINITE
        waitingAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                mRepeatCount++
                if (mRepeatCount % 2 == 0 && installFinished) {
                    // Ends the infinite pulse before the finish fade-out is started on the same
                    // layout.
                    mProgressTextLayout?.clearAnimation()
                    finishInstallAnimation()
                }
            }
        })
        mProgressTextLayout?.startAnimation(waitingAnimation)
    }

    //    ==== start of animation sequence

    // finishInstallAnimation - start animation sequence at last
    override fun finishInstallAnimation() {
        AppLogger.i(TAG, "finishInstallAnimation", "starts ... isAnimationStarted : $isAnimationStarted")
        if (isAnimationStarted) {
            // Fallback: if the chain below stalls, finishRunnable still runs after
            // END_ANIMATION_WAIT_TIME, which is 4000 ms after init; the last step removes this
            // post and runs the runnable at once.
            endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)
            val interpolator = PathInterpolator(0.32f, 0.94f, 0.60f, 1.00f)
            val finishProgressAnim = AlphaAnimation(1f, 0f)
            finishProgressAnim.interpolator = interpolator
            // A 120 ms fade-out; fillAfter keeps the text at alpha 0 after it ends instead of
            // snapping back.
            finishProgressAnim.duration = (60 * 2).toLong()
            finishProgressAnim.fillAfter = true
            finishProgressAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    finishInstallDoneCheckVI()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            mProgressTextLayout!!.startAnimation(finishProgressAnim)
        } else {
            // No start animation ran, so the visual finish is skipped and the listener is told on
            // the next main-loop turn.
            endAnimationTimeout.post(finishRunnable)
        }
    }

    // ====== animation sub functions
    // finishInstallDoneCheckVI => finishInstallDisappearVI => finishRunnable
    // finishInstallDoneCheckVI
    private fun finishInstallDoneCheckVI() {
        // The check view must be visible for its Lottie animation to be seen; the end of that
        // animation chains into the disappear step.
        mDoneVi?.visibility = View.VISIBLE //to play check vi 
        mDoneVi?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                finishInstallDisappearVI() //after done check vi, starts disappear vi animation
            }
        })
        mDoneVi?.playAnimation()
    }

    // finishInstallDisappearVI
    private fun finishInstallDisappearVI() {
        val interpolator = PathInterpolator(0.40f, 0.67f, 0.74f, 1.00f)
        // Shrinks to 80% around the view's own centre (0.5, 0.5 relative to itself) over 250 ms.
        val disappearProgressAnim = ScaleAnimation(
            1f, 0.80f,
            1f, 0.80f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        disappearProgressAnim.interpolator = interpolator
        disappearProgressAnim.duration = 250L
        disappearProgressAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Cancels the pending timeout and posts finishRunnable now; its mAnimationFinished
                // guard keeps onEnd to a single call even if the timeout has already fired.
                endAnimationTimeout.removeCallbacks(finishRunnable)
                endAnimationTimeout.post(finishRunnable)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mProgressFrameLayout?.visibility = View.VISIBLE
        mProgressFrameLayout?.startAnimation(disappearProgressAnim)
        // Fades the download/install view over the same 250 ms and curve, in parallel with the
        // scale; only the scale's listener moves on to finishRunnable.
        val changeProgressAnim = AlphaAnimation(1f, 0f)
        changeProgressAnim.interpolator = interpolator
        changeProgressAnim.duration = 250L
        mDownloadInstallView?.visibility = View.VISIBLE
        mDownloadInstallView?.startAnimation(changeProgressAnim)
    }
}
