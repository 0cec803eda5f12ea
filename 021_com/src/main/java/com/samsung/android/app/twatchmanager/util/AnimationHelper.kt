package com.samsung.android.app.twatchmanager.util

import android.view.animation.Interpolator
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
            this.duration = duration.toLong()
            this.interpolator = interpolator
        }
    }
}
