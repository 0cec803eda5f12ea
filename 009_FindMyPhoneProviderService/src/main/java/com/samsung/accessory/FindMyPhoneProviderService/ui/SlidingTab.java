/*
 * Draws a drag-to-trigger control: a square container at the bottom left holds a tab image, an
 * inner circle where a drag must start, an outer ring it must reach, and rows of arrows that pulse
 * in a timed wave. onInterceptTouchEvent claims a gesture only when the DOWN lands inside the
 * inner circle; onTouchEvent then feeds moves to Handle.processMoveEvent, which fades the two
 * circles by distance from the centre and fires OnTriggerListener.onTrigger at 95% of the outer
 * radius. Handle is an inner class that reads and writes SlidingTab's mDisplayMetrics, mIsTracking
 * and listener callbacks. The arrow waves are driven by two Handler message chains. The Context
 * given to the constructor must be an Activity, because init casts it to read display metrics.
 */
package com.samsung.accessory.FindMyPhoneProviderService.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.accessory.FindMyPhoneProviderService.R;

public class SlidingTab extends RelativeLayout {

    private final String LOG_TAG = "SlidingTab";

    /**
     * Vibration lengths in milliseconds: the short one plays on every intercepted ACTION_DOWN, the
     * long one when the drag reaches the outer ring.
     */
    private final long VIBRATE_SHORT = 30;
    private final long VIBRATE_LONG = 40;

    private OnTriggerListener mOnTriggerListener;

    /**
     * True from an intercepted ACTION_DOWN until UP, CANCEL, POINTER_UP or a trigger;
     * Handle.processMoveEvent also clears it on trigger. While true, onInterceptTouchEvent claims
     * every event even off the handle, and onTouchEvent consumes them.
     */
    private boolean mIsTracking;

    private Handle mLeftHandle = null;
    private Context mContext = null;
    /**
     * Holds NO_HANDLE or LEFT_HANDLE; it starts at 0, which equals NO_HANDLE, so a release before
     * any grab sends no onGrabbedStateChange.
     */
    private int mGrabbedState;
    /**
     * Shared with Handle: its densityDpi picks circle radii, arrow spacing and stroke width, and
     * its heightPixels is re-read on each hit test in isHandleSelected.
     */
    private DisplayMetrics mDisplayMetrics = null;
    private Vibrator mVibrator;

    /**
     * Cached value of the build characteristics property, filled on the first isTablet call that
     * finds it empty.
     */
    private String mDeviceType;
    private boolean bMakeAlarmArrowView = false;

    /**
     * whichHandle in onTrigger and grabbedState in onGrabbedStateChange take NO_HANDLE or
     * LEFT_HANDLE; only LEFT_HANDLE is ever built here.
     */
    public interface OnTriggerListener {
        public static final int NO_HANDLE = 0;
        public static final int LEFT_HANDLE = 1;

        void onTrigger(View v, int whichHandle);
        void onGrabbedStateChange(View v, int grabbedState);
    }

