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
    var lastClickTime = 0L
    setOnClickListener {
        val currentClickTime = System.currentTimeMillis()
        // Clicks closer than interval to the last accepted one are dropped without moving the
        // window: with 1000, clicks at 5000, 5600 and 6000 fire at 5000 and 6000.
        if ((currentClickTime - lastClickTime) >= interval) {
            lastClickTime = currentClickTime
            onSafeClick(it)
        }
    }
}

val Int.toDp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.toDp: Float
    get() = (this * Resources.getSystem().displayMetrics.density)

// Moves the pager's fake drag by the distance the animator advanced since the last update
private fun onPageScrollUpdate(lastValue: Ref.IntRef, pager: ViewPager2, valueAnimator: ValueAnimator) {
    val currentValue: Int = valueAnimator.getAnimatedValue() as Int
    // Negated step since the previous frame: last 100 and now 160 gives -60, so f below grows by
    // 60.
    val currentPxToDrag: Float = -(currentValue - lastValue.element).toFloat()
    val scroll = pager.v
    if (scroll.b.m) {
        scroll.f = scroll.f - currentPxToDrag
        // Only whole pixels are scrolled; the fractional remainder stays in the gap between f and
        // g and carries into later frames.
        val dragScrollBy = Math.round(scroll.f - scroll.g)
        scroll.g = scroll.g + dragScrollBy
        val time = SystemClock.uptimeMillis()
        val isHorizontal = scroll.a.orientation == 0
        val offsetX2 = if (isHorizontal) dragScrollBy else 0
        val offsetY2 = if (isHorizontal) 0 else dragScrollBy
        val offsetX = if (isHorizontal) scroll.f else 0f
        val offsetY = if (isHorizontal) 0f else scroll.f
        scroll.c.scrollBy(offsetX2, offsetY2)
        // Action 2 is ACTION_MOVE at the accumulated offset along the pager's axis; orientation 0
        // is horizontal.
        val ev = MotionEvent.obtain(scroll.h, time, 2, offsetX, offsetY, 0)
        val velocityTracker = scroll.d
        velocityTracker.addMovement(ev)
        ev.recycle()
    }
    // Updated even when no drag is active, so skipped steps are not replayed later.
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
    // Item 3 from page 1 at width 1080 drags 2160 px; earlier items give negative values, and a
    // zero page size gives no movement.
    val pxToDrag: Int = if (this.getOrientation() == 0) {
        (item - this.getCurrentItem()) * pagePxWidth
    } else {
        (item - this.getCurrentItem()) * pagePxHeight
    }
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    // Starts at 0 to match the animator's first value, so the steps sum to pxToDrag.
    val lastValue = Ref.IntRef()
    animator.addUpdateListener { onPageScrollUpdate(lastValue, this, it) }
    animator.addListener(object : Animator.AnimatorListener {
        // Starts a fake drag unless the pager is already being dragged
        override fun onAnimationStart(animator: Animator) {
            if (v.b.f != 1) {
                v.g = 0
                v.f = 0f
                v.h = SystemClock.uptimeMillis()
                val velocityTracker = v.d
                if (velocityTracker == null) {
                    v.d = VelocityTracker.obtain()
                    v.e = ViewConfiguration.get(v.a.getContext()).getScaledMaximumFlingVelocity()
                } else {
                    velocityTracker.clear()
                }
                v.b.e = 4
                v.b.f(true)
                if (v.b.f != 0) {
                    v.c.F0()
                }
                // The down event's time is h, which the later move events reuse as their down
                // time.
                val ev = MotionEvent.obtain(
                    v.h,
                    v.h,
                    0,
                    0f,
                    0f,
                    0
                )
                val velocityTracker2 = v.d
                // Not null here, because the branch above creates the tracker when it is missing.
                velocityTracker2!!.addMovement(ev)
                ev.recycle()
            }
        }

        // Ends the fake drag and lets the pager fling or snap to a page
        override fun onAnimationEnd(animator: Animator) {
            val scroll = v
            val m = scroll.b
            if (m.m) {
                if (m.f != 1 || m.m) {
                    scroll.b.m = false
                    scroll.b.g()
                    if (scroll.b.g.c == 0) {
                        val p = scroll.b.g.a
                        if (p != scroll.b.h) {
                            scroll.b.c(p)
                        }
                        scroll.b.d(0)
                        scroll.b.e()
                    } else {
                        scroll.b.d(2)
                    }
                }
                val vt = scroll.d
                // Velocity is in pixels per second, capped at the scaled maximum fling velocity
                // stored in e.
                vt!!.computeCurrentVelocity(1000, scroll.e.toFloat())
                val xVelocity = vt.xVelocity.toInt()
                val yVelocity = vt.yVelocity.toInt()
                val recyclerView = scroll.c
                if (!recyclerView.Q(xVelocity, yVelocity, recyclerView.h0, recyclerView.i0)) {
                    val p2 = scroll.a
                    val snapView = p2.s.e(p2.o)
                    if (snapView != null) {
                        val snapDistances = p2.s.b(p2.o, snapView)
                        val snapDistance = snapDistances[0]
                        val snapDistanceY = snapDistances[1]
                        if (snapDistance != 0 || snapDistanceY != 0) {
                            p2.r.z0(snapDistance, snapDistanceY, false)
                        }
                    } else {
                        return
                    }
                }
            }
        }

        // cancel() also calls onAnimationEnd, so the drag still ends there.
        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    })

    animator.setInterpolator(interpolator)
    animator.duration = duration
    animator.start()
}
