package com.samsung.android.app.twatchmanager.util

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager2.widget.ViewPager2

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated

/**
 * Multiplies by the system display density, so the result is in pixels, truncated toward zero; 8
 * at density 2.75 gives 22.
 */
val Int.toDp get() = (this * Resources.getSystem().displayMetrics.density).toInt()
val Float.toDp get() = (this * Resources.getSystem().displayMetrics.density)

/**
 * Provides support for animating page scrolls implementation using valueAnimator.
 *
 * @param item Item index to scroll to
 * @param duration Duration of the scroll animation in milliseconds
 * @param pagePxWidth Width of the page in pixels.
 * This is used for orientation `horizontal`.
 * @param pagePxHeight Height of the page in pixels.
 * This is used for orientation `vertical`.
 * @param interpolator [TimeInterpolator] that will be used for the animation
 */
@ExcludeJacocoCoverageGenerated
fun ViewPager2.setCurrentItem(
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pagePxWidth: Int = width,
    pagePxHeight: Int = height
) {
    // Signed distance: going from page 3 back to page 1 on a 1080 px wide page gives -2160.
    val pxToDrag: Int =
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) pagePxWidth * (item - currentItem)
        else pagePxHeight * (item - currentItem)
    var currentValue = 0
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    animator.addUpdateListener { valueAnimator ->
        val newValue = valueAnimator.animatedValue as Int
        // fakeDragBy takes an offset relative to the last call, so only the change since the
        // previous frame is passed on.
        val delta = newValue - currentValue
        currentValue = newValue
        // Negated because a positive fakeDragBy offset drags toward lower items.
        this.fakeDragBy((-(delta)).toFloat())
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // The fake drag must be started before the first fakeDragBy call from the update
            // listener.
            this@setCurrentItem.beginFakeDrag()
        }

        override fun onAnimationEnd(animation: Animator) {
            this@setCurrentItem.endFakeDrag()
        }

        // A cancelled animator still calls onAnimationEnd, so the fake drag is ended there.
        override fun onAnimationCancel(animation: Animator) {
            // Necessary override
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Necessary override
        }
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}


/**
 * Set an OnClickListener for the given view to handle click events with a debounce time.
 *
 * @param interval The time period for which subsequent clicks will be ignored.
 * @param onSafeClick The callback to be executed when a click event occurs.
 *
 * This function allows you to set an OnClickListener for a View to handle click events
 * with a debounce time. It prevents multiple rapid clicks within the specified interval
 * from triggering the same callback multiple times.
 */
@ExcludeJacocoCoverageGenerated
fun View.setSafeOnClickListener(
    interval: Long = 1000L,
    onSafeClick: (View) -> Unit
) {
    // Each call keeps its own timestamp in the closure. Starting at 0 lets the first click
    // through.
    var lastClickTime = 0L

    setOnClickListener { view ->
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= interval) {
            lastClickTime = currentTime
            onSafeClick(view)
        }
    }
}