    public SlidingTab(Context context) {
        this(context, null);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * mDisplayMetrics must be filled before the Handle is created, because Handle.init reads
     * densityDpi from it; reInit then removes the container init built and attaches a rebuilt one
     * that also has the left-pointing arrow row.
     */
    private void init() {
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mLeftHandle = new Handle(mContext, this, OnTriggerListener.LEFT_HANDLE);
        mLeftHandle.reInit();
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    /**
     * Clears only SlidingTab's own reference; Handle keeps its own mContext field, and vibrate
     * uses getContext(), so neither is affected.
     */
    public void resetContext() {
        if(mContext != null) {
            mContext = null;
        }
    }

    /**
     * Plays the long vibration before notifying, so the vibration occurs even when no listener is
     * set.
     */
    private void dispatchTriggerEvent(int whichHandle) {
        vibrate(VIBRATE_LONG);

        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(this, whichHandle);
        }
    }

    /**
     * Notifies the listener only on a real change, so repeated NO_HANDLE calls after a trigger and
     * then a release produce one callback.
     */
    private void setGrabbedState(int newState) {
        Log.e("Test", "---setGrabbedState--");
        if (newState != mGrabbedState) {
            mGrabbedState = newState;
            if (mOnTriggerListener != null) {
                mOnTriggerListener.onGrabbedStateChange(this, mGrabbedState);
            }
        }
    }

    /**
     * super.onLayout runs first so RelativeLayout puts the container back at its rule-based
     * position; makeLayout then offsets from that fresh position, so the offsets do not add up
     * across layout passes.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mLeftHandle.makeLayout();
    }

    /**
     * Decides whether this view takes the gesture: a hit on the inner circle, or any event while
     * already tracking, makes it return true so the rest of the gesture goes to onTouchEvent;
     * otherwise children see the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        boolean handled = false;
        float eventX = event.getX();
        float eventY = event.getY();
        // Besides the hit test, this call refreshes mTopOffset, which both circles use to map
        // screen positions into the event's coordinates.
        boolean isTabletLeftHandleHit = mLeftHandle.isHandleSelected(eventX, eventY);

        if (!mIsTracking && !isTabletLeftHandleHit) {
            return false;
        }
        else {
            handled = true;
        }

        // Only ACTION_DOWN changes state here; every other claimed action is just intercepted and
        // then handled in onTouchEvent.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                vibrate(VIBRATE_SHORT);
                mIsTracking = true;
                // A DOWN that misses the handle while tracking still sets tracking and vibrates
                // but leaves the handle state and grabbed state unchanged.
                if(isTabletLeftHandleHit) {
                    mLeftHandle.setState(Handle.STATE_ACTIVE);
                    setGrabbedState(OnTriggerListener.LEFT_HANDLE);
                }
                break;
            }
        }

        return handled;
    }

    /**
     * While tracking, every event is consumed: moves drive the handle, and any release or cancel
     * returns the handle to STATE_NORMAL, which runs the target-shrink animation if it was active,
     * then reports NO_HANDLE.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mIsTracking) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Moves are passed on only while the handle is active; after a trigger
                    // tracking is already false, so later moves of the same gesture never get
                    // here.
                    if(mLeftHandle.getState() == Handle.STATE_ACTIVE) {
                        mLeftHandle.processMoveEvent(event);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mIsTracking = false;
                    mLeftHandle.setState(Handle.STATE_NORMAL);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    break;
            }

            return true;
        }

        return (mIsTracking ? true : super.onTouchEvent(event));
    }

    /**
     * Looks up the Vibrator service the first time only, then reuses it; synchronized keeps the
     * lazy lookup to a single assignment.
     */
    private synchronized void vibrate(long duration) {
        if(mVibrator == null) {
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        mVibrator.vibrate(duration);
    }

    /**
     * Owns the container view and all its children, the arrow wave handlers and the four-value
     * state machine; setState is the entry point that moves between states and runs the matching
     * animation.
     */
    private class Handle {
        /**
         * STATE_ACTIVE shows the target ring, STATE_INACTIVE dims the tab and hides the arrows,
         * STATE_NORMAL undoes whichever of those came before, and STATE_STOP ends both wave
         * handlers for good.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_INACTIVE = 2;
        public static final int STATE_STOP = 3;

        protected static final int REMOVE_CIRCLE = 4;

        /**
         * Wave timing in milliseconds: 150 between arrows in one wave, 900 after the step that
         * picks the fourth arrow; START_WAVE and STOP_THREAD are message codes.
         */
        private final int FIRST_WAVE_DELAY = 900;
        private final int SECOND_WAVE_DELAY = 150;
        private final int START_WAVE = 100;
        private final int STOP_THREAD = 101;
        private final int ARROW_ANI_DURATION = 900;

        private Context mContext = null;
        private ViewGroup mParent = null;
        private FrameLayout mContainer = null;
        private ImageView mTab = null;
        private LinearLayout mArrowContainer;
        /**
         * Both arrow rows are sized, faded and animated by this count, and the spacer checks
         * against i != 3 and i != 0 match it.
         */
        final int ARROW_COUNT = 4;
        private ImageView[] mArrowImageViews;
        private LinearLayout mLeftArrowContainer = null;
        private ImageView[] mLeftArrowImageViews = null;
        private TabCircle mTabCircle = null;
        private TargetCircle mTargetCircle = null;
        private int mHandleType = 0;
        /**
         * Difference between the display height and SlidingTab's measured height, floored at 0;
         * subtracted from on-screen Y so a circle centre lines up with event Y values.
         */
        private int mTopOffset;
        private int mCurrentState;
        /**
         * Stroke colour for both circles; it is set only in init for LEFT_HANDLE and keeps that
         * value through reInit.
         */
        private int mCircleColor;

        /**
         * The Handler fields are created by their initialisers before init runs, so showArrow
         * calls made while the views are being built already see them.
         */
        public Handle(Context context, ViewGroup parent, int type) {
            mContext = context;
            mHandleType = type;
            mParent = parent;
            init();
        }

        /**
         * Builds the container, adds the tab, inner circle, right-pointing arrows and outer ring
         * in that order, then attaches it to the parent; reInit later replaces this container.
         */
        private void init() {

            mCurrentState = STATE_NORMAL;

            // Arrow waves run only while the container's window is visible: becoming visible
            // starts them through showArrow, becoming invisible or gone stops them and hides the
            // arrows.
            mContainer = new FrameLayout(mContext) {
                @Override
                protected void onWindowVisibilityChanged(int visibility) {
                    super.onWindowVisibilityChanged(visibility);
                    switch(visibility) {
                        case View.VISIBLE:
                            showArrow();
                            break;
                        case View.INVISIBLE:
                        case View.GONE:
                            hideArrow();
                            break;
                    }
                }
            };
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // The container is a square four fifths of the shorter screen side; for a 720x1280
            // screen that is 720 * 4 / 5 = 576 pixels.
            int containerSize = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
            RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(containerSize, containerSize);
            containerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTab = new ImageView(mContext);
            mContainer.addView(mTab, lp);
            if(mHandleType == OnTriggerListener.LEFT_HANDLE){
                containerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if(!isTablet())  {
                    mTab.setBackgroundResource(R.drawable.ic_jog_dismiss);
                } else {
                    mTab.setBackgroundResource(R.drawable.tablet_ic_jog_dismiss);
                }
                mCircleColor = 0xffa81a0f;
            }

            // Radii are fractions of containerSize; for 576 on an extra-high density screen the
            // inner circle gets 576 * 3 / 20 = 86 and the ring 576 / 3 + 30 = 222, otherwise 576 *
            // 9 / 55 = 94 and 576 / 2 - 9 = 279.
            if(mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                mTabCircle = new TabCircle(mContext, containerSize * 3 / 20);
                mTargetCircle = new TargetCircle(mContext, containerSize / 3 + 30);
            } else {
                mTabCircle = new TabCircle(mContext, containerSize * 9 / 55);
                mTargetCircle = new TargetCircle(mContext, containerSize / 2 - 9);
            }

            mTabCircle.setVisibility(View.VISIBLE);
            mContainer.addView(mTabCircle, lp);

            // FrameLayout draws later children on top, so the arrows sit above the inner circle
            // and the ring is drawn over everything.
            makeArrowViews(mContainer, containerSize);

            mTargetCircle.setVisibility(View.INVISIBLE);

            mContainer.addView(mTargetCircle, lp);

            mContainer.setLayoutParams(containerLp);
            mParent.addView(mContainer);
        }


        /**
         * Rebuilds the container from scratch and also adds the left-pointing arrow row; radii
         * here do not depend on density, and the handle is always left aligned.
         */
        private void reInit() {
            mParent.removeView(mContainer);
            mTab = null;mContainer = null;
            mLeftArrowContainer = null;
            mLeftArrowImageViews = null;
            mContainer = new FrameLayout(mContext) {
                @Override
                protected void onWindowVisibilityChanged(int visibility) {
                    super.onWindowVisibilityChanged(visibility);
                    switch(visibility) {
                        case View.VISIBLE:
                            showArrow();
                            break;
                        case View.INVISIBLE:
                        case View.GONE:
                            hideArrow();
                            break;
                    }
                }
            };
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int containerSize = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
            RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(containerSize, containerSize);
            containerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTab = new ImageView(mContext);
            mContainer.addView(mTab, lp);
            containerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if(!isTablet())  {
                mTab.setBackgroundResource(R.drawable.ic_jog_dismiss);
            } else {
                mTab.setBackgroundResource(R.drawable.tablet_ic_jog_dismiss);
            }

            // Added right after the tab so the left arrows are drawn beneath both circles and the
            // right arrows.
            makeAlarmLeftArrowViews(mContainer, containerSize);

            // For a 576 pixel container the inner circle starts from 96 and the ring from 288,
            // before each circle's own resource factor is applied.
            mTabCircle = new TabCircle(mContext, containerSize / 6);
            mTabCircle.setVisibility(View.VISIBLE);
            mContainer.addView(mTabCircle, lp);

            makeArrowViews(mContainer, containerSize);

            mTargetCircle = new TargetCircle(mContext, containerSize / 2);
            mTargetCircle.setVisibility(View.INVISIBLE);

            mContainer.addView(mTargetCircle, lp);

            mContainer.setLayoutParams(containerLp);
            mParent.addView(mContainer);
        }
        /**
         * Builds the left-pointing arrow row, brightest arrow first, with a spacer after every
         * arrow but the last, and pins the row to the container's left edge plus a margin read
         * from resources.
         */
        private void makeAlarmLeftArrowViews(FrameLayout container, final int containerSize) {
            mLeftArrowContainer = new LinearLayout(mContext);
            mLeftArrowImageViews = new ImageView[ARROW_COUNT];
            int arrowResourceId = 0, gravity = 0;

            // Spacer width and height are both containerSize * 3 divided by the same integer
            // resource.
            LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(containerSize * 3
                    / getIntegerFromXml(R.integer.padding_lp_width), 
                    containerSize * 3 / getIntegerFromXml(R.integer.padding_lp_width), 0);
            for(int i = 0; i < ARROW_COUNT; i++) {
                mLeftArrowImageViews[i] = new ImageView(mContext);
                // Alpha drops by 20% per step: i = 0 gives 255, i = 1 gives 204, i = 2 gives 153,
                // i = 3 gives about 102.
                int alpha = (int)(255 * (1 - 20 * i / 100.0f));
                arrowResourceId = !isTablet() ? R.drawable.arrow_left : R.drawable.tablet_arrow_left;
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

                mLeftArrowContainer.addView(mLeftArrowImageViews[i]);
                if(i != 3) {
                    mLeftArrowContainer.addView(new View(mContext), lpRight);
                }

                mLeftArrowImageViews[i].setImageResource(arrowResourceId);
                mLeftArrowImageViews[i].setAlpha(alpha);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            container.addView(mLeftArrowContainer, lp);

            // The LayoutParams are read back after addView so the margin is set on the params the
            // container actually holds.
            MarginLayoutParams lp1 = (MarginLayoutParams) mLeftArrowContainer.getLayoutParams();
            lp1.leftMargin = getIntegerFromXml(R.integer.lp_left_margin);
            mLeftArrowContainer.setLayoutParams(lp1);

        }
        /**
         * Builds the right-pointing arrow row for LEFT_HANDLE: the faintest arrow is leftmost and
         * the brightest sits nearest the right edge, which gets a margin from resources.
         */
        private void makeArrowViews(FrameLayout container, final int containerSize) {

            mArrowContainer = new LinearLayout(mContext);
            mArrowImageViews = new ImageView[ARROW_COUNT];
            int arrowResourceId = 0, arrowGravity = 0;
            LinearLayout.LayoutParams lpRight = null;

            // The spacer width divisor is 80 on extra-high density screens and a resource value
            // elsewhere; the height divisor is always 80, so for 576 the height is 576 * 3 / 80 =
            // 21.
            int px80;
            if(mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                px80 = 80;
            } else {
                px80 = getIntegerFromXml(R.integer.padding_lp_value);
            }
            lpRight = new LinearLayout.LayoutParams(containerSize * 3 / px80, containerSize * 3 / 80, 0);
            for(int i = 0; i < ARROW_COUNT; i++) {
                mArrowImageViews[i] = new ImageView(mContext);
                int alpha = 0; 
                if(mHandleType == OnTriggerListener.LEFT_HANDLE) {
                    arrowResourceId = !isTablet() ? R.drawable.arrow_right : R.drawable.tablet_arrow_right;
                    arrowGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    // Alpha counts down from the right: i = 3 gives 255, i = 2 gives 204, i = 1
                    // gives 153, i = 0 gives about 102.
                    alpha = (int) (255 * (1 - 20 * (ARROW_COUNT - i - 1) / 100.0f));
                    // The spacer goes before every arrow except the first, so the row begins and
                    // ends with an arrow.
                    if(i != 0) {
                        mArrowContainer.addView(new View(mContext), lpRight);
                    }
                    mArrowContainer.addView(mArrowImageViews[i]);
                } else {
                    alpha = (int) (255 * (1 - 20 * i / 100.0f));
                    arrowGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    mArrowContainer.addView(mArrowImageViews[i]);
                    if(i != 3) {
                        mArrowContainer.addView(new View(mContext), lpRight);
                    }
                }
                mArrowImageViews[i].setImageResource(arrowResourceId);
                mArrowImageViews[i].setAlpha(alpha);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, arrowGravity);
            container.addView(mArrowContainer, lp);
            MarginLayoutParams lp1 = (MarginLayoutParams) mArrowContainer.getLayoutParams();
            if(mHandleType == OnTriggerListener.LEFT_HANDLE) {
                lp1.rightMargin = getIntegerFromXml(R.integer.lp_right_margin);
            }
            mArrowContainer.setLayoutParams(lp1);
        }

        /**
         * Does nothing unless the container and all its ancestors are visible and attached;
         * otherwise it shows both rows and starts each wave chain.
         */
        private void showArrow() {
            if (mContainer.isShown()) {
                if(mLeftArrowContainer != null) {
                    mLeftArrowContainer.setVisibility(View.VISIBLE);
                }
                mArrowContainer.setVisibility(View.VISIBLE);
                // The hasMessages check keeps a second chain from starting while one is already
                // pending, which would otherwise double the wave speed.
                if(mHandler != null && !mHandler.hasMessages(START_WAVE)) {
                    mHandler.sendEmptyMessage(START_WAVE);
                }
                if(mLeftHandler != null && !mLeftHandler.hasMessages(START_WAVE)) {
                    mLeftHandler.sendEmptyMessage(START_WAVE);
                }
            }
        }
        /**
         * Removes pending wave steps before clearing animations, so no queued START_WAVE restarts
         * an arrow after it is hidden.
         */
        private void hideArrow() {
            if(mHandler != null) {
                mHandler.removeMessages(START_WAVE);
            }
            if(mLeftHandler != null) {
                mLeftHandler.removeMessages(START_WAVE);
            }
            if(mLeftArrowContainer != null) {
                mLeftArrowContainer.setVisibility(View.INVISIBLE);
                if(mLeftArrowImageViews != null) {
                    for(ImageView iv : mLeftArrowImageViews) {
                        iv.clearAnimation();
                    }
                }
            }
            mArrowContainer.setVisibility(View.INVISIBLE);
            for(ImageView iv : mArrowImageViews) {
                iv.clearAnimation();
            }
        }
        /**
         * Drives the right-arrow wave: each START_WAVE starts one arrow's fade and queues the next
         * step, so the chain keeps itself going until hideArrow or STATE_STOP removes pending
         * messages.
         */
        private Handler mHandler = new Handler() {
            // Remembers the last arrow animated across messages, so STOP_THREAD can clear that
            // arrow's animation.
            private ImageView arrowImage_right = null;

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case START_WAVE:
                        {
                            // Animate the first arrow that is not already animating, then schedule the next step
                            int idx;
                            // Picks the first arrow, from the left for LEFT_HANDLE, whose
                            // animation is absent or not started; if every arrow's animation has
                            // started, the loop ends on the last arrow examined and queues no next
                            // step in this pass.
                            for(int i = 0; i < ARROW_COUNT; i++) {
                                idx = mHandleType == OnTriggerListener.LEFT_HANDLE ? i : ARROW_COUNT - i - 1;
                                arrowImage_right = mArrowImageViews[idx];
                                Animation ani = arrowImage_right.getAnimation();
                                if(ani != null && ani.hasStarted()) {
                                    continue;
                                } else {
                                    // With four arrows the steps start at 0, 150, 300 and 450 ms,
                                    // and the step after the fourth is queued 900 ms later.
                                    if(ARROW_COUNT != (i + 1)) {
                                        sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                                    } else {
                                        sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                                    }
                                    break;
                                }
                            }
                            mTabCircle.setVisibility(View.VISIBLE);
                            arrowImage_right.startAnimation(makeArrowAnimation());
                        }
                        break;
                    case STOP_THREAD:
                        {
                            if(arrowImage_right != null) {
                                arrowImage_right.clearAnimation();
                                arrowImage_right = null;
                            }
                        }
                        break;
                    // Sent 500 ms after a trigger: shows the inner circle again, hides the ring
                    // and restarts the arrows, undoing the triggered look.
                    case REMOVE_CIRCLE:
                        mTabCircle.setVisibility(View.VISIBLE);
                        mTargetCircle.setVisibility(View.INVISIBLE);
                        showArrow();
                        log("REMOVE CIRLCE-->");
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        /**
         * Same wave loop as mHandler but over the left-pointing arrows, and it has no
         * REMOVE_CIRCLE case.
         */
        private Handler mLeftHandler = new Handler() {
            private ImageView arrowImage_left = null;

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case START_WAVE:
                        {
                            int idx;
                            for(int i = 0; i < ARROW_COUNT; i++) {
                                // Walks from index 3 down to 0, so the wave starts at the arrow
                                // nearest the centre and moves outward to the left.
                                idx = ARROW_COUNT - i - 1;
                                arrowImage_left = mLeftArrowImageViews[idx];
                                Animation ani = arrowImage_left.getAnimation();
                                if(ani != null && ani.hasStarted()) {
                                    continue;
                                } else {
                                    if(ARROW_COUNT != (i + 1)) {
                                        sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                                    } else {
                                        sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                                    }
                                    break;
                                }
                            }
                            mTabCircle.setVisibility(View.VISIBLE);
                            arrowImage_left.startAnimation(makeArrowAnimation());
                        }
                        break;
                    case STOP_THREAD:
                        {
                            if(arrowImage_left != null) {
                                arrowImage_left.clearAnimation();
                                arrowImage_left = null;
                            }
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        /**
         * Each pulse fades an arrow from full to 60% opacity over 900 ms, speeding up towards the
         * end.
         */
        @SuppressWarnings("deprecation")
        private AlphaAnimation makeArrowAnimation() {
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.6f);
            alphaAni.setDuration(ARROW_ANI_DURATION);
            alphaAni.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_interpolator));
            return alphaAni;
        }
        /**
         * Moves the container from the spot RelativeLayout chose by fractions of its size, using
         * different rules for portrait and landscape.
         */
        public void makeLayout() {
            final int left, top;
            Resources r = getResources();
            int PixelsDpi_720p_H = 720;
            int PixelsDpi_720p_L = 1280;

            if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {

                // These four exact resolutions, 720x1280, 1280x720, 960x540 and 540x960, in either
                // order, get a separate top offset in portrait.
                if (((r.getDisplayMetrics().widthPixels == PixelsDpi_720p_H)
                            && (r.getDisplayMetrics().heightPixels == PixelsDpi_720p_L)) || (
                            (r.getDisplayMetrics().widthPixels == PixelsDpi_720p_L)
                            && (r.getDisplayMetrics().heightPixels == PixelsDpi_720p_H)) ||
                        (r.getDisplayMetrics().widthPixels == 960
                         && r.getDisplayMetrics().heightPixels == 540)
                        || (r.getDisplayMetrics().widthPixels == 540
                            && r.getDisplayMetrics().heightPixels == 960)) {

                    // For a 576 pixel container this moves the top down by 576 / 16 = 36.
                    top = mContainer.getTop() + mContainer.getHeight() / 16;                    
                } else {
                    // This offset is a quarter of the container's current top position, not of its
                    // height; a top of 704 gives 704 + 176 = 880.
                    top = mContainer.getTop() + (mContainer.getTop() * 2) / 8;                    
                }

                // For a 576 pixel container this moves it right by 72 pixels.
                left = mContainer.getLeft() + ((mContainer.getWidth() * 1) / 8);
            } else {
                // In landscape the container moves right by 9/16 of its width and down by a
                // quarter of its height; for 576 that is 324 and 144.
                left = mContainer.getLeft() + (mContainer.getWidth()) * 9 / 16;
                top = mContainer.getTop() + (mContainer.getHeight()) * 2 / 8;                
            }

            // Width and height are kept; only the position changes.
            mContainer.layout(left, top, left + mContainer.getWidth(),
                    top + mContainer.getHeight());
        }

       /**
         * Sets the current state
         *
         * @param state The new state
         */
        public void setState(int state) {
            // The previous state decides what STATE_NORMAL undoes: an active handle runs reset, an
            // inactive one runs setEnable, and other earlier states do nothing.
            final int preState = mCurrentState;
            mCurrentState = state;
            switch(mCurrentState) {
                case STATE_NORMAL:
                    if(preState == STATE_ACTIVE) {
                        reset();
                    } else if(preState == STATE_INACTIVE) {
                        setEnable();
                    }
                    break;
                case STATE_ACTIVE:
                    showTarget();
                    break;
                case STATE_INACTIVE:
                    setDisable();
                    break;
                // Stops both chains and drops the handlers; STOP_THREAD still reaches them because
                // the queued message holds its own handler reference. Afterwards showArrow and
                // hideArrow skip the null handlers.
                case STATE_STOP:
                    if(mHandler != null) {
                        mHandler.removeMessages(START_WAVE);
                        mHandler.sendEmptyMessage(STOP_THREAD);
                        mHandler = null;
                    }
                    if(mLeftHandler != null) {
                        mLeftHandler.removeMessages(START_WAVE);
                        mLeftHandler.sendEmptyMessage(STOP_THREAD);
                        mLeftHandler = null;
                    }
                    break;
            }
        }
        public int getState() {
            return mCurrentState;
        }

        /**
         * Grows the ring from half size to full and fades it in over 400 ms, keeping the last
         * frame; the paint alpha of 97 out of 255 is the starting point processMoveEvent raises
         * towards 255.
         */
        private void showTarget() {

            AnimationSet aniSet = new AnimationSet(true);

            // Both pivot coordinates use the width, which is the ring's centre as long as the view
            // is square.
            ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, mTargetCircle.getWidth() / 2, mTargetCircle.getWidth() / 2);
            aniSet.addAnimation(scaleAni);

            AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
            aniSet.addAnimation(alphaAni);

            aniSet.setDuration(MAKE_TARGET_DURATION);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
            aniSet.setFillAfter(true);
            mTargetCircle.startAnimation(aniSet);

            mTargetCircle.setAlpha(97);
            mTargetCircle.setVisibility(View.VISIBLE);
        }

        /**
         * Plays the shrink-and-fade-out of the ring, hides it, restores full inner-circle opacity
         * and restarts the arrows after a released drag.
         */
        private void reset() {

            AnimationSet aniSet = new AnimationSet(true);

            ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mTargetCircle.getWidth() / 2, mTargetCircle.getWidth() / 2);
            aniSet.addAnimation(scaleAni);

            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
            aniSet.addAnimation(alphaAni);

            aniSet.setDuration(MAKE_TARGET_DURATION);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_interpolator));

            // Clearing first drops the grow animation's held last frame, so the shrink starts from
            // the ring's real state.
            mTargetCircle.clearAnimation();
            mTargetCircle.startAnimation(aniSet); 
            mTargetCircle.setVisibility(View.INVISIBLE);

            mTabCircle.setAlpha(255);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();
        }

