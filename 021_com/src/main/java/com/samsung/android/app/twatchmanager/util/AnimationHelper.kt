/*
 * Builds view animations as static helpers callable from Java: one returns an unstarted translate
 * animation for the caller to attach and start, the other makes a title visible and starts its
 * fade-in at once.
 */
package com.samsung.android.app.twatchmanager.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation

/**
 * Animations the set-up screens build again and again.
 */
object AnimationHelper {

    /**
     * A move from (fromX, fromY) to (toX, toY), in pixels from the view's place, over [duration]
     * milliseconds.
     */
    @JvmStatic
    fun buildTransAnimation(
        fromX: Float,
        toX: Float,
        fromY: Float,
        toY: Float,
        duration: Int,
        interpolator: Interpolator?
    ): TranslateAnimation {
        return TranslateAnimation(fromX, toX, fromY, toY).apply {
            // The Int duration is widened to the Long the animation API takes.
            this.duration = duration.toLong()
            this.interpolator = interpolator
        }
    }

    /**
     * Shows a screen's title and fades it in over 400 ms, on the curve the set-up screens' titles
     * appear with.
     */
    @JvmStatic
    fun startTitleAnimation(titleView: View) {
        // Made visible first, since an invisible view would not draw the fade.
        titleView.visibility = View.VISIBLE
        titleView.startAnimation(AlphaAnimation(0f, 1f).apply {
            duration = 400
            interpolator = PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f)
        })
    }
}
