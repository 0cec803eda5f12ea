/*
 * Shared logic for the pairing-screen visuals. It holds the views bound in init, runs the title,
 * header and detail-text appear animations, and sends each pairing Operation to the subclass
 * hooks. Completion is reported through IListener.onEnd. The expected order is init(binding), then
 * animationProcess calls. Once finishRunnable has run, mAnimationFinished stays true, and any
 * later animationProcess call only calls onEnd again without animating. endAnimationTimeout and
 * finishRunnable are shared with subclasses, which post and cancel the finish on that handler.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.children
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding

/**
 * pairingDeviceImageId defaults to 0 and is not read here. The factory supplies a drawable only
 * for device-specific subclasses, and DefaultParingVI leaves it at 0.
 */
abstract class DevicePairingVIBase(
    var mContext: Context?,
    var mListener: IListener,
    @DrawableRes var pairingDeviceImageId: Int = 0
) {
    /**
     * Null until init. Every use is a null-checked call, so an animation before init touches no
     * view.
     */
    var headerIconImageView: ImageView? = null
    var mTitleView: TextView? = null
    var mPassKey: TextView? = null
    var mDownloadDetailText: TextView? = null
    var mUnifiedPermissionText: TextView? = null

    interface IListener {
        fun onEnd()
    }

    companion object {
        val APPEAR_INTERPOLATE: Interpolator = PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f)

        @JvmStatic
        private fun finishAnimation(that: DevicePairingVIBase) {
            // The flag is set before onEnd, so an animationProcess call made from inside the
            // listener already short-circuits.
            that.mAnimationFinished = true
            that.mListener.onEnd()
        }
    }

    var mAnimationFinished = false
    /**
     * Uses the main looper, so posted runnables change views and call the listener on the UI
     * thread.
     */
    val endAnimationTimeout: Handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so that removeCallbacks(finishRunnable) cancels exactly what was
     * posted.
     */
    val finishRunnable = Runnable { finishAnimation(this) }

    abstract fun startPasskeyAnimation()
    abstract fun startTransferAnimation()
    abstract fun startEndAnimation()

    /**
     * Reverse of the title appearance: a 300 ms fade out combined with a 200 ms slide down by 16
     * dp.
     */
    open fun endTitleAnimation() {
        val endAlphaAnimation = AlphaAnimation(
            1f, 0f
        )
        val endInterpolator = PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f)
        val transInterpolator = PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f)

        endAlphaAnimation.interpolator = endInterpolator
        endAlphaAnimation.duration = 300

        val endAnimation = TranslateAnimation(
            0.0f,
            0.0f,
            0.0f,
            UIUtils.convertDpToPx(mContext, 16).toFloat()
        )

        endAnimation.interpolator = transInterpolator
        endAnimation.duration = 200
        // One AnimationSet is started on up to four views. fillAfter leaves them transparent and
        // shifted once it ends.
        val aniSet = AnimationSet(false)
        aniSet.addAnimation(endAlphaAnimation)
        aniSet.addAnimation(endAnimation)
        aniSet.fillAfter = true
        mTitleView?.startAnimation(aniSet)
        headerIconImageView?.startAnimation(aniSet)
        mUnifiedPermissionText?.startAnimation(aniSet)
        mDownloadDetailText?.startAnimation(aniSet)
    }

    open fun init(binding: DeviceScanningLayoutBinding) {
        AppLogger.i("DevicePairingVIBase", "init", "starts...")
        headerIconImageView = binding.headerIcon
        mTitleView = binding.mainTitleTextview
        mPassKey = binding.passkey
        mUnifiedPermissionText = binding.permissionDetailText
        mDownloadDetailText = binding.downloadDetailText

        // hide views at beginning
        for (v in binding.passkeyLayout.children) {
            v.visibility = View.INVISIBLE
        }
    }

    fun animationProcess(operation: Operation) {
        // After finishing, no further animation starts. The caller is told again that the pairing
        // visuals have ended.
        if (mAnimationFinished) {
            mListener.onEnd()
            return
        }
        when (operation) {
            Operation.PASSKEY_GENERATED -> {
                titleAppearAnimation()
                startPasskeyAnimation()
            }
            Operation.TRANSFER_PROGRESSING -> {
                titleAppearAnimation()
                startTransferAnimation()
            }
            Operation.BOND_SUCCESSFUL -> {
                // On non-Samsung platforms the end animation is skipped and the listener is
                // notified immediately.
                if (PlatformUtils.isSamsungDevice()) {
                    startEndAnimation()
                } else {
                    mListener.onEnd()
                }
            }
            // No animation for other operations
            else -> {}
        }
    }

    /**
     * The title and header icon slide down from 16 dp above while fading in over 750 ms. The two
     * detail texts do the same over 280 ms.
     */
    private fun titleAppearAnimation() {
        AppLogger.i("DevicePairingVIBase", "titleAppearAnimation", "starts...")

        val appearAlphaAnimation = AlphaAnimation(0f, 1f)
        appearAlphaAnimation.interpolator = APPEAR_INTERPOLATE
        appearAlphaAnimation.duration = 750
        val appearAnimation = TranslateAnimation(
            0.0f,
            0.0f,
            -UIUtils.convertDpToPx(mContext, 16).toFloat(),
            0.0f
        )

        appearAnimation.interpolator = APPEAR_INTERPOLATE
        appearAnimation.duration = 750
        val aniSet = AnimationSet(false)
        aniSet.addAnimation(appearAlphaAnimation)
        aniSet.addAnimation(appearAnimation)
        aniSet.fillAfter = true
        // Visibility is set before startAnimation so that the animation is drawn.
        mTitleView?.visibility = View.VISIBLE
        headerIconImageView?.visibility = View.VISIBLE
        mTitleView?.startAnimation(aniSet)
        headerIconImageView?.startAnimation(aniSet)
        detailTextAppearAnimation(mUnifiedPermissionText)
        detailTextAppearAnimation(mDownloadDetailText)
    }

    /**
     * Same fade-and-slide as the title but 280 ms long. It accepts null so that unbound views are
     * skipped.
     */
    private fun detailTextAppearAnimation(textView: View?){
        val appearAlphaAnimation = AlphaAnimation(0f, 1f)
        appearAlphaAnimation.interpolator = APPEAR_INTERPOLATE
        appearAlphaAnimation.duration = 280
        val appearAnimation = TranslateAnimation(
            0.0f,
            0.0f,
            -UIUtils.convertDpToPx(mContext, 16).toFloat(),
            0.0f
        )

        appearAnimation.interpolator = APPEAR_INTERPOLATE
        appearAnimation.duration = 280
        val aniSet = AnimationSet(false)
        aniSet.addAnimation(appearAlphaAnimation)
        aniSet.addAnimation(appearAnimation)
        aniSet.fillAfter = true
        textView?.visibility = View.VISIBLE
        textView?.startAnimation(aniSet)
    }
}
