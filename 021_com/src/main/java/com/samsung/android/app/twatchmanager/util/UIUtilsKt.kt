/*
 * Provides a click listener that ignores repeat clicks within an interval, helpers that scale dp
 * values to pixels, and an animated ViewPager2 page change. The page change runs a ValueAnimator
 * across the total pixel distance. Its start callback begins a fake drag, and each update passes
 * the pixel change since the last frame to fakeDragBy. Its end callback ends the drag.
 */
@file:JvmName("UIUtilsKt")

package com.samsung.android.app.twatchmanager.util

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager2.widget.ViewPager2

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated

import kotlin.jvm.internal.Ref

@ExcludeJacocoCoverageGenerated
fun View.setSafeOnClickListener(interval: Long = 1000L, onSafeClick: (View) -> Unit) {
    // Each call has its own captured timestamp, and its starting value of 0 lets the first click
    // through.
    var lastClickTime = 0L
    setOnClickListener {
        val currentClickTime = System.currentTimeMillis()
        // With an interval of 1000, clicks at 5000 and 5600 ms run only the first handler, and
        // lastClickTime stays at 5000.
        if ((currentClickTime - lastClickTime) >= interval) {
            lastClickTime = currentClickTime
            onSafeClick(it)
        }
    }
}

/**
 * The value is multiplied by the system density and truncated, so 10 at a density of 2.75 gives
 * 27.
 */
val Int.toDp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.toDp: Float
    get() = (this * Resources.getSystem().displayMetrics.density)

// Moves the pager's fake drag by the distance the animator advanced since the last update
private fun onPageScrollUpdate(lastValue: Ref.IntRef, pager: ViewPager2, valueAnimator: ValueAnimator) {
    val currentValue: Int = valueAnimator.getAnimatedValue() as Int
    // Only the delta since the previous frame is passed, because each fakeDragBy call adds to the
    // existing drag offset.
    val currentPxToDrag: Float = -(currentValue - lastValue.element).toFloat()
    // ViewPager2's fake drag (its beginFakeDrag/fakeDragBy/endFakeDrag)
    if (pager.isFakeDragging) {
        pager.fakeDragBy(currentPxToDrag)
    }
    lastValue.element = currentValue
}

@com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
fun ViewPager2.setCurrentItem(
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pagePxWidth: Int = width,
    pagePxHeight: Int = height
) {
    // Orientation 0 is horizontal. Moving from item 1 to item 3 with 1080 px pages gives 2160, and
    // moving back gives a negative value.
    val pxToDrag: Int = if (this.getOrientation() == 0) {
        (item - this.getCurrentItem()) * pagePxWidth
    } else {
        (item - this.getCurrentItem()) * pagePxHeight
    }
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    // This starts at 0 to match the animator's start value, and update callbacks share it to
    // compute the change per frame.
    val lastValue = Ref.IntRef()
    animator.addUpdateListener { onPageScrollUpdate(lastValue, this, it) }
    animator.addListener(object : Animator.AnimatorListener {
        // Starts a fake drag unless the pager is already being dragged
        override fun onAnimationStart(animator: Animator) {
            if (!isFakeDragging) {
                beginFakeDrag()
            }
        }

        // Ends the fake drag and lets the pager fling or snap to a page
        override fun onAnimationEnd(animator: Animator) {
            if (isFakeDragging) {
                endFakeDrag()
            }
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    })

    animator.setInterpolator(interpolator)
    animator.duration = duration
    animator.start()
}
