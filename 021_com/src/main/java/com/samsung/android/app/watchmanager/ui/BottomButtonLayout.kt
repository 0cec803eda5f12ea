/*
 * A bottom bar with a negative button, a positive button with a circular progress overlay, and an
 * icon button made of text and image, all inflated from one layout. The constructors first inflate
 * the children and then read styleable attributes; any button given text, or an icon given text or
 * image, becomes visible. Callers address buttons with BUTTON_NEGATIVE or BUTTON_POSITIVE, then
 * call updateButtonLayout so widths follow the current visibility: two visible buttons share
 * twoButtonWidth plus the Flow gap, otherwise the single visible one gets oneButtonWidth. A window
 * insets listener keeps the bar's bottom margin above the system bars.
 */
package com.samsung.android.app.watchmanager.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.google.android.material.oneui.floatingactioncontainer.FloatingBottomLayout
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.ViewOrientationAdjuster
import com.samsung.android.app.watchmanager.setupwizard.utils.TTSHelper
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar

class BottomButtonLayout : ConstraintLayout {

    /**
     * The child views stay null until initView finds them; if no inflater is available they remain
     * null and every setter below does nothing.
     */
    private var positiveButton: Button? = null
    private var positiveButtonCircleProgress: CompatProgressBar? = null
    private var negativeButton: Button? = null
    private var iconButtonLayout: ConstraintLayout? = null
    private var iconButtonText: TextView? = null
    private var iconButtonImage: ImageView? = null

    private var floatingBottomLayout: FloatingBottomLayout? = null
    private var buttonFLow: Flow? = null

    /**
     * This records the last requested shadow state, so animateShadow only animates when the state
     * actually changes.
     */
    private var buttonShadowed = false

    /**
     * The adjuster is created on first use and is used only by updateButtonLayout(Activity).
     */
    private val adjuster: ViewOrientationAdjuster by lazy {
        ViewOrientationAdjuster(true, false)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        getAttrs(attrs)
    }

    /**
     * defStyleAttr is not passed to super; it is used only when reading this view's own attributes
     * in getAttrs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
        initView(context)
        getAttrs(attrs, defStyleAttr)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        inflater?.let {
            // The view is inflated with attachToRoot false and then added, so the layout root
            // becomes this view's only child; the findViewById calls that follow search inside it.
            val view = it.inflate(R.layout.bottom_button_layout, this, false)
            addView(view)
            positiveButton = findViewById(R.id.positive_button)
            positiveButtonCircleProgress = findViewById(R.id.progress_circle)
            negativeButton = findViewById(R.id.negative_button)
            iconButtonLayout = findViewById(R.id.icon_button_layout)
            iconButtonImage = findViewById(R.id.icon_button_image)
            iconButtonText = findViewById(R.id.icon_button_text)

            floatingBottomLayout = findViewById(R.id.floating_bottom_container)
            buttonFLow = findViewById(R.id.button_flow)
        }

        // On each insets dispatch, the bottom margin is set to the system bars' bottom inset. For
        // example, a 48px navigation bar gives a 48px bottom margin, which lifts the bar above it.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            AppLogger.i(TAG, "setOnApplyWindowInsetsListener", "systembars : $systemBars")

            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = systemBars.bottom
            }.also {
                // Reassigning layoutParams makes the parent lay this view out again with the new
                // margin.
                view.layoutParams = it
            }

            // The floating background elevation is reapplied on every insets dispatch, not only
            // once.
            if (floatingBottomLayout != null) {
                floatingBottomLayout!!.setElevationForFloatingBackground(
                    resources.getDimensionPixelSize(
                        R.dimen.sesl_figma_elevation_sm
                    ).toFloat()
                )
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Apply existing WindowInsets when the view is already attached
        ViewCompat.requestApplyInsets(this)
    }

    private fun getAttrs(attrs: AttributeSet?) {
        // The TypedArray is recycled in finally, so it is released even if setTypeArray throws.
        context?.obtainStyledAttributes(attrs, R.styleable.bottom_layout_attr)?.let {
            try {
                setTypeArray(it)
            } finally {
                it.recycle()
            }
        }
    }

    private fun getAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        context?.obtainStyledAttributes(attrs, R.styleable.bottom_layout_attr, defStyleAttr, 0)
            ?.let {
                try {
                    setTypeArray(it)
                } finally {
                    it.recycle()
                }
            }
    }

    /**
     * Each block runs only when its attribute is present. A button without text keeps the
     * visibility set in the layout, and a background is replaced only when one is supplied.
     */
    private fun setTypeArray(typedArray: TypedArray) {
        val text = typedArray.getString(R.styleable.bottom_layout_attr_negative_button_text)
        text?.let {
            negativeButton?.visibility = View.VISIBLE
            negativeButton?.text = text

            // When no colour is given, the negative button falls back to gray_scale_text_color1
            // and the positive button to black_button_text_color.
            val textColor = typedArray.getColor(
                R.styleable.bottom_layout_attr_negative_button_textColor,
                context.getColor(R.color.gray_scale_text_color1)
            )
            negativeButton?.setTextColor(textColor)

            val bg =
                typedArray.getDrawable(R.styleable.bottom_layout_attr_negative_button_background)
            bg?.let {
                negativeButton?.background = it
            }
        }

        val text2 = typedArray.getString(R.styleable.bottom_layout_attr_positive_button_text)
        text2?.let {
            positiveButton?.visibility = View.VISIBLE
            positiveButton?.text = text2

            val textColor = typedArray.getColor(
                R.styleable.bottom_layout_attr_positive_button_textColor,
                context.getColor(R.color.black_button_text_color)
            )
            positiveButton?.setTextColor(textColor)

            val bg =
                typedArray.getDrawable(R.styleable.bottom_layout_attr_positive_button_background)
            bg?.let {
                positiveButton?.background = it
            }
        }

        val iconButtonText =
            typedArray.getString(R.styleable.bottom_layout_attr_icon_button_text)
        iconButtonText?.let {
            // The icon layout becomes visible when either the text or the image attribute is
            // present.
            iconButtonLayout?.visibility = View.VISIBLE
            this.iconButtonText?.text = it
        }

        val iconButtonImage =
            typedArray.getDrawable(R.styleable.bottom_layout_attr_icon_button_image)
        iconButtonImage?.let {
            iconButtonLayout?.visibility = View.VISIBLE
            this.iconButtonImage?.setImageDrawable(it)
        }

        this.requestLayout()
    }

