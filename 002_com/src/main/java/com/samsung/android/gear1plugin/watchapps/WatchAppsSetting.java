/*
 * Shows one watch app's picture, icon, name and version, with a list of setting rows and a footer
 * button below it. onCreate fills the header from the launching Intent's extras and keeps the
 * app's list position. onResume builds the setting rows and their adapter and attaches the footer.
 * Pressing the footer shows a toast, returns RESULT_OK with that position under "appListNum", and
 * closes the screen.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.util.ArrayList;

public class WatchAppsSetting extends Activity {

    private static String TAG = "WatchAppsSetting";
    private ArrayList<WatchAppsSettingInfo> mSettingItemArray;
    private WatchAppsSettingListAdapter mSettingItemListAdpater;
    private ListView mSettingItemListView;

    private ImageView mAppWidget = null;
    private ImageView mIcon = null;
    private TextView mAppName = null;
    private TextView mAppVersion = null;

    private boolean mIsVisibleFooter = false;
    /**
     * Position of this app in the caller's list. It is -1 until onCreate reads it, and 0 if the
     * Intent carries no such extra.
     */
    private int mListPosition = -1;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick v.getId()=" + v.getId());
            if (v.getId() == R.id.Button_Footer ) {
                Log.d(TAG, "Footer Click!! mListPosition=" + mListPosition);
                Toast.makeText(WatchAppsSetting.this, R.string.watchapps_uninstalled, Toast.LENGTH_SHORT).show();
                // The launching Intent is reused as the result, so any extras it arrived with go
                // back too, along with appListNum.
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                intent.putExtra("appListNum", mListPosition);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchappinfo);

        Utilities.enableStatusBarOpenByNotification(getWindow());

        ActionBar ab = getActionBar();
        // DISPLAY_HOME_AS_UP turns the home icon into an up button, and onOptionsItemSelected
        // handles that button as a back press.
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.title_app_settings));

        Intent intent = getIntent();
        mAppWidget = (ImageView) findViewById(R.id.WatchAppInfo_Image);
        mIcon = (ImageView) findViewById(R.id.WatchAppInfo_Icon);
        mAppName = (TextView) findViewById(R.id.WatchAppInfo_AppName);
        mAppVersion = (TextView) findViewById(R.id.WatchAppInfo_AppVersion);

        Log.d( TAG, "WatchAppInfo onCreate");

        if (mAppWidget != null) {
            // The picture and the icon arrive as resource ids. -1 is what is used when the extra
            // is absent.
            mAppWidget.setImageResource(intent.getIntExtra("appWidget", -1));
        }
        if (mIcon != null) {
            mIcon.setImageResource(intent.getIntExtra("appIcon", -1));
        }
        if (mAppName != null) {
            Log.d( TAG, "WatchAppInfo mAppName=" + intent.getStringExtra("appName"));
            mAppName.setText(intent.getStringExtra("appName"));
        }
        if (mAppVersion != null) {
            mAppVersion.setText(intent.getStringExtra("appVersion"));
        }
        mListPosition = intent.getIntExtra("appListNum", 0);
    }

    @Override
    protected void onResume() {
        // Runs on every resume. It rebuilds the list and the adapter, adds the footer only once,
        // and fills six identical entries.
        mSettingItemArray = new ArrayList<WatchAppsSettingInfo>();
        // Because the list is built afresh here, switch changes made before the activity paused
        // are lost, and each row shows on again.
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));
        mSettingItemArray.add(new WatchAppsSettingInfo("Setting list", "description", true));

        mSettingItemListAdpater = new WatchAppsSettingListAdapter(WatchAppsSetting.this, R.layout.item_watchappinfo_setting, mSettingItemArray);
        mSettingItemListView = (ListView) findViewById(R.id.WatchAppInfo_SettingList);

        // The edge-glow call is present only on some platform builds. Catching NoSuchMethodError
        // lets the list keep its default overscroll look elsewhere instead of crashing the screen.
        try {
            if( mSettingItemListView != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mSettingItemListView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            }else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        // The footer is added before setAdapter because older ListView versions accept footer
        // views only before an adapter is set.
        if (mSettingItemListView.getFooterViewsCount() == 0) {
            View footerView = getLayoutInflater().inflate(R.layout.item_list_footer_button, null);

            (footerView.findViewById(R.id.Button_Footer)).setOnClickListener(mClickListener);
            mSettingItemListView.addFooterView(footerView);
        }
        mSettingItemListView.setAdapter(mSettingItemListAdpater);
        Log.d(TAG, "mSettingItemListView.getHeaderViewsCount() = " + mSettingItemListView.getHeaderViewsCount());
        // The scroll callbacks only log. Nothing in this class changes mIsVisibleFooter after it
        // starts as false.
        mSettingItemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
             @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "onScroll firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount +
                                " totalItemCount=" + totalItemCount + " mIsVisibleFooter=" + mIsVisibleFooter);
            }
        });
        super.onResume();
    }

    /**
     * Sizes the list to its content when visibility is View.VISIBLE and to fill its parent
     * otherwise. The list's parent must be a RelativeLayout or the cast throws, and onResume must
     * have run first so that mSettingItemListView is set.
     */
    public void setChangLayoutForFooter(int visibility) {
        ViewGroup.LayoutParams layoutParams = mSettingItemListView.getLayoutParams();
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) layoutParams;
        if (visibility == View.VISIBLE) {
            ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ll.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mSettingItemListView.setLayoutParams(ll);
        mSettingItemListView.requestLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled as back. Every item, home included, still goes on to super, and super's
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // The whole view tree goes to RecycleUtils, and a collection is requested, before the
        // activity's own teardown runs.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }
}
