/*
 * Sets the text size to a base pixel size multiplied by the system font scale, with the scale
 * capped at 1.0, 1.15 or 1.2 per view. Before the constructor bodies run, property initializers
 * fill limitedScale and defaultTextSize. The constructors that take attributes then overwrite both
 * fields from styled attributes through setTypeArray. Each constructor finally applies the size,
 * and onMeasure applies it again after every measure pass.
 */
package com.samsung.android.app.watchmanager.ui

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.samsung.android.app.watchmanager.R
import java.util.Locale

class LimitedScaleTextView : TextView {
    companion object {
        const val TAG = "LargeSizeTextView"
        private const val UP_TO_SMALL_FONT_SCALE = 1.0f
        private const val UP_TO_MEDIUM_FONT_SCALE = 1.15f
        private const val UP_TO_LARGE_FONT_SCALE = 1.2f
    }

    constructor(context: Context?) : super(context) {
        reCalcTextSizeByFontScale()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        getAttrs(attrs)
        reCalcTextSizeByFontScale()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        getAttrs(attrs, defStyle)
        reCalcTextSizeByFontScale()
    }

    /**
     * These apply when the attribute is absent: the cap defaults to 1.2 and the base size to the
     * size TextView resolved during construction.
     */
    private var limitedScale = UP_TO_LARGE_FONT_SCALE
    private var defaultTextSize = textSize.toInt()

    private fun getAttrs(attrs: AttributeSet?) {
        // When this yields null, the attributes are skipped and both defaults stay in place.
        val typedArrayValue = this.context?.obtainStyledAttributes(attrs, R.styleable.limited_scale_text_type)
        if (typedArrayValue != null) {
            setTypeArray(typedArrayValue)

            // The TypedArray is released once its values are read, and a failure here is only
            // logged.
            try {
                typedArrayValue.recycle()
            } catch (e: Exception) {
                AppLogger.i(TAG, "getAttrs", "exception happens during recycle")
            }
        }
    }

    private fun getAttrs(attrs: AttributeSet?, defStyle: Int) {
        // defStyle is the default style attribute, and 0 means no fallback style resource.
        val typedArrayValue = this.context?.obtainStyledAttributes(attrs, R.styleable.limited_scale_text_type, defStyle, 0)
        if (typedArrayValue != null) {
            setTypeArray(typedArrayValue)

            try {
                typedArrayValue.recycle()
            } catch (e: Exception) {
                AppLogger.i(TAG, "getAttrs", "exception happens during recycle")
            }
        }
    }

    private fun reCalcTextSizeByFontScale() {
        val resources = resources
        // When resources or configuration is missing, the text keeps the size TextView gave it.
        if (resources != null && resources.configuration != null) {
            var fontScale = resources.configuration.fontScale
            AppLogger.i(TAG, "reCalcTextSizeByFontScale", "fontScale : $fontScale limitedScale : $limitedScale")

            AppLogger.i(TAG, "reCalcTextSizeByFontScale", "from -> $textSize")
            // Never scale beyond the configured limit
            fontScale = when {
                // Example: with fontScale 1.3 and cap 1.15, the scale becomes 1.15, so a 40 px
                // base gives 46 px. A fontScale of 0.85 is below any cap and is kept, which gives
                // 34 px.
                fontScale > limitedScale -> limitedScale
                else -> fontScale
            }
            // Scaling starts from defaultTextSize, not the current textSize, so repeated calls do
            // not compound the scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * fontScale)
            AppLogger.i(TAG, "reCalcTextSizeByFontScale", "to -> $textSize")
        }
    }

    private fun setTypeArray(typedArray: TypedArray) {
        val typeExtractValue = typedArray.getString(R.styleable.limited_scale_text_type_textTypeExtraAttr)

        if (typeExtractValue != null) {
            // Locale.ROOT keeps the match the same on every device locale. Any other value sets
            // the 1.2 cap, the same as when the attribute is absent.
            when (typeExtractValue.lowercase(Locale.ROOT)) {
                "small" -> limitedScale = UP_TO_SMALL_FONT_SCALE
                "medium" -> limitedScale = UP_TO_MEDIUM_FONT_SCALE
                else -> limitedScale = UP_TO_LARGE_FONT_SCALE
            }
        }
        // The value is truncated to whole pixels, and keeps the resolved size when textSize is not set.
        defaultTextSize = typedArray.getDimensionPixelOffset(R.styleable.limited_scale_text_type_android_textSize, defaultTextSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Because the size is always derived from defaultTextSize, repeated passes under the same
        // font scale give the same size.
        reCalcTextSizeByFontScale()
    }
}
