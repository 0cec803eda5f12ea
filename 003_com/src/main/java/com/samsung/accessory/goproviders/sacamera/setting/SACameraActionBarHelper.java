/*
 * Builds and drives an activity's custom action bar from an inflated layout: a tappable up/menu
 * area, a title and logo, a switch holder and a right-aligned row of action buttons separated by
 * dividers. `createActionBar` must run first, because it resolves every view and the `ActionBar`
 * that the other methods use. The button row is kept as divider/button pairs, so button i sits at
 * child 2i+1 and its leading divider at child 2i; the enable, disable, visibility and count
 * methods all rely on that layout. Taps on the up area go to an `ActionBarListener`, which either
 * toggles a drawer menu or closes the screen, depending on the draw-menu flag.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SACameraActionBarHelper {
	/**
	 * Callbacks for taps on the up/menu area; the helper calls exactly one of them per tap.
	 */
	public interface ActionBarListener{
		void showDrawMenu();
		void hideDrawMenu();
		void closeScreen();
		
	}
	
    private Context mContext;
    private ActionBar mActionBar = null;
    private View mActionBarLayout;
    private LinearLayout mActionBarButtonContainer;
    private LinearLayout mActionBarSwitchContainer;
    private RelativeLayout mButtonLayout;
    private int mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector_transparent;
    private TextView mTitleText;
    private ImageView mTopLogo;
    private SACameraActionBarAnimator mActionBarAnimator;
    private ImageView mUpButton;
    /**
     * Tracks whether the drawer is open so that a tap toggles it; `setDrawMenuStateOpen` keeps it
     * in step when the drawer changes by other means.
     */
    private boolean mIsDrawMenuOpen = false;
    /**
     * When true, a tap on the up area toggles the drawer; when false, it closes the screen.
     */
    private boolean mIsDrwaMenuEnabled = false;
    private ActionBarListener mActionBarListener;
    
    /* Divider and button dimensions */
    private final int ACTIONBAR_DIVIDER_WIDTH;
    private final int ACTIONBAR_DIVIDER_HEIGHT;
    private final int ACTIONBAR_BUTTON_MARGIN;
    private final int ACTIONBAR_BUTTON_WIDTH;

    /**
     * Resolves the divider and button sizes once from dimension resources and rounds them to whole
     * pixels. The context must be an `Activity`, since `createActionBar` casts it.
     */
    SACameraActionBarHelper(Context context) {
        mContext = context;
        ACTIONBAR_DIVIDER_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_width));
        ACTIONBAR_DIVIDER_HEIGHT = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_height));
        ACTIONBAR_BUTTON_MARGIN = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_margin));
        ACTIONBAR_BUTTON_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_width));
    }

    /**
     * Inflates the custom layout, wires the up-area click, creates the animator over the button
     * row and up icon, and installs the layout as the action bar's only content. It must be called
     * before any other method, because they all use fields that are set here.
     */
    public void createActionBar() {
        mActionBarLayout = LayoutInflater.from(mContext).inflate(R.layout.custom_actionbar, null);
        mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
        mActionBarButtonContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_btn_holder);
        mActionBarSwitchContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_switch_holder);
        mUpButton = (ImageView)mActionBarLayout.findViewById(R.id.action_up_button);
        mTitleText = (TextView)mActionBarLayout.findViewById(R.id.tvActionTitle);
        mTopLogo  = (ImageView)mActionBarLayout.findViewById(R.id.main_logo_top);
		mButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// `setActionBarListener` must have been called before the first tap, since the
				// listener is used here without a check.
				if(mIsDrwaMenuEnabled == true){
					if(mIsDrawMenuOpen == true){
						mActionBarListener.hideDrawMenu();
						mIsDrawMenuOpen = false;
					}else{
						mActionBarListener.showDrawMenu();
						mIsDrawMenuOpen = true;
					}
				}else{
					mActionBarListener.closeScreen();
				}
			}
		});
		

		mActionBarAnimator = new SACameraActionBarAnimator(mContext, mActionBarButtonContainer, mUpButton);
		
        mActionBarButtonContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The action bar comes from the hosting activity, so this helper only works when
        // constructed with an `Activity`.
        Activity activity = (Activity) mContext;
        mActionBar = activity.getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);

        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Replaces all display options with `DISPLAY_SHOW_CUSTOM` alone, so only the custom view
        // is shown.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
        restoreDefaultCustomView();
        mButtonLayout.setBackgroundResource(R.drawable.action_bar_button_background_selector_transparent);
    }

    /**
     * Inserts the view at position 0, ahead of any existing children. The index arithmetic
     * elsewhere counts children in divider/button pairs, so this view is included in those counts.
     */
    public void addButtonView(View view){
		mActionBarButtonContainer.addView(view, 0);
    }
    /**
     * Inserts the switch at the front of the switch holder, then widens the title limit to 720
     * pixels and removes its padding to make room beside the switch.
     */
    public void addSwitchView(View view){
		mActionBarSwitchContainer.addView(view, 0);
		
		mTitleText.setMaxWidth(720);
		mTitleText.setPadding(0, 0, 0, 0);
    }

    /**
     * Reinstalls the inflated layout at full width and content height; use it after
     * `setActionCustomView` has swapped in a different view.
     */
    public void restoreDefaultCustomView() {
        ActionBar.LayoutParams actionLayout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        setActionCustomView(mActionBarLayout, actionLayout);
    }

    public void setActionCustomView(View view , ActionBar.LayoutParams layout) {
        mActionBar.setCustomView(view, layout);
    }

	/**
	 * Appends a divider and then each button, with a divider between consecutive buttons, so the
	 * row stays in divider/button pairs. For example, calling this twice with one button each on
	 * an empty row gives the children divider, button 0, divider, button 1. The second call sees 2
	 * children and starts at (2+1)/2 = 1.
	 */
	public void addActionButton(SACameraActionBarButton...actionButton) {
		int nextButtonIndex = (mActionBarButtonContainer.getChildCount() + 1) / 2;
		
		LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
		dividerParam.topMargin = ACTIONBAR_BUTTON_MARGIN;
		dividerParam.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
		View dividerView = new View(mContext);
		dividerView.setLayoutParams(dividerParam);
        dividerView.setBackgroundResource(R.drawable.b2_divider_ab_holo_dark);
		mActionBarButtonContainer.addView(dividerView);
        for (int index = 0; index < actionButton.length; index++){
            SACameraActionBarButtonView actionButtonView = new SACameraActionBarButtonView(mContext);
            actionButtonView.setGravity(Gravity.CENTER);
			actionButtonView.setFocusable(true);
            // A background id of 0 or less falls back to the transparent selector.
            if(actionButton[index].mBtnBackground > 0){
                actionButtonView.setBackgroundResource(actionButton[index].mBtnBackground);
            }else{
                actionButtonView.setBackgroundResource(R.drawable.action_bar_button_background_selector_transparent);
            }
            actionButtonView.setActionButtonIndex(nextButtonIndex + index);
            mActionBarButtonContainer.addView(actionButtonView);
            
            // An icon gives the button a fixed width. If text is also set, the text branch below
            // runs later and replaces these params with wrap-content.
            if(actionButton[index].iconResId > 0){            
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ACTIONBAR_BUTTON_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(params);
                actionButtonView.setActionIcon(actionButton[index].iconResId); 
            }
            if (actionButton[index].listener != null) {
            	actionButtonView.setOnClickListener(actionButton[index].listener);
            }
            if(actionButton[index].textResId  > 0){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(params);
                actionButtonView.setText(actionButton[index].textResId);
                actionButtonView.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
                actionButtonView.setPadding(ACTIONBAR_BUTTON_MARGIN, 0, ACTIONBAR_BUTTON_MARGIN, 0);
            }
	        // Only gaps between buttons in this call get a divider; the leading divider was added
	        // before the loop.
	        if (index != actionButton.length - 1) {		
				dividerParam = new LinearLayout.LayoutParams(ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
				dividerParam.topMargin = ACTIONBAR_BUTTON_MARGIN;
				dividerParam.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
				dividerView = new View(mContext);
				dividerView.setLayoutParams(dividerParam);
		        dividerView.setBackgroundResource(R.drawable.b2_divider_ab_holo_dark);
				mActionBarButtonContainer.addView(dividerView);
        	}
            
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean b) {
        mActionBar.setDisplayHomeAsUpEnabled(b);
    }

    /**
     * Showing the up icon also switches taps from closing the screen to toggling the drawer.
     */
    public void setActionBarUpButton(int resId) {
    	mUpButton.setVisibility(View.VISIBLE);
    	mUpButton.setImageResource(resId);
    	mIsDrwaMenuEnabled = true;
    }
    public void hideActionBarUpButton() {
    	mUpButton.setVisibility(View.GONE);
    	mIsDrwaMenuEnabled = false;
    }

    /**
     * Counts divider/button pairs by rounding the child count up to half. For example, 4 children
     * give (4+1)/2 = 2 buttons.
     */
    public int getTotalActionBarButtonCount() {
    	return (mActionBarButtonContainer.getChildCount()+1)/2;
    }

    public void removeAllActionBarButtons() {
        mActionBarButtonContainer.removeAllViews();
        mActionBarSwitchContainer.removeAllViews();
    }

    /**
     * Button i is child 2i+1. For example, index 1 targets child 3. An out-of-range index returns
     * null and nothing changes.
     */
    public void disableActionBarButton(int index) {

    	Button button = (Button)mActionBarButtonContainer.getChildAt(index*2+1);
        if (button != null) {
            button.setAlpha(0.4f);
            button.setEnabled(false);
        }
    }

    public void enableActionBarButton(int index) {
    	Button button = (Button)mActionBarButtonContainer.getChildAt(index*2+1);
        if (button != null) {
            button.setAlpha(1f);
            button.setEnabled(true);
        }
    }

    /**
     * Hides or shows both the divider (2i) and the button (2i+1). `INVISIBLE` keeps their space,
     * so the buttons to the right do not shift.
     */
    public void setActionBarButtonVisiblity(boolean visible, int index) {
    	 View view = mActionBarButtonContainer.getChildAt(index*2);
         if (view != null) {
             if (visible) {
                 view.setVisibility(View.VISIBLE);
                 mActionBarButtonContainer.getChildAt(index*2+1).setVisibility(View.VISIBLE);
             } else {
                 view.setVisibility(View.INVISIBLE);
                 mActionBarButtonContainer.getChildAt(index*2+1).setVisibility(View.INVISIBLE);           
             }
         }
    }

    public void setActionBarTitleIcon(int resId) {
    }

    public void setActionBarTopLogo(int resId) {
        mTopLogo.setImageResource(resId);
    }
    
    public void setActionBarTitle(int TextId){
        mTitleText.setText(TextId);	
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
		mTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }
	
    public void setActionBarTitle(String title){
        mTitleText.setText(title);
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
		mTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void hideActionBar(){
        mActionBar.hide();
    }

    public void showActionBar(){
        mActionBar.show();
    }
    
    /**
     * Sets the tap callbacks and the initial draw-menu mode together; `setActionBarUpButton` and
     * `hideActionBarUpButton` can later change the mode.
     */
    public void setActionBarListener(ActionBarListener listener, boolean drawMenu){
    	mActionBarListener = listener;
    	mIsDrwaMenuEnabled = drawMenu;
    }
    
    public void setDrawMenuStateOpen(boolean isDrawMenuOpen){
    	mIsDrawMenuOpen = isDrawMenuOpen;
    }
    
    public SACameraActionBarAnimator getActionBarAnimator(){
    	return mActionBarAnimator;
    }
    
    public void setFocusOntheRootView(){
        if(mButtonLayout != null){
        	mButtonLayout.requestFocus();
        }	
    }
    
    /**
     * With clicks off, taps on the up area reach none of the listener callbacks.
     */
    public void setUpButtonClickable(boolean isClickable) {
        if(mButtonLayout != null){
        	mButtonLayout.setClickable(isClickable);
        }	
    }

    /**
     * Changes the title's existing `RelativeLayout` params object in place; the title must
     * therefore sit in a `RelativeLayout`.
     */
    public void setActionBarTitleLeftMargin(int margin) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
        param.leftMargin = margin;
    }
    
    public int getActionbarHeight(){
    	return mActionBar.getHeight();
    }
}
