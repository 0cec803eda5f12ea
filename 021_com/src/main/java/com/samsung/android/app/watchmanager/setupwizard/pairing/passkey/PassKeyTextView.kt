/*
 * Shows a six-digit pairing passkey in one of two child text views inflated from a layout: a plain
 * TextView or a ParagraphTransitionTextView. The supportAnimatedText flag picks which child gets
 * text, size, visibility and animation calls, and the other child is left untouched. Callers set
 * the flag first, then the pin code, then call startAnimation. Passing null to startAnimation on
 * the animated path plays a per-character insertion effect over the text already shown.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.passkey

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView

class PassKeyTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView: View =
        inflate(context, R.layout.passkey_textview_layout, this)
    /**
     * The !! makes construction throw if the inflated layout lacks either id.
     */
    private val defaultPassKeyView : TextView = rootView.findViewById<TextView>(R.id.origin_passkey_textview)!!
    private val animatedTextView: ParagraphTransitionTextView = rootView.findViewById<ParagraphTransitionTextView>(R.id.animated_textview)!!
    /**
     * Each child keeps its own text, so changing this after setPinCodeText does not carry the
     * digits over to the other view.
     */
    var supportAnimatedText = false
    /**
     * This is re-evaluated on every access, so each call follows the current value of
     * supportAnimatedText.
     */
    private val textView : TextView?
        get() = if (supportAnimatedText) animatedTextView else defaultPassKeyView

    private fun setStringAnimation() {
        val animateTextView = animatedTextView
        // Visibility is set on the child directly, whatever setVisibility was last given.
        animateTextView.visibility = VISIBLE
        //텍스트 그라데이션 애니메이션
        animateTextView.setOverlayGradientTransitionEnabled(false, 80f)
        //글자 색 애니메이션
        animateTextView.setColorTransitionEnabled(false)

        //처음에 전체 텍스트는 보이지 않게 후 삽입 애니메이션 수행
        animateTextView.setShouldSetTextBeforeAnimation(true)
        //삽입 순서 랜덤 수행
        animateTextView.setShuffleTextOrder(true)
        animateTextView.setInsertionAnimationSettings(
            insertionDuration = 800L,
            insertionCharDelay = 25L,
            insertionStartScale = 0f,
            insertionStartTranslationY = -30f,
            insertionStartAlpha = 0.5f,
            insertionTitleCharInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
            insertionTitleTranslationYInterpolator = PathInterpolator(0.34f, 1.56f, 0.64f, 1f),
            insertionTitleScaleXInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
            insertionTitleScaleYInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
        )

        animateTextView.setRemovalAnimationSettings(
            removalDuration = 300L,
            removalCharDelay = 0L,
            removalEndScale = 0f,
            removalEndTranslationY = 0f,
            removalEndAlpha = 0.5f,
            removalTitleCharInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
            removalTitleTranslationYInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
            removalTitleScaleXInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
            removalTitleScaleYInterpolator = PathInterpolator(0.33f, 1f, 0.68f, 1f),
        )

        // This replays whatever text the view already holds, so setPinCodeText must run before
        // startAnimation(null).
        val str = animateTextView.text.toString()
        animateTextView.setTextWithAnimation(
            text = str,
            animationSeparateType = ParagraphTransitionTextView.AnimationSeparateType.CHAR
        )
    }

    // accessibility support for scanning number one by one
    // e.g. "1 2 3 4 5 6"
    fun getPinCodeContentDescription() : String = runCatching {
        textView?.text?.run {
            // For "012345" this yields "0 1 2 3 4 5 ", with a trailing space. Null text gives "",
            // and any exception also falls back to "".
            buildList(capacity = length) {
                for (i in 0 until length) {
                    val ch = this@run[i]
                    add("$ch ")
                }
            }.joinToString("")
        }.orEmpty()
    }.getOrDefault("")

    override fun getVisibility(): Int = textView?.visibility ?: View.GONE

    fun setPinCodeText(pinCode: Int) {
        // Zero-pads to six digits, so 1234 becomes "001234". Values with more than six digits
        // print in full.
        textView?.text = String.format("%06d", pinCode)
    }

    fun setTextSize(unit: Int, size: Float) {
        textView?.setTextSize(unit, size)
    }

    /**
     * super is not called, so the frame keeps its own visibility and only the selected child
     * changes.
     */
    override fun setVisibility(visibility: Int) {
        textView?.visibility = visibility
    }

    override fun startAnimation(animation: Animation?) {
        when {
            supportAnimatedText -> {
                // A null animation is the signal to run the character insertion effect instead of
                // a View animation.
                if (animation == null) setStringAnimation()
                else animatedTextView.startAnimation(animation)
            }
            else -> { defaultPassKeyView.startAnimation(animation) }
        }
    }
}
