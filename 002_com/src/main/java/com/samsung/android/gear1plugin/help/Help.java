/*
 * Runs an eight-page swipeable help screen inside a fragment, with a row of page-indicator dots
 * and previous/next buttons. The pager adapter inflates one layout per page and stores the image
 * views that animate. Page changes update the dots and buttons, reset a shared scene counter and
 * start a self-rescheduling handler. Every 3000 ms that handler calls changeScene, which swaps in
 * the next of two bitmaps for the current page. Lifecycle callbacks pause and resume that tick,
 * and onDestroy stops the frame animations and drops the view references.
 */
package com.samsung.android.gear1plugin.help;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.DecodeBitmap;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;

public class Help extends BaseFragment implements View.OnClickListener {
    public static final String TAG = Help.class.getSimpleName();

    /**
     * Only message type the Timer handles; it is used both to post a tick and to remove pending
     * ones.
     */
    private static final int ANI_MESSAGE = 1;
    /**
     * Delay in milliseconds between scene changes once the first tick has run.
     */
    private static final int TIMER_DELAY = 3000;
    /**
     * Static, so its value is shared by every instance of this fragment and kept across
     * re-creation. It is indexed modulo each page's image array to pick the frame, reset to 0 on
     * each page change, and also read in onCreateView to decide whether the back button starts
     * hidden.
     */
    private static int mSceneCount = 0;

    /**
     * Page indices in pager order. Only pages 1, 2, 3, 6 and 7 alternate bitmaps in changeScene,
     * while pages 4 and 5 run frame animations instead.
     */
    private static final int HELP0 = 0;
    private static final int HELP1 = 1;
    private static final int HELP2 = 2;
    private static final int HELP3 = 3;
    private static final int HELP4 = 4;
    private static final int HELP5 = 5;
    private static final int HELP6 = 6;
    private static final int HELP7 = 7;
    /**
     * Must match the eight page marks built in initPageMark, the "position == HELP7" last-page check
     * and the "cur < 8" bound in onClick.
     */
    private final int COUNT = 8;

    /**
     * Two-frame drawable lists for the animated pages. They are built lazily in instantiateItem
     * and nulled in onCreateView and removeResource, so changeScene skips a page until its view
     * has been instantiated.
     */
    private int[] mHelpImages1 = null;
    private int[] mHelpImages2 = null;
    private int[] mHelpImages3 = null;
    private int[] mHelpImages6 = null;
    private int[] mHelpImages7 = null;

    /**
     * Host activity captured in onCreateView; onDestroy does its cleanup only while this is
     * non-null.
     */
    private Activity mContext;
    private CustomActionBar mCustomActionBar;
    private ViewPager mPager;
    private LinearLayout mPageMark;
    private ImageView mPageMarkImage;
    private View mRootView;
    /**
     * Index of the currently selected page. onPageSelected uses it to clear the old dot, and
     * changeScene and onResume use it to choose the page to animate.
     */
    private int mPrevPosition;
    private ImageView mAniImage1;
    private ImageView mAniImage2;
    private ImageView mAniImage3;
    private ImageView mAniImage6;
    private ImageView mAniImage7;

    private ImageView mIndicator;

    private Button btn_one;
    private Button btn_two;
    private boolean isAnimated;

    private TextView mAniDesc2;
    private TextView mAniDesc6;
    private TextView mAniDesc7;
    private ImageView imgback;
    private ImageView imgDoubleClick;

    private AnimationDrawable mAnimDoubleClick = null;
    private AnimationDrawable mAnimmoment = null;
    private AnimationDrawable mAnimback = null;

    /**
     * Created with the fragment and only set to null in onDestroy, and then only when a tick was
     * still pending.
     */
    private Timer mHandler = new Timer(Help.this);
    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. Once it
     * has been collected, a message is ignored and the loop ends.
     */
    private static class Timer extends Handler {
        private final WeakReference<Help> mFrag;
        public Timer(Help help) {
            mFrag = new WeakReference<Help> (help);
        }

