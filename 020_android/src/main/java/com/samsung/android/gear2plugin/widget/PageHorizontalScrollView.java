/*
 * A horizontal scroll view that pages its single child in steps of half its own width and reports
 * edge drags and gesture ends to an IPageListener. onInterceptTouchEvent records the touch-down X
 * and the scroll offset at that moment. onTouchEvent then drags the content from that baseline
 * while the finger moves. On release it snaps to a half-width step or back to the baseline.
 * pageChanged keeps the edge notification to one per gesture, and ACTION_UP clears it.
 */
package com.samsung.android.gear2plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.samsung.android.gear2plugin.activity.homelayout.IPageListener;

public class PageHorizontalScrollView extends HorizontalScrollView {
    /**
     * Direction codes passed to onPageChanged and accepted by smoothScrollList; only these two
     * values make smoothScrollList scroll.
     */
    public static final int DIRECTION_LEFT = -1;
    public static final int DIRECTION_RIGHT = 1;

    private IPageListener mListener;
    /**
     * Finger X at the last ACTION_DOWN, set in onInterceptTouchEvent; every diff in onTouchEvent
     * is measured from it.
     */
    private float mFirstMotionX = -1;
    /**
     * Scroll offset used as the baseline for the current gesture; start() and end() compare
     * against it rather than the live getScrollX().
     */
    private int mCurrentX = 0;
    /**
     * Set once an edge notification has fired in the current gesture so ACTION_MOVE cannot fire it
     * again; ACTION_UP resets it.
     */
    private boolean pageChanged = false;

    public PageHorizontalScrollView(Context context) {
        super(context);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageListener(IPageListener listener) {
        mListener = listener;
    }

    /**
     * Width of the first child, or 0 when there is no child yet.
     */
    public int getChildWidth() {
        View view = getChildAt(0);
        return view != null ? view.getWidth() : 0;
    }

    /**
     * True only when the baseline sits exactly at the right limit, e.g. width 400, child 1200,
     * mCurrentX 800.
     */
    public boolean end() {
        return mCurrentX + getWidth() == getChildWidth();
    }

    public boolean start() {
        return mCurrentX == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Declines a touch-down that starts on a screen edge, so this view receives no further
        // events of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        int action = ev.getAction();
        float eventX = ev.getX();
        int diff;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive diff means the finger moved right, so the content moves left. E.g.
                // mCurrentX 400 with diff +50 scrolls to 350.
                diff = (int) (eventX - mFirstMotionX);
                scrollTo(mCurrentX - diff, 0);
                // Dragging right while already at the left edge reports a left page change once,
                // then moves the baseline to half the width so later moves are measured from
                // there.
                if (start() && diff > 0 && !pageChanged) {
                    if (mListener != null) {
                        mListener.onPageChanged(this, DIRECTION_LEFT);
                    }
                    mCurrentX = getWidth() / 2;
                    pageChanged = true;
                } else if (end() && diff < 0 && !pageChanged) {
                    if (mListener != null) {
                        mListener.onPageChanged(this, DIRECTION_RIGHT);
                    }
                    mCurrentX -= getWidth() / 2;
                    pageChanged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                diff = (int) (eventX - mFirstMotionX);
                // A quarter of the view width is the threshold between snapping to the next step
                // and springing back. Width 400 gives 100.
                int MAX_QUARTER_INCREMENT = (int) (getWidth() * 0.25);
                if (Math.abs(diff) >= MAX_QUARTER_INCREMENT) {
                    if (diff > 0) {
                        // The remainder needed to complete a half-width step. Width 400 and diff
                        // 150 give -50, so 150+50 = 200 in total. Diff 250 gives +50, pulling back
                        // to 200. The value is zeroed at the left edge or when the drag already
                        // reaches offset 0.
                        int speed = diff - getWidth() / 2;
                        if (speed > 0 && start()) {
                            speed = 0;
                        }
                        if (mCurrentX - Math.abs(diff) <= 0) {
                            speed = 0;
                        }
                        diff = speed;
                    } else {
                        // Width 400 and diff -150 give 50, a total of 200 to the right. The value
                        // is zeroed at the right end or when the drag reaches the right limit,
                        // child width minus view width.
                        int speed = getWidth() / 2 - Math.abs(diff);
                        if (end()) {
                            speed = 0;
                        }
                        if (mCurrentX + Math.abs(diff) >= getChildWidth() - getWidth()) {
                            speed = 0;
                        }
                        diff = speed;
                    }
                } else {
                    // Below the threshold, scrolling by diff undoes the drag and returns to
                    // mCurrentX. At an edge there is nothing to undo.
                    if (diff > 0 && start() || diff < 0 && end()) {
                        diff = 0;
                    }
                }

                smoothScrollBy(diff, 0);
                if (mListener != null) {
                    mListener.onPageIndicatorChange(this);
                }
                pageChanged = false;
                break;
            default:
                break;
        }

        // Every event that is not an edge touch-down is consumed.
        return true;
    }

    public void smoothScrollList(int direction) {
        // One step is half the view width, the same unit the touch snapping uses.
        int cellWidth = getWidth() / 2;
        if (direction == DIRECTION_LEFT)
            smoothScrollBy(-cellWidth, 0);
        else if (direction == DIRECTION_RIGHT)
            smoothScrollBy(cellWidth, 0);
        // Reads getScrollX() right after the scroll call, which can be before an animated scroll
        // has finished.
        updateScrollPosition();
    }

    public void scrollList(int newX) {
        smoothScrollTo(newX, 0);
        updateScrollPosition();
    }

    private void updateScrollPosition() {
        mCurrentX = getScrollPosition();
    }

    public int getScrollPosition() {
        return getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float eventX = ev.getX();
        // The gesture baseline is captured here because onTouchEvent does nothing on ACTION_DOWN.
        // Interception itself is left to the superclass.
        if (action == MotionEvent.ACTION_DOWN) {
            mFirstMotionX = eventX;
            updateScrollPosition();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
