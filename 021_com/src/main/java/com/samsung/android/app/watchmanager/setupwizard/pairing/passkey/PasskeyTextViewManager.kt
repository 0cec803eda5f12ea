/*
 * Wraps a layout holding two passkey text views and sends every text, visibility and animation
 * call to one of them, chosen by API level. On API 33 (TIRAMISU) or newer, the character-animated
 * view is used, and the plain view is hidden when the object is built. Below that, the plain view
 * stays in use and gets a fade-and-slide animation. Callers set the text first and then call
 * setStringAnimation, because the animated path re-animates whatever text the view already holds.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.passkey

import android.content.Context
import android.os.Build
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.databinding.PasskeyTextviewLayoutBinding
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView

class PasskeyTextViewManager(
    private val context: Context?,
    rootView: View
) {

    private val TAG = PasskeyTextViewManager::class.java
    private val binding = PasskeyTextviewLayoutBinding.bind(rootView)

    init {
        initVisibility()
    }

    /**
     * On older API levels nothing changes here, so the layout's own default visibilities decide
     * which view is shown.
     */
    fun initVisibility() {
        if (isUI8StringAnimationAvailable()) {
            binding.originPasskeyTextview.visibility = View.GONE
            binding.animatedTextview.visibility = View.VISIBLE
        }
    }

    fun isUI8StringAnimationAvailable() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * Uses the same API check as initVisibility, so the setters below always reach the view that
     * is actually shown.
     */
    fun getTargetTextView(): TextView = if (isUI8StringAnimationAvailable())
        binding.animatedTextview else binding.originPasskeyTextview

    /**
     * Fades from 0 to 1 and slides down 16dp to rest, both over 750ms. The set waits 830ms before
     * starting, so the text appears at 830ms and settles at 1580ms. fillAfter keeps the final
     * opaque, in-place state.
     */
    private fun getPassKeyTextAnimation(interpolator: Interpolator): AnimationSet {
        val alpha = AlphaAnimation(0f, 1f)
        alpha.interpolator = interpolator
        alpha.duration = 750

        val verticalMotion = 16
        // The start offset is negative, so the view begins above its position and moves down into
        // place.
        val translate = TranslateAnimation(0f, 0f,
            -UIUtils.convertDpToPx(context,
                verticalMotion).toFloat(), 0f)
        translate.interpolator = interpolator
        translate.duration = 750

        val animationSet = AnimationSet(false).apply {
            addAnimation(alpha)
            addAnimation(translate)
            fillAfter = true
            startOffset = 830
        }

        return animationSet
    }

    /**
     * The interpolator argument is only used on the older path; the animated path uses its own
     * fixed PathInterpolators.
     */
    fun setStringAnimation(interpolator: Interpolator) {
        if (isUI8StringAnimationAvailable()) {
            binding.animatedTextview.apply {
                visibility = View.VISIBLE
                setOverlayGradientTransitionEnabled(false, 80f)
                setColorTransitionEnabled(false)
                setShouldSetTextBeforeAnimation(true)
                setShuffleTextOrder(true)
                setInsertionAnimationSettings(
                    800,
                    25,
                    0f,
                    -30f,
                    0.5f,
                    PathInterpolator(0.33f, 1f, 0.68f, 1f),
                    PathInterpolator(0.34f, 1.56f, 0.64f, 1f),
                    PathInterpolator(0.33f, 1f, 0.68f, 1f),
                    PathInterpolator(0.33f, 1f, 0.68f, 1f)
                )
                setRemovalAnimationSettings(
                    300,
                    0,
                    0f,
                    0f,
                    0.5f,
                    PathInterpolator(0.33f, 1f, 0.68f, 1f),
                    PathInterpolator(0.33f, 1f, 0.68f, 1f),
                    PathInterpolator(0.33f, 1f, 0.68f, 1f),
                    PathInterpolator(0.33f, 1f, 0.68f, 1f)
                )
                // Passes the view's current text, so setText must be called before this method for
                // the new passkey to animate.
                setTextWithAnimation(
                    text.toString(),
                    ParagraphTransitionTextView.AnimationSeparateType.CHAR
                )
            }
        } else {
            binding.originPasskeyTextview.apply {
                visibility = View.VISIBLE
                startAnimation(getPassKeyTextAnimation(interpolator))
            }
        }
    }

    /**
     * Writes to whichever view getTargetTextView selects for this API level.
     */
    fun setText(text: String) {
        getTargetTextView().text = text
    }

    fun setVisibility(visibility: Int) {
        getTargetTextView().visibility = visibility
    }

    fun getVisibility(): Int {
        return getTargetTextView().visibility
    }

    fun startAnimation(animation: Animation) {
        getTargetTextView().startAnimation(animation)
    }
}
