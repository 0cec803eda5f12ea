/*
 * Builds and manages a custom action bar for a fragment activity. createActionBar inflates one
 * layout, caches its child views, installs the layout as the platform bar's custom view and routes
 * clicks on the left area to a listener. Callers then add icon or text buttons to a right-aligned
 * container, dim, hide or remove them by index, and set the title, logo and up icon. Buttons and
 * their dividers share that one container, so button positions and counts are worked out from
 * child indexes. Two flags decide whether a left-area click toggles a side menu or closes the
 * screen.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.uhm.framework.ui.R;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarAnimator;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;

public class ActionBarHelper {

    // Constant
    private final int ACTIONBAR_DIVIDER_WIDTH;
    /**
     * Pixel sizes read once in the constructor from dimension resources and rounded to whole
     * pixels; they size the dividers, the icon buttons and the side padding of text buttons.
     */
    private final int ACTIONBAR_DIVIDER_HEIGHT;
    private final int ACTIONBAR_BUTTON_MARGIN;
    private final int ACTIONBAR_BUTTON_WIDTH;

    // Member Variable
    private Context mContext;

    // Custom View
    private View mActionBarLayout;
    private LinearLayout mActionBarButtonContainer;
    private LinearLayout mActionBarSwitchContainer;
    private ImageView mTopLogo;
    private TextView mTitleText;
    private RelativeLayout mButtonLayout;
    private ImageView mUpButton;

    /**
     * Stays null until createActionBar runs, as do the cached views, so every method that uses the
     * bar or a view needs createActionBar first.
     */
    private ActionBar mActionBar = null;
    private ActionBarAnimator mActionBarAnimator;
    /**
     * The side menu state as this class last toggled it; setDrawMenuStateOpen lets the owner
     * overwrite it so the next click toggles the right way.
     */
    private boolean mIsDrawMenuOpen = false;
    /**
     * When true a left-area click toggles the menu, when false it calls closeScreen;
     * setActionBarUpButton sets it, hideActionBarUpButton clears it and setActionBarListener
     * overwrites it, so whichever ran last decides.
     */
    private boolean mIsDrwaMenuEnabled = false;
    private boolean mDisableDefaultButton = false;
    private ActionBarListener mActionBarListener;

    /**
     * Background for the left area and for buttons without their own; it reaches the left area
     * only if set before createActionBar, while each button takes the value current when it is
     * added.
     */
    private int mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector_transparent;

    /**
     * Callbacks for the left-area click; a listener has to be registered through
     * setActionBarListener before the first click, since the handler calls it directly.
     */
    public interface ActionBarListener {
        public void showDrawMenu();

        public void hideDrawMenu();

        public void closeScreen();
    }

    /**
     * Only reads dimensions; no views and no platform bar are touched until createActionBar.
     */
    ActionBarHelper(Context context) {
        this.mContext = context;

        // Get Constant from resource
        ACTIONBAR_DIVIDER_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_width));
        ACTIONBAR_DIVIDER_HEIGHT = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_height));
        ACTIONBAR_BUTTON_MARGIN = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_margin));
        ACTIONBAR_BUTTON_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_width));
    }

    /**
     * Must run once before the other view methods; the context has to be a FragmentActivity,
     * because it is cast to one to reach the platform action bar.
     */
    public void createActionBar() {
        // inflate custom view
        mActionBarLayout = LayoutInflater.from(mContext).inflate(R.layout.custom_actionbar, null);
        mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
        mActionBarButtonContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_btn_holder);
        mActionBarSwitchContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_switch_holder);
        mUpButton = (ImageView) mActionBarLayout.findViewById(R.id.action_up_button);
        mTitleText = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
        mTopLogo = (ImageView) mActionBarLayout.findViewById(R.id.main_logo_top);

        mButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsDrwaMenuEnabled) {
                    if (mIsDrawMenuOpen) {
                        mActionBarListener.hideDrawMenu();
                        mIsDrawMenuOpen = false;
                    } else {
                        mActionBarListener.showDrawMenu();
                        mIsDrawMenuOpen = true;
                    }
                } else {
                    mActionBarListener.closeScreen();
                }
            }
        });

        mActionBarAnimator = new ActionBarAnimator(mContext, mActionBarButtonContainer, mUpButton);

        mActionBarButtonContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        FragmentActivity activity = (FragmentActivity) mContext;
        mActionBar = activity.getActionBar();

        // Turns off the platform's own home, up and title display so only the custom view shows;
        // setDisplayOptions with just DISPLAY_SHOW_CUSTOM also clears any other display flags.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        restoreDefaultCustomView();

        mButtonLayout.setBackgroundResource(mActionBarButtonSelectorId);
    }

    /**
     * Inserts at position 0, ahead of all buttons and dividers, which shifts every child index
     * used by the index-based lookups below by one.
     */
    public void addButtonView(View view) {
        mActionBarButtonContainer.addView(view, 0);
    }

    public void addSwitchView(View view) {
        mActionBarSwitchContainer.addView(view, 0);
    }

    /**
     * Reinstalls the inflated layout at full width and content height, for example after
     * setActionCustomView has put another view in its place.
     */
    public void restoreDefaultCustomView() {

        ActionBar.LayoutParams actionLayout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setActionCustomView(mActionBarLayout, actionLayout);
    }

    public void setActionCustomView(View view, ActionBar.LayoutParams actionLayout) {
        mActionBar.setCustomView(view, actionLayout);
    }

    private void addDivider() {
        LayoutParams param = new LinearLayout.LayoutParams(ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
        param.topMargin = ACTIONBAR_BUTTON_MARGIN;
        param.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
        View dividerView = new View(mContext);
        dividerView.setLayoutParams(param);
        dividerView.setBackgroundResource(R.drawable.manager_divider_ab);
        mActionBarButtonContainer.addView(dividerView);
    }

    public void addActionButton(ActionBarButton... mPopupButton) {

        // Computed before any divider is added. Example: with children divider, A, divider, B the
        // count 4 gives (4+1)/2 = 2, so the new buttons get indexes 2 and 3; with A, divider, B
        // the count 3 also gives 2.
        int nextButtonIndex = (mActionBarButtonContainer.getChildCount() + 1) / 2;
        try {
            // Check upper divider
            // It will check if there is a button which will be added - mPopupButton[0]
            if (mPopupButton[0].hasDivider) {
                // When the call has no buttons, the catch still adds the leading divider. A null
                // element is not caught.
                addDivider();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // It should have one divider if ActionBarButton object is not created.
            addDivider();
            e.printStackTrace();
        }

        for (int i = 0; i < mPopupButton.length; i++) {
            ActionBarButtonView actionButtonView = new ActionBarButtonView(mContext);

            actionButtonView.setGravity(Gravity.CENTER);
            actionButtonView.setFocusable(true);
            // Zero or less means the button has no background of its own, so the current selector
            // is used.
            if (mPopupButton[i].mBtnBackground > 0) {
                actionButtonView.setBackgroundResource(mPopupButton[i].mBtnBackground);
            } else {
                actionButtonView.setBackgroundResource(mActionBarButtonSelectorId);
            }

            actionButtonView.setActionButtonIndex(nextButtonIndex + i);

            // Add button to action bar button layout
            mActionBarButtonContainer.addView(actionButtonView);

            // Icon button into action bar button
            if (mPopupButton[i].iconResId > 0) {
                // Icon buttons get the fixed button width and the full bar height.
                LayoutParams params = new LinearLayout.LayoutParams(ACTIONBAR_BUTTON_WIDTH, LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(params);
                actionButtonView.setActionIcon(mPopupButton[i].iconResId);

            }

            if (mPopupButton[i].listener != null) {
                actionButtonView.setOnClickListener(mPopupButton[i].listener);
            }

            // Add text button in to action bar button
            if (mPopupButton[i].textResId > 0) {
                // If a button has both an icon and text, this branch runs last, so its
                // wrap-content width replaces the fixed icon width.
                LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                actionButtonView.setLayoutParams(param);
                actionButtonView.setText(mPopupButton[i].textResId);
                actionButtonView.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
                actionButtonView.setPadding(ACTIONBAR_BUTTON_MARGIN, 0, ACTIONBAR_BUTTON_MARGIN, 0);
            }

            // Dividers go only between the buttons of this call, never after the last one, so the
            // next call decides its own leading divider.
            if (i != mPopupButton.length - 1) {
                // Add divider button to action bar
                LayoutParams param = new LinearLayout.LayoutParams(ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
                param.topMargin = ACTIONBAR_BUTTON_MARGIN;
                param.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
                View dividerView = new View(mContext);
                dividerView.setLayoutParams(param);
                dividerView.setBackgroundResource(R.drawable.manager_divider_ab);
                mActionBarButtonContainer.addView(dividerView);
            }

        }
    }

    public void setDisplayHomeAsUpEnabled(boolean flag) {
        mActionBar.setDisplayHomeAsUpEnabled(flag);
    }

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
     * Example: A, divider, B (3 children) and divider, A, divider, B (4 children) both give 2, and
     * an empty container gives 0; views added by addButtonView are counted too.
     */
    public int getTotalActionBarButtonCount() {
        return (mActionBarButtonContainer.getChildCount() + 1) / 2;
    }

    public void removeAllActionBarButtons() {
        mActionBarButtonContainer.removeAllViews();
        mActionBarSwitchContainer.removeAllViews();
    }

    public void removeActionBarButtons() {
        mActionBarSwitchContainer.removeAllViews();

        // removed from the last index down to the first (0) index, keeping the last child
        int count = mActionBarButtonContainer.getChildCount();
        // With a child count of 0 or 1 the loop does not run.
        for (int i = count - 2; i >= 0; i--) {
            mActionBarButtonContainer.removeViewAt(i);
        }
    }

    public void disableActionBarButton(int index) {
        // Button k is looked up at child 2k+1, the position it has when children run divider,
        // button, divider, button; an index past the end yields null and nothing changes.
        Button button = (Button) mActionBarButtonContainer.getChildAt(index * 2 + 1);
        if (button != null) {
            // Dims the button as well as disabling it; enableActionBarButton restores full
            // opacity.
            button.setAlpha(0.4f);
            button.setEnabled(false);
        }
    }

    /**
     * Same lookup as disableActionBarButton but the look is left unchanged, so the button appears
     * active while ignoring clicks.
     */
    public void disableActionBarButtonNoAlpha(int index) {
        Button button = (Button) mActionBarButtonContainer.getChildAt(index * 2 + 1);
        if (button != null) {
            button.setEnabled(false);
        }
    }

    public void enableActionBarButton(int index) {
        Button button = (Button) mActionBarButtonContainer.getChildAt(index * 2 + 1);
        if (button != null) {
            button.setAlpha(1f);
            button.setEnabled(true);
        }
    }

    public void setActionBarButtonVisiblity(boolean visible, int index) {
        // Changes the two neighbouring children 2k and 2k+1 together and uses INVISIBLE rather
        // than GONE, so their space is kept and the other buttons do not shift.
        View view = mActionBarButtonContainer.getChildAt(index * 2);
        if (view != null) {
            if (visible == true) {
                view.setVisibility(View.VISIBLE);
                mActionBarButtonContainer.getChildAt((index * 2) + 1).setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
                mActionBarButtonContainer.getChildAt((index * 2) + 1).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setActionBarTitleIcon(int resId) {

    }

    public void setActionBarTopLogo(int resId) {
        mTopLogo.setImageResource(resId);
    }

    public void setActionBarTopLogo(Drawable drawable) {
        mTopLogo.setImageDrawable(drawable);
    }

    public void setActionBarTitle(int textId) {
        mTitleText.setText(textId);
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
    }

    public void setActionBarTitle(String text) {
        mTitleText.setText(text);
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.regular_text_color));
    }

    public void setActionBarTitleRightPadding() {

        // Space left for the title once the buttons and switches are placed, minus a 10 px gap.
        // Example: layout 1080, title x 100, buttons 300, switches 0 gives 1080 - 400 - 10 = 670;
        // before layout all widths are 0, the result is negative and no limit is set.
        int value = mActionBarLayout.getWidth() - ((int) mTitleText.getX() + mActionBarButtonContainer.getWidth() + mActionBarSwitchContainer
                                                .getWidth()) - 10;
        if (value > 0) {
            mTitleText.setMaxWidth(value);
        }
    }

    public void hideActionBar() {
        mActionBar.hide();
    }

    public void showActionBar() {
        mActionBar.show();
    }

    /**
     * drawmenu overwrites any menu flag that setActionBarUpButton set earlier.
     */
    public void setActionBarListener(ActionBarListener listener, boolean drawmenu) {
        this.mActionBarListener = listener;
        this.mIsDrwaMenuEnabled = drawmenu;
    }

    public void setDrawMenuStateOpen(boolean state) {
        mIsDrawMenuOpen = state;
    }

    public ActionBarAnimator getActionBarAnimator() {
        return mActionBarAnimator;
    }

    public void setFocusOntheRootView() {
        if (mButtonLayout != null) {
            mButtonLayout.requestFocus();
        }
    }

    public void setUpButtonClickable(boolean clickable) {
        if (mButtonLayout != null) {
            mButtonLayout.setClickable(clickable);
        }
    }

    public void setActionBarTitleLeftMargin(int margin) {
        // The title's layout params must be RelativeLayout params for this cast; the margin is
        // changed on the existing params object and shows at the next layout pass.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)mTitleText.getLayoutParams();
        mParams.leftMargin = margin;
    }

    public int getActionbarHeight() {
        return mActionBar.getHeight();
    }

    /**
     * Only stored here; BaseFragment reads it through getDisableDefaultButton to decide whether
     * default buttons are added.
     */
    public void setDisabelDefaultButton(boolean bDisable) {
        this.mDisableDefaultButton = bDisable;
    }

    public boolean getDisableDefaultButton() {
        return mDisableDefaultButton;
    }

    public void setActionBarButtonSelectorId(int selectorId) {
        mActionBarButtonSelectorId = selectorId;
    }
}
