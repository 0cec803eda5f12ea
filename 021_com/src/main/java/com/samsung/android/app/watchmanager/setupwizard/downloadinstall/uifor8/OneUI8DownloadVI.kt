/*
 * Drives the download screen's visuals: init binds the views, initialAnimation starts the effect
 * view, startDownloadAnimation fades in the percentage and cancel areas, and
 * progressDownloadAnimation writes the percent number. The isAnimationStarted flag, set by
 * startDownloadAnimation, decides in finishInstallAnimation whether finishRunnable waits for the
 * page fade-out or runs at once. All view fields are lateinit, so init must run with a non-null
 * view before any other override touches them.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.DownloadVIBase
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

import com.samsung.android.app.twatchmanager.log.AppLogger

class OneUI8DownloadVI(context: Context, listener: DownloadVIBase.IListener) : DownloadVIBase(context, listener) {
  override val TAG: String = OneUI8DownloadVI::class.java.simpleName

  /**
   * Container found inside the root passed to init; every other view is looked up within it.
   */
  private lateinit var version8Binding: View
  private lateinit var animationView: CircularBlurEffectView
  private lateinit var downloadPercentageLayout: ConstraintLayout
  private lateinit var installScrollView: ScrollView
  private lateinit var cancelButtonLayout: BottomButtonLayout
  private lateinit var percentageTextView: TextView
  private lateinit var headerIcon: ImageView
  private lateinit var mainTitleTextView: TextView
  private lateinit var mainDescriptionTextView: TextView

  private fun getFadeoutAnimation(duration: Long, offSet: Long): AlphaAnimation {
    return AlphaAnimation(1f, 0f).apply {
      setDuration(duration)
      startOffset = offSet
      fillAfter = true
    }
  }

  /**
   * Builds the fade-out for the header, title and description: a 300 ms fade and a 200 ms 16 dp
   * downward slide, both delayed 1000 ms, so the fade ends at 1300 ms.
   */
  private fun getFadeoutAnimationSet(): AnimationSet {
    val alphaInterpolator = PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f)
    val translateInterpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)

    val alphaAnimation = AlphaAnimation(1f, 0f).apply {
      interpolator = alphaInterpolator
      duration = 300
    }

    val translateDistancePx = UIUtils.convertDpToPx(mContext, 16)
    val translateAnimation = TranslateAnimation(0f, 0f, 0f, translateDistancePx.toFloat()).apply {
      interpolator = translateInterpolator
      duration = 200
    }

    // Passing false lets each child keep its own interpolator, and fillAfter leaves the views
    // faded out after the end.
    return AnimationSet(false).apply {
      addAnimation(alphaAnimation)
      addAnimation(translateAnimation)
      fillAfter = true
      startOffset = 1000
    }
  }

  private fun getShowingAnimation(duration: Long): AlphaAnimation {
    return AlphaAnimation(0f, 1f).apply {
      setDuration(duration)
    }
  }

  private fun setViewsVisibility() {
    installScrollView.visibility = View.VISIBLE
    cancelButtonLayout.visibility = View.VISIBLE
    downloadPercentageLayout.visibility = View.VISIBLE
  }

  override fun finishInstallAnimation() {
    AppLogger.i(TAG, "finishInstallAnimation")
    endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)

    if (isAnimationStarted) {
      // Clears the pending fallback and anything else queued on this handler, so finishRunnable is
      // posted once, to run when the 1300 ms page fade-out has ended.
      endAnimationTimeout.removeCallbacksAndMessages(null)
      // The header set ends last, at 1000 + 300 = 1300 ms; the percentage area ends at 550 + 360 =
      // 910 ms and the cancel button at 1000 + 250 = 1250 ms.
      endAnimationTimeout.postDelayed(finishRunnable, 1300L)
      startPageFadeoutAnimation()
    } else {
      // Withdraws the delayed post made above, so finishRunnable runs once, as soon as the handler
      // reaches it.
      endAnimationTimeout.removeCallbacks(finishRunnable)
      endAnimationTimeout.post(finishRunnable)
    }
  }

  override fun init(view: View?) {
    super.init(view)
    // On a null view the lateinit views stay unset, and any later call that touches them throws.
    if (view == null) return

    AppLogger.i(TAG, "init")

    // requireViewById throws if an id is missing, so the layout must contain all nine views.
    version8Binding = view.requireViewById(R.id.download_for_8)
    animationView = version8Binding.requireViewById(R.id.oneui_8_animation)
    downloadPercentageLayout = version8Binding.requireViewById(R.id.download_percent_layout)
    installScrollView = version8Binding.requireViewById(R.id.install_scrollview)
    cancelButtonLayout = version8Binding.requireViewById(R.id.cancel_button_layout)
    percentageTextView = version8Binding.requireViewById(R.id.progress_percent_textview)
    headerIcon = version8Binding.requireViewById(R.id.header_icon)
    mainTitleTextView = version8Binding.requireViewById(R.id.main_title_textview)
    mainDescriptionTextView = version8Binding.requireViewById(R.id.main_description_textview)
  }

  override fun initialAnimation() {
    AppLogger.i(TAG, "initialAnimation")
    animationView.apply {
      // The raw resource is set before the view is shown and started.
      setFrag(R.raw.circular_effect_downloading)
      visibility = View.VISIBLE
      startAnimation()
    }
  }

  override fun progressDownloadAnimation(progress: Int) {
    // Only the number is written; for example, progress 42 gives "42".
    percentageTextView.text = "" + progress
  }

  override fun setCancelButtonListener(cancelBtnListener: View.OnClickListener) {
    cancelButtonLayout.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE, cancelBtnListener)
  }

  override fun startDownloadAnimation() {
    AppLogger.i(TAG, "startDownloadAnimation")
    super.startDownloadAnimation()

    downloadPercentageLayout.visibility = View.VISIBLE
    installScrollView.visibility = View.VISIBLE
    // finishInstallAnimation reads this flag to choose the delayed finish after the fade-out over
    // the immediate one.
    isAnimationStarted = true

    setViewsVisibility()

    // Both fade-ins start from transparent: 600 ms for the percentage area and 250 ms for the
    // cancel button.
    downloadPercentageLayout.startAnimation(getShowingAnimation(600))
    cancelButtonLayout.startAnimation(getShowingAnimation(250))
  }

  override fun startPageFadeoutAnimation() {
    downloadPercentageLayout.startAnimation(getFadeoutAnimation(360, 550))

    // Header, title and description share one fade-out set
    getFadeoutAnimationSet().let {
      headerIcon.startAnimation(it)
      mainTitleTextView.startAnimation(it)
      mainDescriptionTextView.startAnimation(it)
    }

    cancelButtonLayout.startAnimation(getFadeoutAnimation(250, 1000))
  }

  override fun waitingInstallAnimation() {}
}