    /**
     * Only called when at most one button is visible. It picks that button and converts the dp
     * width to px; with no visible button nothing changes.
     */
    private fun setOneButtonLayout(width: Int) {
        val button = if (negativeButton?.visibility == View.VISIBLE) {
            negativeButton
        } else if (positiveButton?.visibility == View.VISIBLE) {
            positiveButton
        } else {
            null
        }

        val buttonWidth = UIUtils.convertDpToPx(context, width)
        // The width is changed in place on the existing params, and the caller's requestLayout
        // applies it.
        button?.layoutParams?.width = (buttonWidth)
    }

    /**
     * Both buttons get the same width, and the Flow helper places the converted gap between them.
     * For example, 150 and 8 give two 150dp buttons 8dp apart.
     */
    private fun setTwoButtonLayout(width: Int, gap: Int) {
        val buttonWidth = UIUtils.convertDpToPx(context, width)
        negativeButton?.layoutParams?.width =(buttonWidth)
        positiveButton?.layoutParams?.width = (buttonWidth)

        buttonFLow?.apply {
            val horizontalGap = UIUtils.convertDpToPx(this.context, gap)
            this.setHorizontalGap(horizontalGap)
        }
    }

    /**
     * An unknown which leaves visibility unchanged, but the layout is still recomputed for the
     * current buttons.
     */
    fun setButtonVisibility(
        which: Int,
        visibility: Int,
        screenConfig: ViewOrientationAdjuster.ScreenConfig
    ) {
        AppLogger.i(TAG, "setButtonVisibility", "starts...")

        getButtonView(which)?.let {
            it.visibility = visibility
        }

        updateButtonLayout(screenConfig)
    }

    fun updateButtonLayout(screenConfig: ViewOrientationAdjuster.ScreenConfig) {
        // True only when both buttons exist and are VISIBLE; INVISIBLE or GONE counts as not
        // visible.
        val bothVisible = negativeButton?.run {
            visibility == VISIBLE
        } == true && positiveButton?.run {
            visibility == VISIBLE
        } == true

        AppLogger.i(TAG, "updateButtonLayout",
            "bothVisible : $bothVisible " +
                    "screenConfig : $screenConfig")

        if (bothVisible) {
            setTwoButtonLayout(
                screenConfig.bottomButton.twoButtonWidth,
                screenConfig.bottomButton.gap
            )
        } else {
            setOneButtonLayout(
                screenConfig.bottomButton.oneButtonWidth
            )
        }

        this.requestLayout()
    }

