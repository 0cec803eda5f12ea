/*
 * Runs the waiting screen for the download and install step. A one-shot intro clip is handed off
 * to a looping clip, and a placeholder view covers both until the first frame is drawn.
 * initialAnimation wires the handoff: the start video's completion and the loop video's
 * preparation may come in either order, and whichever arrives second starts the loop and hides the
 * intro. startDownloadAnimation fades in the progress text and buttons. finishInstallAnimation
 * either plays a 1300 ms page fade-out before posting finishRunnable, or posts it at once if the
 * download animation never began. init must run before initialAnimation, or every view call is
 * skipped.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.VideoView
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.twatchmanager.log.AppLogger

class NewParticleDownloadVI(context: Context, listener: DownloadVIBase.IListener) :
    DownloadVIBase(context, listener) {
    override val TAG = "NewParticleDownloadVI"

    /**
     * Both paths stay empty until init sets them; initialAnimation parses them into URIs.
     */
    private var startUriPath = ""
    private var loopUriPath = ""

    private var mIsStartVideoReady = false

    // complete check
    private var mIsLoopVideoReady = false
    /**
     * Set only by the start video's completion listener and read by the loop video's prepared
     * listener to decide who starts the loop.
     */
    private var mIsStartVideoFinished = false

    /**
     * These three are looked up in init and stay null if init got a null view, so every later ?.
     * call on them does nothing.
     */
    private var mStartVideo: VideoView? = null
    private var mProgressVideo: VideoView? = null
    private var mPlaceHolder: View? = null

    private var mNeedToStartVideo = false

    /**
     * The views are bound only for a non-null view, but the URI paths are set either way.
     */
    override fun init(view: View?) {
        super.init(view)
        if (view != null) {
            mStartVideo = view.findViewById(R.id.waiting_start_video)
            mProgressVideo = view.findViewById(R.id.waiting_loop_video)
            mPlaceHolder = view.findViewById(R.id.video_placeholder)
        }
        startUriPath = "android.resource://com.samsung.android.app.watchmanager/2131755018"
        loopUriPath = "android.resource://com.samsung.android.app.watchmanager/2131755012"
    }

    override fun initialAnimation() {
        // Clearing all flags lets a repeated call run the handoff from scratch instead of reusing
        // the previous run's readiness.
        mNeedToStartVideo = false
        mIsStartVideoReady = false
        mIsStartVideoFinished = false
        mIsLoopVideoReady = false
        mStartVideo?.visibility = View.VISIBLE
        mProgressVideo?.visibility = View.VISIBLE
        mPlaceHolder?.visibility = View.VISIBLE
        // Cancelling and clearing drops any fillAfter fade left on the placeholder, so it shows
        // fully again behind the new videos.
        mPlaceHolder?.animation?.let { it.cancel() }
        mPlaceHolder?.clearAnimation()

        UIUtils.disableVideoViewAudioFocus(mContext, mStartVideo)
        mStartVideo?.setVideoURI(Uri.parse(startUriPath))
        // Returning true marks the error handled, so the completion listener is not called for it
        // and mIsStartVideoFinished stays false.
        mStartVideo?.setOnErrorListener { _, _, _ ->
            mStartVideo?.visibility = View.INVISIBLE
            true
        }
        mStartVideo?.setOnPreparedListener { player ->
            // hide the placeholder once the first frame is rendered
            player?.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    AppLogger.i(TAG, "initWaitingVideo", "hide placeholder...")
                    val placeHolderFadeOut = AlphaAnimation(1.0f, 0f)
                    placeHolderFadeOut.duration = 250
                    // fillAfter keeps the placeholder at alpha 0 after 250 ms, though its
                    // visibility stays VISIBLE.
                    placeHolderFadeOut.fillAfter = true
                    mPlaceHolder?.startAnimation(placeHolderFadeOut)
                    true
                } else {
                    false
                }
            }
            mStartVideo?.start()
            AppLogger.i(TAG, "initWaitingVideo", "start video is started...")
        }
        mStartVideo?.setOnCompletionListener {
            mIsStartVideoFinished = true
            AppLogger.i(
                TAG,
                "initWaitingVideo",
                "start video is completed...mIsLoopVideoReady : " + mIsLoopVideoReady +
                    " playing ? " + mProgressVideo?.isPlaying.toString()
            )
            // First handoff order: the loop clip was already prepared. If mProgressVideo is null,
            // null == false is false and nothing happens.
            if (mIsLoopVideoReady && mProgressVideo?.isPlaying == false) {
                mStartVideo?.visibility = View.INVISIBLE
                mProgressVideo?.start()
            }
        }
        // progress video
        UIUtils.disableVideoViewAudioFocus(mContext, mProgressVideo)
        mProgressVideo?.setVideoURI(Uri.parse(loopUriPath))
        mProgressVideo?.setOnErrorListener { _, _, _ ->
            mProgressVideo?.visibility = View.INVISIBLE
            true
        }
        mProgressVideo?.setOnPreparedListener { player ->
            AppLogger.i(
                TAG,
                "initWaitingVideo",
                "progress video is prepared...mIsStartVideoFinished : " + mIsStartVideoFinished +
                    " playing ? " + mProgressVideo?.isPlaying.toString()
            )
            // Zero on both channels mutes the loop clip through its player rather than through the
            // view.
            player?.setVolume(0f, 0f)
            mIsLoopVideoReady = true
            // Rewinding makes the loop begin at its first frame, whichever listener later starts
            // it.
            mProgressVideo?.seekTo(0)
            // Second handoff order: the intro finished before the loop was prepared, so the loop
            // starts here.
            if (mIsStartVideoFinished && mProgressVideo?.isPlaying == false) {
                mProgressVideo?.start()
                mStartVideo?.visibility = View.INVISIBLE
            }
        }
        // Restarting on every completion makes the clip repeat for as long as the view plays.
        mProgressVideo?.setOnCompletionListener {
            mProgressVideo?.start()
        }

    }

    override fun startDownloadAnimation() {
        super.startDownloadAnimation()
        // finishInstallAnimation reads this flag to choose the fade-out path over an immediate
        // finish.
        isAnimationStarted = true
        /*start progress fade in*/
        val progressFadeIn = AlphaAnimation(0f, 1.0f)
        val progressDuration = 600
        progressFadeIn.duration =
            progressDuration.toLong()
        var tempView: View? = mProgressTextLayout
        if (tempView != null) {
            tempView.visibility = View.VISIBLE
            tempView.startAnimation(progressFadeIn)
        }
        /*start button fade in*/
        val buttonFadeIn = AlphaAnimation(0f, 1.0f)
        val buttonFadeDuration = 250
        buttonFadeIn.duration = buttonFadeDuration.toLong()
        tempView = bottomButtonLayout
        tempView?.let {
            it.visibility = View.VISIBLE
            it.startAnimation(buttonFadeIn)
        }

    }

    /**
     * Empty, so progress updates leave this screen unchanged.
     */
    override fun progressDownloadAnimation(progress: Int) {
    }

    /**
     * Timeline in ms: progress text fades 550 to 910; header, title and description fade 1000 to
     * 1300 and move 1000 to 1200; button and placeholder fade 1000 to 1250.
     */
    override fun startPageFadeoutAnimation() {
        /*progress text fade out*/
        val progressFadeOut = AlphaAnimation(1.0f, 0f)
        val progressDuration = 360
        val progressStartOffset = 550
        progressFadeOut.duration =
            progressDuration.toLong()
        progressFadeOut.startOffset =
            progressStartOffset.toLong()
        progressFadeOut.fillAfter = true
        var tempView: View? = mProgressTextLayout
        tempView?.let {
            it.visibility = View.VISIBLE
            it.startAnimation(progressFadeOut)
        }

        // interpolator(x1, y1, x2, y2)
        val fadeOutInterpolator = PathInterpolator(0.33f, 0f, 0.1f, 1.0f)
        val translateInterpolator = PathInterpolator(0.22f, 0.25f, 0f, 1.0f)

        //the balanced fade out animation
        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.interpolator =
            fadeOutInterpolator
        fadeOutAnimation.duration = 300

        //set move down 16 dp
        val moveDownValue = UIUtils.convertDpToPx(mContext, 16)
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, moveDownValue.toFloat())
        translateAnimation.interpolator =
            translateInterpolator
        translateAnimation.duration = 200

        // false means each child keeps its own interpolator and duration instead of sharing the
        // set's.
        val fadeOutAndTranslateAnimation = AnimationSet(false)
        fadeOutAndTranslateAnimation.addAnimation(fadeOutAnimation)
        fadeOutAndTranslateAnimation.addAnimation(translateAnimation)
        fadeOutAndTranslateAnimation.fillAfter = true
        // With the 1000 ms offset, the longest child, the 300 ms fade, ends at 1300 ms, the delay
        // finishInstallAnimation waits before finishRunnable.
        fadeOutAndTranslateAnimation.startOffset = 1000
        headerIconImageView?.startAnimation(fadeOutAndTranslateAnimation)
        mTitleText?.startAnimation(fadeOutAndTranslateAnimation)
        descriptionText?.startAnimation(fadeOutAndTranslateAnimation)

        /*button fade out*/
        val buttonFadeOut = AlphaAnimation(1.0f, 0f)
        val buttonFadeOutDuration = 250
        val buttonStartOffset = 1000
        buttonFadeOut.duration =
            buttonFadeOutDuration.toLong()
        buttonFadeOut.startOffset =
            buttonStartOffset.toLong()
        buttonFadeOut.fillAfter = true

        /*placeHolder fade in*/
        val placeHolderFadeIn = AlphaAnimation(0f, 1.0f)
        val placeHolderFadeInDuration = 250
        val placeHolderFadeInStartOffset = 1000
        placeHolderFadeIn.duration =
            placeHolderFadeInDuration.toLong()
        placeHolderFadeIn.startOffset =
            placeHolderFadeInStartOffset.toLong()
        placeHolderFadeIn.fillAfter = true
        // The placeholder fades back over the videos as the page content fades out, so the screen
        // ends covered.
        mPlaceHolder?.startAnimation(placeHolderFadeIn)
        bottomButtonLayout?.startAnimation(buttonFadeOut)
    }

    override fun finishInstallAnimation() {
        AppLogger.i(
            TAG,
            "finishInstallAnimation",
            "starts ... isAnimationStarted : " + isAnimationStarted
        )

        // This fallback timeout uses END_ANIMATION_WAIT_TIME; both branches below replace it.
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)
        if (isAnimationStarted) {
            // Clears the timeout posted just above, along with anything else queued on this
            // handler, so finishRunnable runs once, when the 1300 ms page fade-out has ended.
            endAnimationTimeout.removeCallbacksAndMessages(null)
            endAnimationTimeout.postDelayed(finishRunnable, 1300L)
            startPageFadeoutAnimation()
        } else {
            // Removing the pending post first keeps finishRunnable to one run, which now happens
            // on the handler's next turn.
            endAnimationTimeout.removeCallbacks(finishRunnable)
            endAnimationTimeout.post(finishRunnable)
        }
    }

    /**
     * Empty, so the install-waiting phase leaves the screen as it is.
     */
    override fun waitingInstallAnimation() {
    }

}
