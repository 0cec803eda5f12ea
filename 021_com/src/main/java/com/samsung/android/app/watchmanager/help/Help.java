/*
 * A fragment that shows an eight-page swipeable help guide in a ViewPager, with a row of
 * page-indicator dots and on-screen previous and next buttons. The inner adapter inflates one
 * layout per page and records the image views and two-frame image lists that the timer-driven
 * changeScene swaps every three seconds for the current page. Page selection, pause, resume and
 * destroy all start or cancel the same pending timer message, so only one animation loop runs at a
 * time. A static scene counter picks the frame and is reset to zero on every page change.
 */
package com.samsung.android.app.watchmanager.help;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Also serves as the click listener for both navigation buttons, so onClick tells them apart by
 * view id.
 */
public class Help extends Fragment implements View.OnClickListener {
	public static final String TAG = "HelpActvitiy";

	/**
	 * Page indices 0 to 7, matching COUNT; they are compared against the pager position in
	 * changeScene, onPageSelected, onResume and the adapter.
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
	 * The hosting activity; onDestroy also uses it as a flag for whether cleanup has already run.
	 */
	private Activity mContext;
	private View mRootView;
	private ViewPager mPager;
	private LinearLayout mPageMark;
	/**
	 * Index of the page currently shown; it selects which image changeScene updates and which
	 * indicator dot is turned off on the next selection.
	 */
	private int mPrevPosition;
	private final int COUNT = 8;
	/**
	 * Static, so every instance of this fragment shares it and its value outlives a single view;
	 * it counts timer ticks since the last page change.
	 */
	private static int mSceneCount = 0;
	/**
	 * Frame animations for the pages that use animation resources instead of timed image swaps;
	 * onDestroy stops any that are still running.
	 */
	private AnimationDrawable mAnimDoubleClick = null;
	private AnimationDrawable mAnimmoment = null;
	private AnimationDrawable mAnimback = null;

	private final int ANI_MESSAGE = 1;
	/**
	 * Milliseconds between image swaps on the animated pages.
	 */
	private static final int TIMER_DELAY = 3000;

	private ImageView imgback;
	private ImageView imgDoubleClick;
	private ImageView mAniImage1;
	private ImageView mAniImage2;
	private ImageView mAniImage3;
	private ImageView mAniImage6;
	private ImageView mAniImage7;
	private TextView mAniDesc2;
	private TextView mAniDesc6;
	private TextView mAniDesc7;
	private Button   btn_one;
	private Button   btn_two;
	private boolean isAnimated;

	private ImageView mIndicator;

