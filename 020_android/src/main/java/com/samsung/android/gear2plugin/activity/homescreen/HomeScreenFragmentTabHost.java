/*
 * Builds the home screen's tabbed area: a FragmentTabHost with a wallpapers tab followed by a
 * clocks tab, each hosting its own child fragment. On tablets the tab host sits inside an inflated
 * layout whose breadcrumb labels follow the selected tab. On phones the tab host itself is the
 * fragment's view, and the action bar carries the title. The tab host and both labels are static
 * fields, so every instance shares them; they are valid only between onCreateView and
 * onDestroyView, which clears the tab host. Activity results received here are passed on to every
 * child fragment.
 */
package com.samsung.android.gear2plugin.activity.homescreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.clocks.HMClocks;
import com.samsung.android.gear2plugin.activity.homebackground.HMHomeBackgroundWallpapers;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.List;

public class HomeScreenFragmentTabHost extends BaseFragment {
    public static final String TAG = "HomeScreenFragmentTabHost";

    public static FragmentTabHost mTabHost;

    private static String TAB_SPEC_CLOCK = "Clock";
    private static String TAB_SPEC_WALLPAPER = "Wallpapers";
    private static String TAB_SPEC_HOME_LAYOUT = "Layout";

    public static TextView mCurTitle;
    public static TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = getActivity();
        mTabHost = new FragmentTabHost(getActivity());
        // setup must run before addTab; tab content fragments are placed in the view with id
        // menu_homescreen.
        mTabHost.setup(c, getChildFragmentManager(), R.id.menu_homescreen);

        mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_WALLPAPER).setIndicator(getString(R.string.home_background)),
                        HMHomeBackgroundWallpapers.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_CLOCK).setIndicator(getString(R.string.menu_clock)),
                        HMClocks.class, null);

        // Runs after both addTab calls because it styles the tab widget's children, which exist
        // only once the tabs are added.
        initTabsAppearance(mTabHost.getTabWidget());

        View tabHostView = null;
        if (Utilities.isTablet()) {
            tabHostView = inflater.inflate(R.layout.activity_homestyler_layout, container, false);
            mTitle = (TextView) tabHostView.findViewById(R.id.homestyler_title);
            mCurTitle = (TextView) tabHostView.findViewById(R.id.homestyler_cur_title);

            mTitle.setText(getResources().getString(R.string.menu_home_screen) + "  >  ");
            mCurTitle.setText(getResources().getString(R.string.home_background));

            // Keeps the second breadcrumb label in step with the selected tab by matching the tab
            // id against the spec strings; an id that matches none leaves title null, which clears
            // the label.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    Log.d(TAG, "onTabChanged() - str : " + tabId);
                    String title = null;
                    if (tabId.equals(TAB_SPEC_CLOCK)) {
                        title = getResources().getString(R.string.menu_clock);
                    } else if (tabId.equals(TAB_SPEC_WALLPAPER)) {
                        title = getResources().getString(R.string.home_background);
                    } else if (tabId.equals(TAB_SPEC_WALLPAPER)) {
                        title = getResources().getString(R.string.menu_layout);
                    } else {
                        Log.d(TAG, "str is not matched.");
                    }
                    mCurTitle.setText(title);
                }
            });
            ((ViewGroup) tabHostView).addView(mTabHost);
        } else {
            tabHostView = mTabHost;
        }
        return tabHostView;
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        // On tablets no action bar title is set here; the breadcrumb labels in the view take its
        // place.
        if (!Utilities.isTablet()) {
            Log.d(TAG, "customizeActionBar() - title : "
                    + getResources().getString(R.string.menu_home_screen));
            mActionBarHelper.setActionBarTitle(R.string.menu_home_screen);
        }
    }

    /**
     * Sets the tab backgrounds and the tab title text properties.
     *
     * @param tabWidget the tab widget of the tab host
     */
    private void initTabsAppearance(TabWidget tabWidget) {

        if (Utilities.isTablet()) {
            tabWidget.setBackgroundResource(R.drawable.tablet_manager_tab_bg_02);
        } else {
            tabWidget.setBackgroundResource(R.drawable.managwer_action_bar_sub_tab_bg);
        }

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            if (Utilities.isTablet()) {
                tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tablet_manager_tab_selcetor);
            } else {
                ViewGroup.LayoutParams lp = tabWidget.getChildAt(i).getLayoutParams();
                // Phone tab height is set in raw pixels, not dp, so it stays 144 px at every
                // screen density.
                lp.height = 144;
                tabWidget.getChildAt(i).setLayoutParams(lp);
                tabWidget.getChildAt(i).setBackgroundResource(R.drawable.manager_tab_selector);
            }
        }

        // for tab text properties
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            // Each tab indicator view holds its title in the platform's android.R.id.title text
            // view.
            final TextView text = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            if (Utilities.isTablet()) {
                // A zero radius removes the title's text shadow; setTextSize with a bare number
                // takes sp units.
                text.setShadowLayer(0, 0, 0, R.color.transparent);
                text.setTextSize(23);
                text.setTextColor(getResources().getColorStateList(R.drawable.tablet_manager_tab_text_selector));
            } else if (!HostManagerUtils.isSamsungDevice()) {
                // Phones that fail the HostManagerUtils device check get a plain sans-serif style;
                // the rest keep the theme's default tab text.
                text.setShadowLayer(0, 0, 0, R.color.transparent);
                text.setTextSize(19);
                text.setTypeface(Typeface.SANS_SERIF);
                text.setTextColor(getResources().getColor(R.color.regular_text_color));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the static field no longer holds the old view tree, and its context, once the
        // view is gone.
        mTabHost = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each child fragment, so tab fragments also see results delivered
        // to this host fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