    fun setIconButtonText(text: String?) {
        this.iconButtonText?.text = text
        // The content description follows the text, because the layout, not the TextView, receives
        // clicks.
        this.iconButtonLayout?.contentDescription = text
    }

    fun setIconButtonAlpha(value: Float) {
        this.iconButtonText?.alpha = value
        this.iconButtonImage?.alpha = value
    }

    fun setIconButtonClickListener(listener: OnClickListener?) {
        this.iconButtonLayout?.setOnClickListener(listener)
    }

    fun getButtonView(which: Int): Button? {
        return when (which) {
            BUTTON_NEGATIVE -> negativeButton
            BUTTON_POSITIVE -> positiveButton
            else -> null
        }
    }

    fun setEnabled(which: Int, isEnabled: Boolean) {
        val button: Button? = getButtonView(which)
        button?.apply {
            this.isEnabled = isEnabled
            // A disabled button is dimmed to 0.6 alpha, and enabling it again restores full
            // opacity.
            this.alpha = if (isEnabled) 1.0F else 0.6F
        }
    }

    fun setButtonText(which: Int, text: String?) {
        // Null text is ignored and keeps the current label; an empty string clears it.
        text?.let {
            val button: Button? = getButtonView(which)
            button?.text = text
        }
    }

    fun setButtonClickListener(which: Int, listener: OnClickListener?) {
        val button: Button? = getButtonView(which)
        button?.setOnClickListener(listener)
    }

    /**
     * Repeated calls with the same state return at once, so running animations are not restarted.
     * Otherwise, each visible button moves to 4dp elevation when stuck, or to 0 when not, over
     * 150ms with linear timing.
     */
    fun animateShadow(stuck: Boolean) {
        if (this.buttonShadowed == stuck) {
            return
        }

        this.buttonShadowed = stuck

        val toElevation = if (stuck)
            UIUtils.convertDpToPx(
            context,
            4.0F
        ) else 0.0f

        // The start values come from the current elevation, so an animation interrupted midway
        // continues from where the button is.
        val fromElevation01 = negativeButton?.elevation ?: 0.0F
        val fromElevation02 = positiveButton?.elevation ?: 0.0F

        if (negativeButton?.visibility == View.VISIBLE && toElevation != fromElevation01) {
            val animator =
                ObjectAnimator.ofFloat(negativeButton, "elevation", fromElevation01, toElevation)
            animator.duration = 150
            animator.interpolator = LinearInterpolator()
            animator.start()
        }

        if (positiveButton?.visibility == View.VISIBLE) {
            if (toElevation == fromElevation02) {
                // This return is the method's last step, so it only skips the positive button's
                // animation.
                return
            }
            val animator =
                ObjectAnimator.ofFloat(positiveButton, "elevation", fromElevation02, toElevation)
            animator.duration = 150
            animator.interpolator = LinearInterpolator()
            animator.start()
        }
    }

    fun enablePositiveProgress(context: Context?) {
        // The label is cleared so the spinner is not drawn over text; setButtonText can restore
        // it, and the progress stays visible.
        positiveButton?.text = ""
        positiveButtonCircleProgress?.visibility = View.VISIBLE

        // With TalkBack on, a focus event on the progress view lets the accessibility service
        // report it.
        if (TTSHelper.isTalkBackOn(context)) {
            positiveButtonCircleProgress?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    companion object {
        const val BUTTON_NEGATIVE = -2 // DialogInterface.BUTTON_NEGATIVE
        const val BUTTON_POSITIVE = -1 // DialogInterface.BUTTON_POSITIVE

        private val TAG =
            BottomButtonLayout::class.simpleName
    }

    /**
     * Same sizing logic as the ScreenConfig overload, but the config is computed from the activity
     * through the lazy adjuster and nothing is logged.
     */
    fun updateButtonLayout(activity: Activity) {
        val screenConfig = adjuster.init(activity)
        val bottomButton = screenConfig.bottomButton

        val bothVisible = negativeButton?.run {
            visibility == VISIBLE
        } == true && positiveButton?.run {
            visibility == VISIBLE
        } == true

        if (bothVisible) {
            setTwoButtonLayout(
                bottomButton.twoButtonWidth,
                bottomButton.gap
            )
        } else {
            setOneButtonLayout(
                bottomButton.oneButtonWidth
            )
        }

        this.requestLayout()
    }
}