	/**
	 * The handler is created without an explicit Looper, so it is bound to the thread that creates
	 * the fragment and runs changeScene there.
	 */
	private Handler mTimer = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ANI_MESSAGE) {
				Log.w(TAG,"mTimer ANI_MESSAGE");
				changeScene();
				// Removing any queued tick before posting a new one keeps exactly one tick
				// pending, even if another path posted one meanwhile.
				if (mTimer != null && mTimer.hasMessages(ANI_MESSAGE)) {
					mTimer.removeMessages(ANI_MESSAGE);
				}
				sendEmptyMessageDelayed(ANI_MESSAGE, TIMER_DELAY);
			}
		}
	};

	/**
	 * Frame lists for pages 1, 2, 3, 6 and 7, each filled lazily by the adapter with two drawables
	 * and cleared in onCreateView and removeResource.
	 */
	private int[] mHelpImages1 = null;
	private int[] mHelpImages2 = null;
	private int[] mHelpImages3 = null;
	private int[] mHelpImages6 = null;
	private int[] mHelpImages7 = null;

	/**
	 * Shows the next frame for the current page by using the shared counter modulo the page's
	 * frame count, then advances the counter; pages 0, 4 and 5 are skipped here.
	 */
	private void changeScene()
	{
		// The counter wraps to zero at 35000, which is even, so with two frames the alternation
		// continues without a repeated frame: 34999 gives frame 1, and the next call resets to 0
		// and gives frame 0.
		if( mSceneCount == 35000)
		{
			mSceneCount = 0;
		}
		switch(mPrevPosition)
		{
		case HELP0:
			break;
		case HELP1:
			if(mHelpImages1 != null)
			{
				// With two frames, counts 0, 1, 2 give indices 0, 1, 0, so the image flips on
				// every tick.
				int mCRImage = mSceneCount % mHelpImages1.length;
				mAniImage1.setBackgroundResource(mHelpImages1[mCRImage]);
			}
			break;
		case HELP2:
			if(mHelpImages2 != null)
			{
				int mCRImage = mSceneCount % mHelpImages2.length;
				mAniImage2.setBackgroundResource(mHelpImages2[mCRImage]);
			}
			break;
		case HELP3:
			if(mHelpImages3 != null)
			{
				int mCRImage = mSceneCount % mHelpImages3.length;
				mAniImage3.setBackgroundResource(mHelpImages3[mCRImage]);
			}
			break;
		case HELP4:
			break;
		case HELP5:
			break;
		case HELP6:
			if(mHelpImages6 != null)
			{
				int mCRImage = mSceneCount % mHelpImages6.length;
				mAniImage6.setBackgroundResource(mHelpImages6[mCRImage]);
			}
			break;
		case HELP7:
			if(mHelpImages7 != null)
			{
				int mCRImage = mSceneCount % mHelpImages7.length;
				mAniImage7.setBackgroundResource(mHelpImages7[mCRImage]);
			}
			break;
		default :
			break;
		}
		// Incremented after use, so the first tick after a page change always shows frame 0.
		mSceneCount++;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.helpmain, container, false);
		setHasOptionsMenu(true);

		// Cleared so the adapter rebuilds the frame lists for this new view hierarchy.
		mHelpImages1 = null;
		mHelpImages2 = null;
		mHelpImages3 = null;
		mHelpImages6 = null;
		mHelpImages7 = null;
		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

		mIndicator = (ImageView) mRootView.findViewById(R.id.indicator);
		// Starts with the indicator drawn in the focused style.
		mIndicator.setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);

		// Hides the previous-page controls when the shared counter is still zero; since the pager
		// opens on page 0, there is nothing to go back to.
		if(mSceneCount == 0)
		{
			View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
			lefthelpText.setVisibility(View.GONE);
			View leftbtt = mRootView.findViewById(R.id.Softbtleft);
			leftbtt.setVisibility(View.GONE);
			View lefthelp = mRootView.findViewById(R.id.softlefthelp);
			lefthelp.setVisibility(View.GONE);
			lefthelp.setEnabled(false);
		}

		mPager = (ViewPager)mRootView.findViewById(R.id.pager);
		mPageMark = (LinearLayout)mRootView.findViewById(R.id.indicatorlayout);
		BPagerAdapter adapter = new BPagerAdapter(getActivity());
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

           @Override
           public void onPageScrollStateChanged(int state) {
           }

           @Override
           public void onPageScrolled(int position, float positionOffset,   int positionOffsetPixels) {
           }

           @Override
           public void onPageSelected(int position) {
        	   ((ImageView)mPageMark.getChildAt(mPrevPosition)).setBackgroundResource(R.drawable.b_bmanager_help_indicator_n);
               ((ImageView)mPageMark.getChildAt(position)).setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);
               mPrevPosition = position;
               // The first page hides the previous controls, the last page hides the next
               // controls, and any middle page shows both sets.
               if(position == HELP0)
               {
            	   View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
        		   lefthelpText.setVisibility(View.GONE);
        		   View leftbtt = mRootView.findViewById(R.id.Softbtleft);
        		   leftbtt.setVisibility(View.GONE);
        		   View lefthelp = mRootView.findViewById(R.id.softlefthelp);
        		   lefthelp.setVisibility(View.GONE);
        		   lefthelp.setEnabled(false);

        		   View rithelpText = mRootView.findViewById(R.id.softrighthelpText);
        		   rithelpText.setVisibility(View.VISIBLE);
        		   View rightbtt = mRootView.findViewById(R.id.Softbtright);
        		   rightbtt.setVisibility(View.VISIBLE);
        		   View righthelp = mRootView.findViewById(R.id.softrighthelp);
        		   righthelp.setEnabled(true);
               }
               else if(position == HELP7)
               {
            	   View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
        		   lefthelpText.setVisibility(View.VISIBLE);
        		   View leftbtt = mRootView.findViewById(R.id.Softbtleft);
        		   leftbtt.setVisibility(View.VISIBLE);
        		   View lefthelp = mRootView.findViewById(R.id.softlefthelp);
        		   lefthelp.setEnabled(true);

        		   View rithelpText = mRootView.findViewById(R.id.softrighthelpText);
        		   rithelpText.setVisibility(View.GONE);
        		   View rithtbtt = mRootView.findViewById(R.id.Softbtright);
        		   rithtbtt.setVisibility(View.GONE);
        		   View rithelp = mRootView.findViewById(R.id.softrighthelp);
        		   rithelp.setVisibility(View.GONE);
        		   rithelp.setEnabled(false);
               }
               else{
            	   View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
        		   lefthelpText.setVisibility(View.VISIBLE);
        		   View leftbtt = mRootView.findViewById(R.id.Softbtleft);
        		   leftbtt.setVisibility(View.VISIBLE);
        		   View rithelp = mRootView.findViewById(R.id.softrighthelp);
        		   rithelp.setVisibility(View.VISIBLE);
        		   View lefthelp = mRootView.findViewById(R.id.softlefthelp);
        		   lefthelp.setEnabled(true);

        		   View rithelpText = mRootView.findViewById(R.id.softrighthelpText);
        		   rithelpText.setVisibility(View.VISIBLE);
        		   View rightbtt = mRootView.findViewById(R.id.Softbtright);
        		   rightbtt.setVisibility(View.VISIBLE);

        		   View lefthelpT = mRootView.findViewById(R.id.softlefthelp);
        		   lefthelpT.setVisibility(View.VISIBLE);
        		   View righthelpT = mRootView.findViewById(R.id.softrighthelp);
        		   righthelpT.setEnabled(true);
               }

               // Any queued tick from the previous page is dropped so its frames are not applied
               // to the new page.
               if (mTimer != null && mTimer.hasMessages(ANI_MESSAGE)) {
		            mTimer.removeMessages(ANI_MESSAGE);
		       }
               // Resetting the counter means the new page always starts on frame 0.
               mSceneCount = 0;
               // Page 0 has no timed frames, so no tick is posted; other pages get an immediate
               // tick that then repeats every TIMER_DELAY.
               if(position != HELP0)
               {
            	   mTimer.sendEmptyMessageDelayed(ANI_MESSAGE, 0);
               }
           }
       });
		// Must run after mPageMark is found, because onPageSelected reads dots from it by index.
		initPageMark();

		btn_one = (Button)mRootView.findViewById(R.id.softlefthelp);
		btn_two = (Button)mRootView.findViewById(R.id.softrighthelp);
		btn_one.setOnClickListener(this);
		btn_two.setOnClickListener(this);

		// Passed as the smooth-scroll flag to setCurrentItem in onClick.
		isAnimated = true;
		return mRootView;
	}

	/**
	 * Builds each help page on demand; it returns the page view itself as the item key and keeps
	 * no saved state of its own.
	 */
	private class BPagerAdapter extends PagerAdapter{
		private final LayoutInflater mInflater;
		public BPagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
		@Override
		public int getCount() {
			// Fixed at eight pages, matching HELP0 to HELP7 and the eight dots created by
			// initPageMark.
			return COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view==object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each branch inflates that page's layout and stores its animated image view in a
			// field, overwriting any earlier view for the same position, so changeScene always
			// targets the most recently built copy.
			View v=null;

			if(position==HELP0){
				v = mInflater.inflate(R.layout.helpbasic, null);

			}else if(position==HELP1){
				v = mInflater.inflate(R.layout.helppoweroff, null);
				// The frame list is built only once per view creation, so pages the pager builds
				// again reuse the same array.
				if(mHelpImages1 == null)
				{
					mHelpImages1 = new int[2];
					mHelpImages1[0] = R.drawable.b_bmanager_help_basic_01;
					mHelpImages1[1] = R.drawable.b_bmanager_help_basic_02;
				}
				mAniImage1 = (ImageView)v.findViewById(R.id.helppoweroffanim);
			}else if(position==HELP2){
				v=mInflater.inflate(R.layout.helpnavigation, null);

				if(mHelpImages2 == null)
				{
					mHelpImages2 = new int[2];
					mHelpImages2[0] = R.drawable.b_bmanager_help_navigation02;
					mHelpImages2[1] = R.drawable.b_bmanager_help_navigation04;
				}
				// Two description strings are joined with a newline here; pages 6 and 7 join
				// theirs with a space.
				String str = getString(R.string.menu_helpselect);
				String strNavi = str + '\n' + getString(R.string.menu_helpselect1);
				mAniImage2 = (ImageView)v.findViewById(R.id.helpnavigationimg);
				mAniDesc2 = (TextView)v.findViewById(R.id.helpnavi);
				mAniDesc2.setText(strNavi);
			}else if(position==HELP3){
				v=mInflater.inflate(R.layout.helpnaviation1, null);
				TextView mTextNavi = (TextView)v.findViewById(R.id.helpnavigation);
				// A marquee only scrolls while the TextView is selected and single-line with
				// MARQUEE ellipsizing, so all three calls are needed.
				mTextNavi.setSelected(true);
				mTextNavi.setSingleLine();
				mTextNavi.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				if(mHelpImages3 == null)
				{
					mHelpImages3 = new int[2];
					mHelpImages3[0] = R.drawable.b_bmanager_help_access_01;
					mHelpImages3[1] = R.drawable.b_bmanager_help_access_02;
				}
				mAniImage3 = (ImageView)v.findViewById(R.id.helpaccessanim);
			}else if(position==HELP4){
				v=mInflater.inflate(R.layout.helpback, null);
				imgback = (ImageView)v.findViewById(R.id.helpclockflick);
				// The frame animation is the view's background drawable; starting it is deferred
				// through post so it runs from the view's message queue rather than during
				// inflation.
				imgback.setBackgroundResource(R.drawable.b_manager_anim_help_back);
				mAnimback = (AnimationDrawable)imgback.getBackground();
				imgback.post(new Runnable(){
					public void run(){
						mAnimback.start();
					}
				});

			}else if(position==HELP5){
				v=mInflater.inflate(R.layout.helpdoubleclick, null);
				imgDoubleClick = (ImageView)v.findViewById(R.id.powerkeyanim);
				imgDoubleClick.setBackgroundResource(R.drawable.b_manager_anim_help_dclick);
				mAnimDoubleClick = (AnimationDrawable)imgDoubleClick.getBackground();
				imgDoubleClick.post(new Runnable(){
					public void run(){
						mAnimDoubleClick.start();
					}
				});
			}else if(position==HELP6){
				v=mInflater.inflate(R.layout.helpcommon, null);
				if(mHelpImages6 == null)
				{
					mHelpImages6 = new int[2];
					mHelpImages6[0] = R.drawable.b_bmanager_help_controller01;
					mHelpImages6[1] = R.drawable.b_bmanager_help_controller02;
				}
				String str = getString(R.string.menu_Commondec);
				String strVolBrightness = str + ' ' + getString(R.string.menu_Commondec1);
				mAniImage6 = (ImageView)v.findViewById(R.id.helpcommonimg);
				mAniDesc6 = (TextView)v.findViewById(R.id.helpcommontext);
				mAniDesc6.setText(strVolBrightness);
				TextView mCommontTextView=(TextView)v.findViewById(R.id.helpcommon);
				mCommontTextView.setSelected(true);
				mCommontTextView.setSingleLine();
				mCommontTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else if(position==HELP7){
				v=mInflater.inflate(R.layout.helprecent, null);
				if(mHelpImages7 == null)
				{
					mHelpImages7 = new int[2];
					mHelpImages7[0] = R.drawable.b_bmanager_help_recentmode01;
					mHelpImages7[1] = R.drawable.b_bmanager_help_recentmode02;
				}
				String str = getString(R.string.menu_helprecentdec);
				String strPrecent = str + ' ' + getString(R.string.menu_helpselect1);
				mAniImage7 = (ImageView)v.findViewById(R.id.helprecentimg);
				mAniDesc7 = (TextView)v.findViewById(R.id.helprecenttext);
				mAniDesc7.setText(strPrecent);
			}
			// apply the custom overscroll edge glow where the platform supports it
			ScrollView sv = (ScrollView) v.findViewById(R.id.scrollview);
			if (sv != null) {
				try {
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(sv, 
					getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
					getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
				} catch (NoSuchMethodError e) {
					Log.e(TAG, "updateCustomEdgeGlow ERROR");
				} catch (Exception e) {
					Log.e(TAG, "updateCustomEdgeGlow Exception");
					e.printStackTrace();
				}
			}
			((ViewPager)container).addView(v,0);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state, and restoreState ignores
			// whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[] onDestroy");
		super.onDestroy();
		// mContext is nulled by removeResource, so this cleanup runs at most once per view
		// creation. The root view is recycled before removeResource because that call clears
		// mRootView.
		if(mContext != null)
		{
			// Each animation is stopped and released only if it is still running.
			if(mAnimDoubleClick != null && mAnimDoubleClick.isRunning())
			{
				mAnimDoubleClick.stop();
				mAnimDoubleClick = null;
			}
			if(mAnimback != null && mAnimback.isRunning())
			{
				mAnimback.stop();
				mAnimback = null;
			}
			if(mAnimmoment != null && mAnimmoment.isRunning())
			{
				mAnimmoment.stop();
				mAnimmoment = null;
			}
			RecycleUtils.recursiveRecycle(mRootView);
			removeResource();
			System.gc();
			if (mTimer != null && mTimer.hasMessages(ANI_MESSAGE)) {
				mTimer.removeMessages(ANI_MESSAGE);
				mTimer = null;
			}
		}
	}

	@Override
	public void onClick( View v ) {
		int id =  v.getId();
		// Previous moves back one page unless already on the first; next moves forward while the
		// current index is below 8, and both scroll smoothly when isAnimated is set.
		if( id == R.id.softlefthelp){
			int currentItem = mPager.getCurrentItem();
			if( currentItem > 0 )
				mPager.setCurrentItem( currentItem - 1 , isAnimated);
		}else if( id == R.id.softrighthelp ){
			int currentItem = mPager.getCurrentItem();
			if(currentItem < 8)
				mPager.setCurrentItem(currentItem + 1, isAnimated);
		}
	}

	/**
	 * Adds one dot per page to mPageMark, highlights the first, and resets mPrevPosition to 0 so
	 * that it matches the highlighted dot.
	 */
	private void initPageMark() {
        for (int i=0; i<8; i++) {
            ImageView imageView = new ImageView(getActivity());  //创建新图片View
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  //新建布局参数
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.b_bmanager_help_indicator_f);  //默认高亮
            } else {
                imageView.setBackgroundResource(R.drawable.b_bmanager_help_indicator_n);  //默认不高亮
            }
            mPageMark.addView(imageView);
        }
        mPrevPosition = 0;
    }

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		Log.d(TAG, "onOptionsItemSelected getItemId"+item.getItemId() + " HOME : "+ android.R.id.home);
		boolean result = true;
		switch ( item.getItemId( ) )
		{
			// The action-bar home item behaves like the back key; any other item goes to the
			// default handling, whose result is returned.
			case android.R.id.home:
				Log.d(TAG, "[] select android.R.id.home");
				mContext.onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected( item );
		}
		return result;
	}

	@Override
	public void onPause( )
	{
		super.onPause( );
		// Cancels the pending tick so the image swapping stops while the fragment is not visible;
		// onResume restarts it.
		if (mTimer != null && mTimer.hasMessages(ANI_MESSAGE)) {
            mTimer.removeMessages(ANI_MESSAGE);
        }
	}

	@Override
	public void onResume(){
		super.onResume();
		ActionBar mActionBar = mContext.getActionBar();
		// Phones get an up arrow and the help title, while tablets get the app name and a disabled
		// home button.
		if(!Utilities.isTablet()) {
			mActionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP );
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setTitle(getString(R.string.menu_help));
		} else {
			mActionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_HOME
					);
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setHomeButtonEnabled(false);
			String mTitle = getString( R.string.app_name );
			mActionBar.setTitle( mTitle );
		}
		mActionBar.setCustomView(null);	// clear any custom title view
		// Restores the previous-page controls to match the page that was showing, since these
		// views may have been recreated.
		if( mPrevPosition == HELP0)
        {
               View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
    		   lefthelpText.setVisibility(View.GONE);
    		   View leftbtt = mRootView.findViewById(R.id.Softbtleft);
    		   leftbtt.setVisibility(View.GONE);
    		   View lefthelp = mRootView.findViewById(R.id.softlefthelp);
    		   lefthelp.setVisibility(View.GONE);
    		   lefthelp.setEnabled(false);
        }
        else{
     	   View lefthelpText = mRootView.findViewById(R.id.softlefthelpText);
 		   lefthelpText.setVisibility(View.VISIBLE);
 		   View leftbtt = mRootView.findViewById(R.id.Softbtleft);
 		   leftbtt.setVisibility(View.VISIBLE);
 		   View lefthelp = mRootView.findViewById(R.id.softlefthelp);
 		   lefthelp.setVisibility(View.VISIBLE);
 		   lefthelp.setEnabled(true);
        }
		// Restarts the timer that onPause cancelled; the counter is not reset, so animation
		// continues from the shared count.
		if( mPrevPosition != HELP0)
		{
			mTimer.sendEmptyMessageDelayed(ANI_MESSAGE, 0);
		}
		// On tablets the host is cast to FrameActivity, and its list fragment, if present, is
		// reattached.
		if(Utilities.isTablet())
		{
			FrameActivity fa=(FrameActivity) mContext;
			if(fa.listFragment!=null) {
				fa=(FrameActivity) mContext;
				fa.listFragment.reAttach();
			}
		}
	}

	/**
	 * Looks up a display name for a package in wapplist.xml in the app's private files directory,
	 * pairing each PackageName element with the AppName element at the same document index.
	 */
	private String getWappListString(String packName) throws Exception{
		String mAppName = null;
		File file = mContext.getFileStreamPath("wapplist.xml");
		// A null package name yields the fallback string from resources and returns before any
		// file access.
		if( packName == null)
		{
			Log.d(TAG, "getWappListString : packName is null");
			mAppName = getActivity().getString(R.string.help_svoice);
		}

		// If the file does not exist, mAppName is still null, so null is returned.
		if( !file.exists() ||  packName == null)
		{
			Log.d(TAG, "getWappListString : file.exists() = " + file.exists() + ", packName = " + packName);
			return mAppName;
		}
		InputStream inputStream = null;
		try{
			inputStream = new BufferedInputStream(new FileInputStream(file));
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder =  docfactory.newDocumentBuilder();

			Document document = docBuilder.parse(inputStream);
			NodeList nodelist = document.getElementsByTagName("item");
			int cntList = nodelist.getLength();
			int i;
			// When the loop breaks, i is the index of the match, and that same index is then used
			// to read AppName.
			for( i = 0; i < cntList ; i++ ){
				String mPackageName = document.getElementsByTagName("PackageName").item(i).getTextContent();
				if( mPackageName != null){
					if( mPackageName.equals(packName))
					{
						break;
					}
				}
			}
			// Any parse or lookup exception is logged and swallowed, so the caller gets null in
			// that case.
			mAppName = document.getElementsByTagName("AppName").item(i).getTextContent();
		} catch ( ParserConfigurationException e ) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
		} catch ( Exception e ) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			// Closing is in finally so the stream is released on every path; a failure to close
			// propagates through the method's throws clause.
			if (inputStream != null) inputStream.close();
		}
		return mAppName;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Detaching and reattaching rebuilds the view through onCreateView for the new
		// configuration; the allowing-state-loss commit avoids an exception if state was already
		// saved.
		getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
	}

	private void removeResource() {

		// Each held view, frame list and the host reference are dropped, and the animated images
		// also have their image drawable cleared first.
		if(mAniImage1 != null){
			mAniImage1.setImageDrawable(null);
			mAniImage1 = null;
		}
		if(mAniImage2 != null){
			mAniImage2.setImageDrawable(null);
			mAniImage2 = null;
		}
		if(mAniImage3 != null){
			mAniImage3.setImageDrawable(null);
			mAniImage3 = null;
		}
		if(mAniImage6 != null){
			mAniImage6.setImageDrawable(null);
			mAniImage6 = null;
		}
		if(mAniImage7 != null){
			mAniImage7.setImageDrawable(null);
			mAniImage7 = null;
		}
		if(mPager != null){
			mPager = null;
		}
		if(imgback != null){
			imgback = null;
		}
		if(mRootView != null){
			mRootView = null;
		}
		if(imgDoubleClick != null){
			imgDoubleClick = null;
		}
		if(mContext != null){
			mContext = null;
		}
		if(mHelpImages1 != null){
			mHelpImages1 = null;
		}
		if(mHelpImages2 != null){
			mHelpImages2 = null;
		}
		if(mHelpImages3 != null){
			mHelpImages3 = null;
		}
		if(mHelpImages6 != null){
			mHelpImages6 = null;
		}
		if(mHelpImages7 != null){
			mHelpImages7 = null;
		}
		if(mAniDesc2 != null){
			mAniDesc2 = null;
		}
		if(mAniDesc6 != null){
			mAniDesc6 = null;
		}
		if(mAniDesc7 != null){
			mAniDesc7 = null;
		}
		if(btn_one != null){
			btn_one = null;
		}
		if(btn_two != null){
			btn_two = null;
		}

	}
}
