/*
 * A NestedScrollView that reads three boolean attributes, passes the fading-edge settings to
 * SamsungPlatform.seslSetFadingEdgeEnabled, and pads itself from window insets so content can
 * scroll under the status bar, navigation bar and a bottom button bar. Turning clipToPadding off
 * lets content draw inside that padding. Both touch handlers return false instead of letting an
 * IllegalArgumentException from the base class escape.
 */
package com.samsung.android.app.watchmanager.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R

import standin.platform.SamsungPlatform

class FadingEdgeNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : NestedScrollView(context, attrs, defStyle) {
    val TAG = FadingEdgeNestedScrollView::class.simpleName

    private var extendEdge: Boolean = false
    private var statusBarPadding: Boolean = true
    private var enableFadingEdge: Boolean = true

    /**
     * The property initialisers above run before this block, and initAttrs then replaces them, so
     * the platform call receives the XML values, with extendEdge passed for both edge arguments.
     */
    init {
        initAttrs(attrs)

        SamsungPlatform.seslSetFadingEdgeEnabled(this, enableFadingEdge, extendEdge, extendEdge)

        clipToPadding = false

        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            val statusBarHeight = UIUtils.convertDpToPx(context, 24)
            val navigationBarHeight = UIUtils.getNavigationBarHeight(context, insets.toWindowInsets())
            val bottomButtonHeight = resources.getDimensionPixelSize(R.dimen.bottom_button_layout_height)

            AppLogger.i(
                TAG, "init",
                    "navigationBarHeight : $navigationBarHeight, bottomButtonHeight : $bottomButtonHeight"
            )

            // For example, a 48px navigation bar and a 72px bottom_button_layout_height give 120px
            // of bottom padding, so the last content can scroll clear of both.
            view.setPadding(
                view.paddingLeft,
                if (statusBarPadding) statusBarHeight else view.paddingTop,
                view.paddingRight,
                navigationBarHeight + bottomButtonHeight // set additional height according to the navigation bar height dynamically
            )

            insets
        }
        ViewCompat.requestApplyInsets(this)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without attributes the defaults remain: extendEdge false, statusBarPadding true and
        // enableFadingEdge true.
        if (attrs == null) return

        context.obtainStyledAttributes(
            attrs,
            R.styleable.FadingEdgeNestedScrollViewStyle,
            0, 0
        ).apply {
            extendEdge = getBoolean(R.styleable.FadingEdgeNestedScrollViewStyle_extendEdge, false)
            statusBarPadding =
                getBoolean(R.styleable.FadingEdgeNestedScrollViewStyle_statusBarPadding, true)
            enableFadingEdge =
                getBoolean(R.styleable.FadingEdgeNestedScrollViewStyle_enableFadingEdge, true)
            recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An IllegalArgumentException from the base handler is reported as an unhandled event
        // instead of propagating.
        try {
            return super.onTouchEvent(event)
        } catch (exception: IllegalArgumentException) {
            return false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (exception: IllegalArgumentException) {
            return false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}