        /**
         * Dims the tab to 35% over 200 ms and holds that look, hides the inner circle and stops
         * the arrow waves.
         */
        private void setDisable() {

            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.35f);
            alphaAni.setDuration(RESET_DURATION);
            alphaAni.setFillAfter(true);
            mTab.startAnimation(alphaAni);
            mTabCircle.setVisibility(View.INVISIBLE);
            hideArrow();
        }

        /**
         * Reverses setDisable by fading the tab from 35% back to full and bringing back the inner
         * circle and arrows.
         */
        private void setEnable() {

            AlphaAnimation tabAni = new AlphaAnimation(0.35f, 1.0f);
            tabAni.setDuration(RESET_DURATION);
            tabAni.setFillAfter(true);

            mTab.startAnimation(tabAni);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();
        }

        /**
         * Handles a drag: distance from the centre, as a share of the ring radius, sets both
         * circle opacities, and at 0.95 or more the trigger fires once because tracking ends.
         */
        public void processMoveEvent(MotionEvent motion) {
            if (mCurrentState == STATE_ACTIVE) {

                float eventX = motion.getX();
                float eventY = motion.getY();

                // On trigger the ring is shown fully and the inner circle is hidden by paint
                // alpha; mCurrentState stays STATE_ACTIVE, and the look is reset by the delayed
                // REMOVE_CIRCLE message.
                if(mTargetCircle.isThresholdReached(eventX, eventY)) {
                    mTargetCircle.clearAnimation();
                    mTabCircle.clearAnimation();
                    mTargetCircle.setAlpha(255);
                    mTabCircle.setAlpha(0);
                    mTargetCircle.invalidate();
                    mTabCircle.invalidate();
                    // Clearing tracking here means the rest of the gesture, including its UP, goes
                    // to super.onTouchEvent, so setState(STATE_NORMAL) is not called for this
                    // gesture.
                    mIsTracking = false;
                    dispatchTriggerEvent(mHandleType);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("Crossed Boundary-->");
                            mHandler.sendEmptyMessage(REMOVE_CIRCLE);
                        }
                    }, 500);
                } else {
                    // Arrows stay visible only while the finger remains inside the inner circle's
                    // hit area.
                    if(mTabCircle.isInCircle(eventX, eventY)) {
                        showArrow();
                    } else {
                        hideArrow();
                    }
                    // At ratio 0.5 the inner circle's alpha is 255 - 127 = 128 and the ring's is
                    // 97 + 79 = 176; this branch always has a ratio below 0.95, so the inner
                    // circle never fully disappears here.
                    double proximityRatio = mTargetCircle.getTargetProximityRatio(eventX, eventY);
                    mTabCircle.setAlpha(255 - (int) (255 * proximityRatio));
                    mTargetCircle.setAlpha(97 + (int) (158.0 * proximityRatio));
                    mTabCircle.invalidate();
                }
            }
        }

        /**
         * Refreshes the display metrics and mTopOffset before each hit test, so a size or rotation
         * change is picked up on the next touch.
         */
        public boolean isHandleSelected(float eventX, float eventY) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // getMeasuredHeight here is SlidingTab's, since Handle is not a View; a 1280 pixel
            // display with a 1000 pixel SlidingTab gives an offset of 280.
            mTopOffset = mDisplayMetrics.heightPixels - getMeasuredHeight();
            log("mTopOffset : " + mTopOffset);
            if(mTopOffset < 0) {
                mTopOffset = 0;
            }
            return (mTabCircle.isInCircle(eventX, eventY));
        }

        /**
         * Stroked circle drawn at the centre of its view; its radius sets both what is drawn and
         * the touch area that starts a drag.
         */
        public class TabCircle extends View {

            private Paint mLinePaint;
            private float mRadius;

            public TabCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            /**
             * Changes only the stroke paint's alpha, not the View's own opacity; callers
             * invalidate afterwards so the change is drawn.
             */
            public void setAlpha(int alpha) {
                if(mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }
            private void init(float radius) {

                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                // Stroke width comes from one of two string resources, chosen by whether the
                // screen is at default density.
                if(mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_1));
                } else {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_2));
                }

                // The radius is divided by a factor parsed from a string resource, so that
                // resource must hold a number.
                mRadius = radius / getFloatFromXml(R.string.TargetCircle_radious_factor);

            }

            /**
             * Measures the distance from the view's on-screen centre, shifted up by mTopOffset, to
             * the event point; screen X is used as it is, which matches event X when SlidingTab's
             * left edge is at screen X 0.
             */
            public boolean isInCircle(float eventX, float eventY) {

                int[] tmpPos = new int[2];
                getLocationOnScreen(tmpPos);
                float pivotX = tmpPos[0] + getWidth() / 2;
                float pivotY = tmpPos[1] + getHeight() / 2 - mTopOffset;

                double dx = Math.abs(eventX - pivotX);
                double dy = Math.abs(eventY - pivotY);
                double posLength = Math.sqrt((dx * dx) + (dy * dy));

                // The hit area is 30% larger than the drawn circle: with a radius of 40 a touch up
                // to 52 pixels from the centre counts.
                return ((posLength / mRadius) < 1.3);
            }

            @Override
            public void onDraw(Canvas canvas) {

                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mLinePaint);
            }
        }

        /**
         * Outer ring whose radius is the drag distance used for the proximity ratio and the
         * trigger threshold.
         */
        public class TargetCircle extends View {

            private Paint mLinePaint;
            private float mRadius;

            public TargetCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            private void init(float radius) {

                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_3));

                // Four stroke widths are taken off before the resource factor divides the radius;
                // for 288 and a stroke of 3 that leaves 276 before division.
                mRadius = radius - (mLinePaint.getStrokeWidth() * 4);
                mRadius = mRadius / getFloatFromXml(R.string.Tabcircle_radius_factor);
            }
            public void setAlpha(int alpha) {
                if(mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }

            /**
             * With a radius of 200 the trigger fires once the finger is 190 pixels or more from
             * the centre.
             */
            public boolean isThresholdReached(float eventX, float eventY) {
                return getTargetProximityRatio(eventX, eventY) >= 0.95;
            }

            /**
             * Returns distance over radius, measured the same way as TabCircle.isInCircle: 0 at
             * the centre, 1 on the ring, and above 1 beyond it.
             */
            public double getTargetProximityRatio(float eventX, float eventY) {
                int[] tmpPos = new int[2];
                getLocationOnScreen(tmpPos);
                float pivotX = tmpPos[0] + getWidth() / 2;
                float pivotY = tmpPos[1] + getHeight() / 2 - mTopOffset;


                double dx = Math.abs(eventX - pivotX);
                double dy = Math.abs(eventY - pivotY);
                double posLength = Math.sqrt((dx * dx) + (dy * dy));

                return (posLength / mRadius);
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mLinePaint);
            }
        }
    }

    /**
     * Animation lengths in milliseconds: 400 for growing or shrinking the ring, 200 for dimming or
     * restoring the tab.
     */
    private final long MAKE_TARGET_DURATION = 400;
    private final long RESET_DURATION = 200;



    public void log(String message) {
        Log.i(LOG_TAG, message);
    }

    /**
     * Reads an integer resource; the result is used as a divisor for spacer sizes, so a zero value
     * would throw ArithmeticException.
     */
    public Integer getIntegerFromXml(int resId) {
        return getResources().getInteger(resId);
    }
    /**
     * Float.parseFloat throws NumberFormatException if the string resource is not a number.
     */
    public Float getFloatFromXml(int resId) {
        return Float.parseFloat(getResources().getString(resId));
    }

    /**
     * Reports a tablet when the build characteristics property contains "tablet"; when the cached
     * value is null or empty, the property is read again on each call.
     */
    public boolean isTablet() {
        if(mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if(mDeviceType != null && mDeviceType.contains("tablet")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