        @Override
        public void handleMessage(Message msg) {
            Help help = mFrag.get();
            if (help == null)
                return;
            // Advances one scene, drops any duplicate tick queued in the meantime and schedules
            // exactly one next tick. At most one ANI_MESSAGE stays pending, so the loop runs at
            // one change per TIMER_DELAY.
            if (msg.what == ANI_MESSAGE) {
                Log.w(TAG, "mTimer ANI_MESSAGE");
                help.changeScene();
                if (help.mHandler != null && help.mHandler.hasMessages(ANI_MESSAGE)) {
                    help.mHandler.removeMessages(ANI_MESSAGE);
                }
                sendEmptyMessageDelayed(ANI_MESSAGE, TIMER_DELAY);
            }
        }
    }

    /**
     * Decoder used by changeScene to load each frame scaled to the target view's current size.
     */
    public DecodeBitmap mBitmap = null;
    public Help() {
        super();
        mBitmap = new DecodeBitmap();
    }

    /**
     * Supplies the eight help pages. Each page view is its own key object, so isViewFromObject is
     * a plain identity check.
     */
    private class BPagerAdapter extends PagerAdapter {
        private final LayoutInflater mInflater;

        public BPagerAdapter(Context con) {
            super();
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = null;
            ScrollView scrollview = null;

            if (position == HELP0) {
                v = mInflater.inflate(R.layout.helpbasic, null);
            } else if (position == HELP1) {
                 v = mInflater.inflate(R.layout.helppoweroff, null);
                 // power off
                if(mHelpImages1 == null) {
                    // Built only once per view lifetime; a second instantiation of the page reuses
                    // the array.
                    mHelpImages1 = new int[] {
                            R.drawable.b_bmanager_help_basic_01
                            , R.drawable.b_bmanager_help_basic_02};
                }
                mAniImage1 = (ImageView) v.findViewById(R.id.helppoweroffanim);
            } else if (position == HELP2) {
                v = mInflater.inflate(R.layout.helpnavigation, null);
                if(mHelpImages2 == null) {
                    mHelpImages2 = new int[]{
                            R.drawable.b_bmanager_help_navigation02
                            , R.drawable.b_bmanager_help_navigation04};
                }

                // Joins the two strings with a newline so they show as two lines.
                String strNavi = getString(R.string.menu_helpselect) +"\n" + getString(R.string.menu_helpselect1);

                mAniImage2 = (ImageView) v.findViewById(R.id.helpnavigationimg);
                mAniDesc2 = (TextView) v.findViewById(R.id.helpnavi);
                mAniDesc2.setText(strNavi);
            } else if (position == HELP3) {
                v = mInflater.inflate(R.layout.helpnaviation1, null);
                TextView tv = (TextView)v.findViewById(R.id.helpnavigation);
                // A marquee scrolls only while the TextView is selected and single-line, so all
                // three settings are needed for the long title to scroll.
                tv.setSelected(true);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                if(mHelpImages3 == null) {
                    mHelpImages3 = new int[]{
                            R.drawable.b_bmanager_help_access_01
                            , R.drawable.b_bmanager_help_access_02
                    };
                }

                mAniImage3 = (ImageView) v.findViewById(R.id.helpaccessanim);
            } else if (position == HELP4) {
                v = mInflater.inflate(R.layout.helpback, null);
                imgback = (ImageView) v.findViewById(R.id.helpclockflick);
                imgback.setBackgroundResource(R.drawable.b_manager_anim_help_back);

                // The background set above is a frame animation, so the cast gets the
                // AnimationDrawable that onDestroy later stops.
                mAnimback = (AnimationDrawable) imgback.getBackground();
                    // Starting is deferred through post so it happens after the view has been
                    // handed to the pager, not during inflation.
                    imgback.post(new Runnable() {
                        @Override
                        public void run() {
                            mAnimback.start();
                    }
                });

            } else if (position == HELP5) {
                v = mInflater.inflate(R.layout.helpdoubleclick, null);
                imgDoubleClick = (ImageView) v.findViewById(R.id.powerkeyanim);
                imgDoubleClick.setBackgroundResource(R.drawable.b_manager_anim_help_dclick);

                mAnimDoubleClick = (AnimationDrawable) imgDoubleClick.getBackground();
                    // Deferred the same way as the back-gesture animation on page 4.
                    imgDoubleClick.post(new Runnable() {
                        @Override
                        public void run() {
                            mAnimDoubleClick.start();
                    }
                });

            } else if (position == HELP6) {
                v = mInflater.inflate(R.layout.helpcommon, null);
                if(mHelpImages6 == null) {
                    mHelpImages6 = new int[]{
                            R.drawable.b_bmanager_help_controller01
                            , R.drawable.b_bmanager_help_controller02};
                }

                // The two strings are joined with a space here, unlike the newline used on page 2.
                String strVolBrightness = getString(R.string.menu_Commondec)  + " " +  getString(R.string.menu_Commondec1);
                mAniImage6 = (ImageView) v.findViewById(R.id.helpcommonimg);
                mAniDesc6 = (TextView) v.findViewById(R.id.helpcommontext);
                mAniDesc6.setText(strVolBrightness);

                TextView tv = (TextView)v.findViewById(R.id.helpcommon);
                tv.setSelected(true);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else if (position == HELP7) {
                v = mInflater.inflate(R.layout.helprecent, null);
                if(mHelpImages7 == null) {
                    mHelpImages7 = new int[]{
                            R.drawable.b_bmanager_help_recentmode01
                            , R.drawable.b_bmanager_help_recentmode02};
                }

                String strPrecent = getString(R.string.menu_helprecentdec) + " " + getString(R.string.menu_helpselect1);
                mAniImage7 = (ImageView) v.findViewById(R.id.helprecentimg);
                mAniDesc7 = (TextView) v.findViewById(R.id.helprecenttext);
                mAniDesc7.setText(strPrecent);
            }

            // Only some layouts contain a view with this id; pages without one skip the edge-glow
            // styling.
            scrollview = (ScrollView) v.findViewById(R.id.scrollview);
            if(scrollview != null ) {
                // The styling call may not exist on every device. NoSuchMethodError and any other
                // exception are logged, and the page is still added and returned.
                try {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollview, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } catch (NoSuchMethodError e) {
                    Log.e(TAG, "updateCustomEdgeGlow ERROR");
                }catch (Exception e) {
                    Log.e(TAG, "updateCustomEdgeGlow Exception");
                    e.printStackTrace();
                }
            }

            ((ViewPager) container).addView(v, 0);
            // The returned view is the object later passed to isViewFromObject and destroyItem.
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no page state of its own.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Runs on each tick and draws frame mSceneCount % length for the current page. For example,
     * with two images, counts 0, 1, 2 select indices 0, 1, 0, so the picture alternates every 3000
     * ms. Pages 0, 4 and 5 change nothing, but the counter still advances.
     */
    private void changeScene() {

        // Wraps the counter back to 0 when it reaches 35000, so it stays bounded while the screen
        // is left on one page.
        if (mSceneCount == 35000) {
            mSceneCount = 0;
        }

        switch (mPrevPosition) {
            case HELP0:
                break;
            case HELP1:
                if (mHelpImages1 != null) {
                    int index1 = mSceneCount % mHelpImages1.length;
                    // A new bitmap is decoded at the view's current width and height on every tick
                    // rather than cached, and is set as the view's background.
                    Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(),
                            mHelpImages1[index1], mAniImage1.getWidth(), mAniImage1.getHeight()));
                    mAniImage1.setBackground(mm);
                }
                break;
            case HELP2:
                if (mHelpImages2 != null) {
                    int index2 = mSceneCount % mHelpImages2.length;
                    Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(),
                            mHelpImages2[index2], mAniImage2.getWidth(), mAniImage2.getHeight()));
                    mAniImage2.setBackground(mm);
                }
                break;
            case HELP3:
                if (mHelpImages3 != null) {
                    int index3 = mSceneCount % mHelpImages3.length;
                    Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(),
                            mHelpImages3[index3], mAniImage3.getWidth(), mAniImage3.getHeight()));
                    mAniImage3.setBackground(mm);
                }
                break;
            case HELP6:
                if (mHelpImages6 != null) {
                    int index6 = mSceneCount % mHelpImages6.length;
                    Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(),
                            mHelpImages6[index6], mAniImage6.getWidth(), mAniImage6.getHeight()));
                    mAniImage6.setBackground(mm);
                }
                break;
            case HELP7:
                if (mHelpImages7 != null) {
                    int index7 = mSceneCount % mHelpImages7.length;
                    Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(),
                            mHelpImages7[index7], mAniImage7.getWidth(), mAniImage7.getHeight()));
                    mAniImage7.setBackground(mm);
                }

                break;
            default:
                break;
        }
        // Incremented after drawing, so the first tick after a reset shows index 0.
        mSceneCount++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured before anything else because initPageMark and the status-bar
        // call need it.
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.helpmain, container, false);
        setHasOptionsMenu(true);

        // Cleared so that arrays from an earlier view, for example after the detach/attach in
        // onConfigurationChanged, are rebuilt together with the new page views.
        mHelpImages1 = null;
        mHelpImages2 = null;
        mHelpImages3 = null;
        mHelpImages6 = null;
        mHelpImages7 = null;

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mIndicator = (ImageView) mRootView.findViewById(R.id.indicator);
        mIndicator.setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);

        // The back controls start hidden only while the shared counter is 0, which is the
        // first-page state. onResume later sets them again from mPrevPosition.
        if(mSceneCount==0) {
            mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.GONE);
            mRootView.findViewById(R.id.Softbtleft).setVisibility(View.GONE);
            mRootView.findViewById(R.id.softlefthelp).setVisibility(View.GONE);
            mRootView.findViewById(R.id.softlefthelp).setEnabled(false);
        }

        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mPageMark = (LinearLayout) mRootView.findViewById(R.id.indicatorlayout);
        mPager.setAdapter(new BPagerAdapter(getActivity()));
        // On each page change, moves the highlighted dot, shows or hides the back/next controls
        // for the first and last pages, and restarts the scene loop from frame 0.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // mPrevPosition still holds the old page here, so the old dot is unhighlighted
                // before the field is updated.
                mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.b_bmanager_help_indicator_n);
                mPageMark.getChildAt(position).setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);
                mPrevPosition = position;


                if(position == HELP0) {
                    mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.Softbtleft).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.softlefthelp).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.softlefthelp).setEnabled(false);
                    mRootView.findViewById(R.id.softrighthelpText).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.Softbtright).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softrighthelp).setEnabled(true);

                } else if(position == HELP7) {
                    mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.Softbtleft).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softlefthelp).setEnabled(true);

                    mRootView.findViewById(R.id.softrighthelpText).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.Softbtright).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.softrighthelp).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.softrighthelp).setEnabled(false);

                } else {
                    mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.Softbtleft).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softrighthelp).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softrighthelpText).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.Softbtright).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softlefthelp).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softlefthelp).setEnabled(true);

                    mRootView.findViewById(R.id.softrighthelpText).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.Softbtright).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.softrighthelp).setEnabled(true);
                }

                // Cancels the old page's tick so two loops never run at once.
                if (mHandler != null && mHandler.hasMessages(ANI_MESSAGE)) {
                    mHandler.removeMessages(ANI_MESSAGE);
                }
                mSceneCount = 0;
                // Page 0 has no alternating images, so no loop is started there. Other pages get
                // an immediate first frame through a zero delay.
                if(position != HELP0) {
                    mHandler.sendEmptyMessageDelayed(ANI_MESSAGE, 0);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // Must run after mPageMark has been found, because it adds the dot views to that layout.
        initPageMark();
        btn_one = (Button) mRootView.findViewById(R.id.softlefthelp);
        btn_two = (Button) mRootView.findViewById(R.id.softrighthelp);
        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        // Passed to setCurrentItem so that button navigation scrolls smoothly.
        isAnimated = true;

        return mRootView;
    }

    @Override
    public void onStart() {
        // The second-depth flag is set on phones only, and before super.onStart runs.
        if(!Utilities.isTablet()) {
            setSecondDepth(true);
        }

        super.onStart();

        FragmentActivity fragment = getActivity();
        // Wraps the helper inherited from BaseFragment, then replaces it with the helper returned
        // after the action-bar button has been added.
        mCustomActionBar = new CustomActionBar(this.mActionBarHelper,
                fragment);
        mCustomActionBar.customizeActionBar(R.string.menu_help);
        this.mActionBarHelper = mCustomActionBar.addActionBarButton(getActivity());
    }

    /**
     * Left empty; onStart and onResume do the action-bar setup for this screen.
     */
    @Override
    protected void customizeActionBar() {

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
        // All cleanup is skipped once mContext is null, which happens after removeResource has
        // already run.
        if(mContext != null) {
            if(!Utilities.isTablet()) {
                // On phones, recycles drawables throughout the whole activity window, not only
                // this fragment's views.
                RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            }

            // Each animation is stopped and unlinked only if it is still running. Clearing the
            // callbacks on every frame and on the drawable breaks their links back to the views.
            if(mAnimDoubleClick != null && mAnimDoubleClick.isRunning()) {
                mAnimDoubleClick.stop();

                for (int i = 0; i < mAnimDoubleClick.getNumberOfFrames(); i++) {
                    Drawable frame = mAnimDoubleClick.getFrame(i);
                    frame.setCallback(null);
                }
                mAnimDoubleClick.setCallback(null);
                mAnimDoubleClick = null;
            }


            if(mAnimback != null && mAnimback.isRunning()) {
                mAnimback.stop();

                for (int i = 0; i < mAnimback.getNumberOfFrames(); i++) {
                    Drawable frame = mAnimback.getFrame(i);
                    frame.setCallback(null);
                }
                mAnimback.setCallback(null);
                mAnimback = null;
                mAnimback = null;
            }

            if (mAnimmoment != null && mAnimmoment.isRunning()) {
                mAnimmoment.stop();

                for (int i = 0; i < mAnimmoment.getNumberOfFrames(); i++) {
                    Drawable frame = mAnimmoment.getFrame(i);
                    frame.setCallback(null);
                }
                mAnimmoment.setCallback(null);
                mAnimmoment = null;
                mAnimmoment = null;
            }

            // Removes the pending tick so that no callback reaches the fragment after it is
            // destroyed.
            if (mHandler != null && mHandler.hasMessages(ANI_MESSAGE)) {
                mHandler.removeMessages(ANI_MESSAGE);
                mHandler = null;
            }

            // Drops the fragment's view, array and activity references. It runs last because the
            // steps above still use mContext.
            removeResource();

            System.gc();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back and next buttons. Back moves only when above page 0, and next moves
        // only while the current index is below 8.
        int view = v.getId();
        if (view == R.id.softlefthelp) {
            int cur = mPager.getCurrentItem();
            if (cur > 0) {
                mPager.setCurrentItem(cur - 1, isAnimated);
            }
        } else if (view == R.id.softrighthelp) {
            int cur = mPager.getCurrentItem();
            if (cur < 8) {
                mPager.setCurrentItem(cur + 1, isAnimated);
            }
        }
    }

    /**
     * Adds one dot per page, with the first highlighted. mPrevPosition is set to 0 to match, so
     * the first onPageSelected unhighlights the correct dot.
     */
    private void initPageMark() {
        for (int i = 0; i < 8; i++) {
            // The field keeps only the last dot created.
            mPageMarkImage = new ImageView(mContext);
            mPageMarkImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                mPageMarkImage.setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);
            } else {
                mPageMarkImage.setBackgroundResource(R.drawable.b_bmanager_help_indicator_n);
            }
            mPageMark.addView(mPageMarkImage);
        }
        mPrevPosition = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        int itemId = item.getItemId();

        Log.d(TAG, "onOptionsItemSelected getItemId" + item.getItemId() + " HOME : " + android.R.id.home);
        switch (itemId) {
            // The action-bar home/up button acts like the system back key. Other items go to the
            // base class.
            case android.R.id.home:
                Log.d(TAG, "[] select android.R.id.home");
                mContext.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes any open action-bar popup so it does not remain while paused.
        PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
        if (mPopUpMenu != null) {
            mPopUpMenu.dismiss();
        }

        // Stops the scene loop while paused; onResume restarts it.
        if (mHandler != null && mHandler.hasMessages(ANI_MESSAGE)) {
            mHandler.removeMessages(ANI_MESSAGE);
       }    
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // On phones, resets the action bar to show home-as-up, the help title and the device icon,
        // and removes any custom view.
        if(!Utilities.isTablet()) {
            ActionBar actionBar = mContext.getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.menu_help));
            actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);
            actionBar.setCustomView(null);
        }

        // Sets the back-button visibility again from the current page, since the view may have
        // been re-created or resumed on any page.
        if(mPrevPosition == HELP0) {
            mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.GONE);
            mRootView.findViewById(R.id.Softbtleft).setVisibility(View.GONE);
            mRootView.findViewById(R.id.softlefthelp).setVisibility(View.GONE);
            mRootView.findViewById(R.id.softlefthelp).setEnabled(false);
        } else {
            mRootView.findViewById(R.id.softlefthelpText).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.Softbtleft).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.softlefthelp).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.softlefthelp).setEnabled(true);
        }
        // Restarts the loop stopped in onPause with an immediate tick. The counter is not reset,
        // so the alternation picks up where it left off.
        if(mPrevPosition != HELP0) {
            mHandler.sendEmptyMessageDelayed(ANI_MESSAGE, 0);
        }
        if(Utilities.isTablet()) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and re-attaching the fragment re-runs onCreateView, so layouts are re-inflated
        // for the new configuration. commitAllowingStateLoss lets the commit go through even if
        // state has already been saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    /**
     * Clears the images on the five animated views and nulls every cached view, array and context
     * reference held by the fragment. The if-checks only skip fields that are already null.
     */
    private void removeResource() {
        if(mAniImage1 != null) {
            mAniImage1.setImageDrawable(null);
            mAniImage1 = null;
        }
        if(mAniImage2 != null) {
            mAniImage2.setImageDrawable(null);
            mAniImage2 = null;
        }
        if(mAniImage3 != null) {
            mAniImage3.setImageDrawable(null);
            mAniImage3 = null;
        }
        if(mAniImage6 != null) {
            mAniImage6.setImageDrawable(null);
            mAniImage6 = null;
        }
        if(mAniImage7 != null) {
            mAniImage7.setImageDrawable(null);
            mAniImage7 = null;
        }
        if(mPager != null){
            mPager = null;
        }
        if(mPageMarkImage != null){
            mPageMarkImage = null;
        }
        if(mPageMark != null){
            mPageMark = null;
        }
        if(mIndicator != null){
            mIndicator = null;
        }
        if(imgback != null){
            imgback = null;
        }

        if(mRootView != null) {
            mRootView = null;
        }

        if(imgDoubleClick != null){
            imgDoubleClick = null;
        }

        if(mContext != null) {
            mContext = null;
        }

        if(mHelpImages1 != null) {
            mHelpImages1 = null;
        }
        if(mHelpImages2 != null) {
            mHelpImages2 = null;
        }
        if(mHelpImages3 != null) {
            mHelpImages3 = null;
        }
        if(mHelpImages6 != null) {
            mHelpImages6 = null;
        }
        if(mHelpImages7 != null) {
            mHelpImages7 = null;
        }
        if(mAniDesc2 != null) {
            mAniDesc2   = null;
        }
        if(mAniDesc6 != null) {
            mAniDesc6   = null;
        }
        if(mAniDesc7 != null) {
            mAniDesc7  = null;
        }

        if(btn_one != null) {
            btn_one = null;
        }
        if(btn_two != null) {
            btn_two = null;
        }
    }
}
