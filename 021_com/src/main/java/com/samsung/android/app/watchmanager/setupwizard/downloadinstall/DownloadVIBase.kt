/*
 * Holds the state, views and timing shared by the download-progress animations, and declares the
 * steps each one must supply. init binds the common page views and hides the progress frame's
 * children, and startDownloadAnimation fades and slides in the header. Subclasses drive the rest
 * and end by posting finishRunnable on the main-thread endAnimationTimeout handler. That runnable
 * calls IListener.onEnd at most once, guarded by the mAnimationFinished flag.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

import com.samsung.android.app.twatchmanager.log.AppLogger

//  abstract class for download animation
abstract class DownloadVIBase(var mContext: Context?, var mListener: IListener) {
    /**
     * Set by finishRunnable once onEnd has been called; any later run only logs.
     */
    var mAnimationFinished: Boolean = false
    /**
     * Read by DefaultDownloadVI to decide whether to play its finish sequence or end at once.
     */
    var isAnimationStarted: Boolean = false
    /**
     * Polled by DefaultDownloadVI's waiting pulse on each repeat to decide when to start the
     * finish.
     */
    var installFinished: Boolean = false

    interface IListener {
        fun onEnd()
    }

    open val TAG: String = "DownloadVIBase" // logger TAG
    /**
     * Delay of the fallback finishRunnable post; subclasses may change it in init, as
     * DefaultDownloadVI sets 4000 ms.
     */
    var END_ANIMATION_WAIT_TIME = 5000L // finish Runnable running time ( 5 SEC)
    /**
     * Bound to the main looper, so finishRunnable and the other posts run on the UI thread.
     */
    val endAnimationTimeout = Handler(Looper.getMainLooper())
    val finishRunnable: Runnable = Runnable {
        if (!mAnimationFinished) {
            mAnimationFinished = true
            mListener.onEnd()
        } else {
            AppLogger.i(TAG, "finishRunnable.run", "finish runnable was already called")
        }
    }

    var mTitleText: TextView? = null
    var mProgressTextLayout: ConstraintLayout? = null
    var headerIconImageView: ImageView ?= null
    var descriptionText: TextView? = null
    var mAppNameText: TextView? = null
    var mAppSizeText: TextView? = null
    var bottomButtonLayout: BottomButtonLayout? = null
    var mProgressFrameLayout: FrameLayout? = null

    //  necessary initiation - initiate all views, etc
    open fun init(mRootView: View?) {
        if (mRootView != null) {
            headerIconImageView = mRootView.findViewById(R.id.header_icon)
            mTitleText = mRootView.findViewById(R.id.main_title_textview)

            bottomButtonLayout = mRootView.findViewById(R.id.bottom_button_layout)
            descriptionText = mRootView.findViewById(R.id.main_description_textview)
            mProgressFrameLayout = mRootView.findViewById(R.id.download_progress_frame_layout)
            mAppNameText = mRootView.findViewById<View>(R.id.download_app_name_text) as TextView?
            mAppSizeText = mRootView.findViewById<View>(R.id.download_app_size_text) as TextView?
            mProgressTextLayout = mRootView.findViewById(R.id.progress_text_layout)

            //hide all children of the progress frame layout
            mProgressFrameLayout?.children?.asIterable()?.forEach { it?.let { it.visibility = View.INVISIBLE } }
        }
    }

    //    ====  abstract function - animation class should override at least below functions
    abstract fun initialAnimation()
    abstract fun startPageFadeoutAnimation()
    abstract fun waitingInstallAnimation()
    abstract fun progressDownloadAnimation(progress: Int)
    abstract fun finishInstallAnimation()

    //    =======  common initial animation
    open fun startDownloadAnimation() {
        val interpolator = PathInterpolator(0.22f, 0.25f, 0.00f, 1.00f)
        val alphaAnim = AlphaAnimation(0.0f, 1.0f)
        alphaAnim.interpolator = interpolator
        alphaAnim.duration = 750
        // The title, icon and description fade from 0 to 1 while sliding down to their place from
        // the offset that UIUtils.convertDpToPx returns for 16; both animations last 750 ms.
        val translatePx: Int = UIUtils.convertDpToPx(mContext, 16)
        val translateAnim = TranslateAnimation(0f, 0f, -translatePx.toFloat(), 0f)
        translateAnim.interpolator = interpolator
        translateAnim.duration = 750
        // Passing false lets each child keep its own interpolator; fillAfter keeps the end state,
        // and one set instance is started on all three views.
        val set = AnimationSet(false)
        set.addAnimation(alphaAnim)
        set.addAnimation(translateAnim)
        set.fillAfter = true
        mTitleText?.visibility = View.VISIBLE
        mTitleText?.startAnimation(set)
        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(set)
        descriptionText?.visibility = View.VISIBLE
        descriptionText?.startAnimation(set)
    }

    /**
     * Does nothing by default; a subclass that shows a cancel button can override it.
     */
    open fun setCancelButtonListener(cancelBtnListener: View.OnClickListener) {

    }
}
