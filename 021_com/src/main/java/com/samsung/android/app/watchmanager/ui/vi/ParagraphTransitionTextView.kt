/*
 * Animates the whole view between its rest state (scale 1, no offset, full alpha) and an offset
 * state. Insertion starts at the insertion values and eases to rest; removal goes from rest to the
 * removal values and then clears the text. startAnimation builds one ValueAnimator from 0 to 1
 * whose length grows with the text length, and each frame hands the fraction to applyStep. The
 * duration and interpolator are read when startAnimation runs, so the setters belong before it.
 * Every started animator is tracked in runningAnimators, and the one that empties the list calls
 * onTransitionFinish, which puts the view back at rest.
 */
package com.samsung.android.app.watchmanager.ui.vi

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.widget.TextView

import java.lang.ref.WeakReference

/**
 * A text view that brings its text in (insertion) or takes it out (removal) with a transition:
 * the text moves from its start offset, scale and alpha to its place over the insertion time,
 * stretched by the per-character delay for each character. The settings are the ones the set-up
 * wizard's pass key and download screens give; each running transition is kept in
 * [runningAnimators], and the last one to end reports [onTransitionFinish].
 */
class ParagraphTransitionTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    enum class AnimationSeparateType { CHAR }

    /**
     * Weak references, so an entry never keeps its animator from being collected; an entry leaves
     * the list when its animator ends.
     */
    val runningAnimators: MutableList<WeakReference<ValueAnimator>> = ArrayList()

    private var overlayGradientEnabled = false
    private var overlayGradientWidth = 0f
    private var colorTransitionEnabled = false
    private var shouldSetTextBeforeAnimation = false
    private var shuffleTextOrder = false

    /**
     * Insertion values: the duration and per-character delay in milliseconds, and the state the
     * text starts from. Scale 1 and offset 0 mean no change from rest, and the default alpha 0
     * starts the text invisible.
     */
    private var insertionDuration = 0L
    private var insertionCharDelay = 0L
    private var insertionStartScale = 1f
    private var insertionStartTranslationY = 0f
    private var insertionStartAlpha = 0f
    /**
     * Null until setInsertionAnimationSettings runs; ValueAnimator treats a null interpolator as
     * linear.
     */
    private var insertionInterpolator: Interpolator? = null

    /**
     * Removal values: the duration, per-character delay and the state the text reaches before it
     * is cleared.
     */
    private var removalDuration = 0L
    private var removalCharDelay = 0L
    private var removalEndScale = 1f
    private var removalEndTranslationY = 0f
    private var removalEndAlpha = 0f
    private var removalInterpolator: Interpolator? = null

    fun setOverlayGradientTransitionEnabled(enabled: Boolean, width: Float) {
        overlayGradientEnabled = enabled
        overlayGradientWidth = width
    }

    fun setColorTransitionEnabled(enabled: Boolean) {
        colorTransitionEnabled = enabled
    }

    fun setShouldSetTextBeforeAnimation(shouldSet: Boolean) {
        shouldSetTextBeforeAnimation = shouldSet
    }

    fun setShuffleTextOrder(shuffle: Boolean) {
        shuffleTextOrder = shuffle
    }

    fun setInsertionAnimationSettings(
        insertionDuration: Long,
        insertionCharDelay: Long,
        insertionStartScale: Float,
        insertionStartTranslationY: Float,
        insertionStartAlpha: Float,
        insertionTitleCharInterpolator: Interpolator,
        insertionTitleTranslationYInterpolator: Interpolator,
        insertionTitleScaleXInterpolator: Interpolator,
        insertionTitleScaleYInterpolator: Interpolator,
    ) {
        this.insertionDuration = insertionDuration
        this.insertionCharDelay = insertionCharDelay
        this.insertionStartScale = insertionStartScale
        this.insertionStartTranslationY = insertionStartTranslationY
        this.insertionStartAlpha = insertionStartAlpha
        // The character interpolator becomes the one interpolator of the whole insertion animator.
        this.insertionInterpolator = insertionTitleCharInterpolator
    }

    fun setRemovalAnimationSettings(
        removalDuration: Long,
        removalCharDelay: Long,
        removalEndScale: Float,
        removalEndTranslationY: Float,
        removalEndAlpha: Float,
        removalTitleCharInterpolator: Interpolator,
        removalTitleTranslationYInterpolator: Interpolator,
        removalTitleScaleXInterpolator: Interpolator,
        removalTitleScaleYInterpolator: Interpolator,
    ) {
        this.removalDuration = removalDuration
        this.removalCharDelay = removalCharDelay
        this.removalEndScale = removalEndScale
        this.removalEndTranslationY = removalEndTranslationY
        this.removalEndAlpha = removalEndAlpha
        this.removalInterpolator = removalTitleCharInterpolator
    }

    /**
     * Shows [text] with the insertion transition, one character after the other.
     */
    fun setTextWithAnimation(text: String, animationSeparateType: AnimationSeparateType) {
        // The text is set first so that startAnimation counts the new text's characters for the
        // duration.
        setText(text)
        startAnimation(true)
    }

    /**
     * Runs the insertion (true) or removal (false) transition over the text the view holds.
     */
    fun startAnimation(isInsertion: Boolean) {
        // Null text counts as 0 characters.
        val characters = text?.length ?: 0
        val duration = if (isInsertion) {
            // For example, 400 ms with a 30 ms delay and "Hello" (5 characters) gives 400 + 30 × 4
            // = 520 ms; with 0 or 1 characters the delay adds nothing.
            insertionDuration + insertionCharDelay * maxOf(characters - 1, 0)
        } else {
            removalDuration + removalCharDelay * maxOf(characters - 1, 0)
        }
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration)
        animator.interpolator = if (isInsertion) insertionInterpolator else removalInterpolator
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            if (isInsertion) {
                // For insertion, away runs from 1 to 0: the first frame shows the start values and
                // the last shows the rest state.
                applyStep(insertionStartScale, insertionStartTranslationY, insertionStartAlpha, 1f - fraction)
            } else {
                // For removal, away runs from 0 to 1, ending at the removal end values.
                applyStep(removalEndScale, removalEndTranslationY, removalEndAlpha, fraction)
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled transition
            // counts as ended.
            override fun onAnimationEnd(animation: Animator) {
                // Compares by identity with this closure's animator, so only its own entry goes.
                runningAnimators.removeIf { it.get() == animator }
                // With overlapping transitions, only the last to end reports, and it passes its
                // own isInsertion.
                if (runningAnimators.isEmpty()) {
                    onTransitionFinish(isInsertion)
                }
            }
        })
        // Added before start: if onAnimationEnd ran first, its removeIf would find nothing and
        // this entry would stay, keeping the list from ever emptying.
        runningAnimators.add(WeakReference(animator))
        animator.start()
    }

    /**
     * The last running transition has ended: an inserted text stays in place, a removed one is
     * cleared.
     */
    fun onTransitionFinish(isInsertion: Boolean) {
        // With away 0 the target values drop out, so this is the rest state: scale 1, offset 0,
        // alpha 1.
        applyStep(1f, 0f, 1f, 0f)
        if (!isInsertion) {
            // After a removal the text is cleared while alpha is back at 1.
            setText("")
        }
    }

    fun logDebug(msg: String) {
        com.samsung.android.app.twatchmanager.log.AppLogger.d("ParagraphTransitionTextView", msg)
    }

    private fun applyStep(scale: Float, translationY: Float, alpha: Float, away: Float) {
        // Linear blend: away 0 gives 1 and away 1 gives the target. For example, scale 0.8 at away
        // 0.5 gives 0.9.
        this.scaleX = 1f + (scale - 1f) * away
        this.scaleY = 1f + (scale - 1f) * away
        this.translationY = translationY * away
        // For example, target alpha 0 at away 0.25 gives 0.75.
        this.alpha = 1f + (alpha - 1f) * away
    }
}
