/*
 * Runs a "My Apps" screen as a fragment holding a TabHost with two Intent-based tabs, HMWatchApps
 * and HMStubList, hosted through a LocalActivityManager. onStart builds the tabs once. onResume
 * looks for stublist.xml and starts a background thread to generate it when it is absent. It also
 * removes the second tab when the file holds no appInfo entries. Resume and tab changes both reset
 * the action bar: the watch-apps tab gets a remove button that is enabled only while
 * HMWatchAppsListAdapter reports non-preloaded apps, and the stub tab gets no buttons.
 */
package com.samsung.android.gear2plugin.activity.watchapps;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.stub.HMStubList;
import com.samsung.android.gear2plugin.activity.stub.HMStubListMain;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class HMMyAppsTabActivity extends BaseFragment {
    private final String TAG = HMMyAppsTabActivity.class.getSimpleName();
    private final int BUTTON_REMOVE = 0;
    private TabHost mTabHost = null;
    /**
     * Created in onStart and given the saved state before the TabHost is set up, because
     * TabHost.setup needs it to launch the Intent-based tab contents.
     */
    LocalActivityManager mLocalActivityManager = null;
    /**
     * Kept from onCreateView only so that onStart can pass it to dispatchCreate on the
     * LocalActivityManager.
     */
    private Bundle mSavedInstanceState;
    private static String TAB_SPEC_WATCH_APPS = "WatchApps";
    private static String TAB_SPEC_STUB_LIST = "StubList";
    /**
     * Compared with the tab widget's child count in onResume; a count equal to this means the stub
     * tab has not yet been removed.
     */
    private static final int MAX_NUMBER_OF_MYAPPS_TAB = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab host is not looked up here; onStart finds it through getActivity(), so this
        // layout must already be attached by then.
        mSavedInstanceState = savedInstanceState;
        View v = inflater.inflate(R.layout.activity_myapps_tab, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "Inside onStart()");
        // The null check makes tab creation happen once per fragment instance, while the title
        // colour below is reapplied on every start.
        if (mTabHost == null) {
            mTabHost = (TabHost) getActivity().findViewById(R.id.tabhost);
            mLocalActivityManager = new LocalActivityManager(getActivity(), false);
            mLocalActivityManager.dispatchCreate(mSavedInstanceState);
            mTabHost.setup(mLocalActivityManager);
            mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_WATCH_APPS).setIndicator(getString(R.string.watchapp_all))
                    .setContent(new Intent(getActivity(), HMWatchApps.class)));
            mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_STUB_LIST).setIndicator(getString(R.string.tab_stub_list))
                    .setContent(new Intent(getActivity(), HMStubList.class)));
            mTabHost.setOnTabChangedListener(mOnTabChangedListener);
            // tabColorInit runs before updateTabWidgetGUI, so the later width, padding and gravity
            // settings take effect on top of the earlier ones.
            tabColorInit();
            updateTabWidgetGUI();
            mTabHost.getTabWidget().setCurrentTab(0);
        }

        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        /////  SRC_Path+"/stublist/" 에 stublist.xml 파일이 있는지 여부를 File를 생성해서 확인 ////
        String xmlFileName = "stublist.xml";
        String temp = getActivity().getFilesDir().getPath();
        // Drops the last six characters of the files-directory path and uses the rest as the base
        // for the stublist folder. getNumOfStubItem builds the same path, so the two must change
        // together.
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File loadfile = new File(rootofSrc + "/stublist/" + xmlFileName);
        Log.d(TAG, "loadfile.exists() = " + loadfile.exists());

        // When the file is missing, the thread only starts generating it. The tab check below then
        // sees that the file does not exist and leaves both tabs in place until a later resume.
        if (!loadfile.exists()) {
            stubThread stubthread = new stubThread();
            stubthread.start();
        }
        try {
            if (mTabHost.getTabWidget().getChildCount() == MAX_NUMBER_OF_MYAPPS_TAB && loadfile.exists()) {
                // getNumOfStubItem returns -1 on a parse or read failure, so only a file that
                // parses with zero appInfo elements removes the tab. For example, a count of 0
                // removes the view at index 1 and reselects tab 0.
                if (getNumOfStubItem() == 0) {
                    mTabHost.getTabWidget().removeViewAt(1);
                    tabColorInit();
                    mTabHost.getTabWidget().setCurrentTab(0);
                    Log.d(TAG, "Tab is deleted :: TAB count = " + mTabHost.getTabWidget().getChildCount());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String strCurrentTab = getCurrentTab();
        if (strCurrentTab != null) {
            if (strCurrentTab.equals(TAB_SPEC_WATCH_APPS)) {
                // The watch-apps tab only updates the enabled state here; the remove button itself
                // is added by customizeActionBar, which this resume path does not call.
                checkUninstallState();
            } else if (strCurrentTab.equals(TAB_SPEC_STUB_LIST)) {
                mActionBarHelper.removeAllActionBarButtons();
            }
        }
    }

    public void onBackPressed() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_myapps, menu);
    }

    TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
        public void onTabChanged(String currentTab) {
            // Invalidating the options menu makes onCreateOptionsMenu run again for the newly
            // selected tab.
            getActivity().invalidateOptionsMenu();
            tabColorInit();
            View currentView = mTabHost.getCurrentTabView();

            if (currentView != null) {
                TextView tv = (TextView) currentView.findViewById(android.R.id.title);
                tv.setTextColor(Color.parseColor("#ffffff"));
                // Padding of 10 on both sides matches tabColorInit, so the selected tab's title
                // does not shift against the others.
                tv.setPadding(10, tv.getPaddingTop(), 10, tv.getPaddingBottom());
            }

            String strCurrentTab = getCurrentTab();
            if (strCurrentTab != null) {
                if (strCurrentTab.equals(TAB_SPEC_WATCH_APPS)) {
                    // customizeActionBar leaves the remove button disabled, so checkUninstallState
                    // must run after it to turn the button back on when there are removable apps.
                    customizeActionBar();
                    checkUninstallState();
                } else if (strCurrentTab.equals(TAB_SPEC_STUB_LIST)) {
                    mActionBarHelper.removeAllActionBarButtons();
                }
            }
        }
    };

    private void tabColorInit() {
        // Loops over the current child count, so after onResume removes the stub tab only the
        // remaining tab is restyled.
        for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); index++) {

            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setAlpha(80);
            tv.setPadding(10, tv.getPaddingTop(), 10, tv.getPaddingBottom());
        }
    }

    public String getCurrentTab() {
        // Returns the tag given in newTabSpec, which callers compare with TAB_SPEC_WATCH_APPS and
        // TAB_SPEC_STUB_LIST; null is handled by each caller.
        return mTabHost.getCurrentTabTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void checkUninstallState() {
        Log.d(TAG, "checkUninstallState() value of pre;loadCount: " + HMWatchAppsListAdapter.getNotPreloadCount());
        // Any positive non-preload count enables the remove button; zero or a negative value
        // disables it.
        if (HMWatchAppsListAdapter.getNotPreloadCount() > 0) {
            mActionBarHelper.enableActionBarButton(BUTTON_REMOVE);
        } else {
            mActionBarHelper.disableActionBarButton(BUTTON_REMOVE);
        }
    }

    @Override
    protected void customizeActionBar() {
        // Remove all default actionbar button configurations
        mActionBarHelper.removeAllActionBarButtons();

        mActionBarHelper.setActionBarTitle(R.string.menu_myapp);
        View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
            public void onClick(View v) {

                // id stays 0 when there is no current tab, but the null check below skips all
                // action in that case.
                int id = 0;
                ActionBarButtonView ab = (ActionBarButtonView) v;
                String tabState = getCurrentTab();

                if (tabState != null) {
                    id = ab.getActionButtonIndex();

                    // A click acts only when the pressed button is the remove button and the
                    // watch-apps tab is showing. It then forwards menu_remove to the HMWatchApps
                    // instance returned by getWatchApps().
                    if (id == BUTTON_REMOVE && tabState.equals(TAB_SPEC_WATCH_APPS)) {

                        HMWatchApps.getWatchApps().onWatchAppsItemSelected(R.id.menu_remove);
                    }
                }

            }
        };

        ActionBarButton actionButton2 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_remove, BUTTON_REMOVE,
                R.string.menu_actionbar_remove, actionBarButtonListener);
        mActionBarHelper.addActionButton(actionButton2);
        // The button starts disabled; callers such as the tab-change listener enable it afterwards
        // through checkUninstallState.
        mActionBarHelper.disableActionBarButton(BUTTON_REMOVE);
    }

    // Counts the "appInfo" entries in stublist.xml; -1 if the file is missing or unreadable
    private int getNumOfStubItem() throws ParserConfigurationException, SAXException, SAXParseException, IOException {
        Log.d(TAG, "getNumOfStubItem()");

        /////  SRC_Path+"/stublist/" 에 stublist.xml 파일이 있는지 여부를 File를 생성해서 확인 ////
        String xmlFileName = "stublist.xml";
        String temp = getActivity().getFilesDir().getPath();
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File loadfile = new File(rootofSrc + "/stublist/" + xmlFileName);
        int nodeLength = -1;

        // A missing file skips parsing and returns the initial -1, which keeps onResume from
        // removing the stub tab.
        if (loadfile.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(loadfile));
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is, null);
                // getElementsByTagName matches appInfo elements at any depth in the document, not
                // only direct children of the root.
                NodeList informationNodes = doc.getElementsByTagName("appInfo");
                Log.d(TAG, "getNumOfStubItem() :: InformationNode Num = " + informationNodes.getLength());
                nodeLength = informationNodes.getLength();
                if (is != null) {
                    is.close();
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "--- ParserConfigurationException e = " + e);
            } catch (SAXParseException e) {
                Log.e(TAG, "--- SAXParseException e = " + e);
            } catch (SAXException e) {
                Log.e(TAG, "--- SAXException e = " + e);
            } catch (IOException e) {
                Log.e(TAG, "--- IOException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "--- Exception e = " + e);
                // Every other catch leaves nodeLength at -1 as well, because it is assigned only
                // after a successful parse.
                nodeLength = -1;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        return nodeLength;
    }

    // Applies background, text style, width and talkback description to each tab
    private void updateTabWidgetGUI() {
        TabWidget tabWidget = mTabHost.getTabWidget();

        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabLayout = tabWidget.getChildAt(i);
            // Each tab gets its background drawable here; the text styling below is separate from
            // the colour reset in tabColorInit.
            tabLayout.setBackground(getResources().getDrawable(R.drawable.b2_manager_tap_selector));
            TextView title = (TextView) tabLayout.findViewById(android.R.id.title);

            title.setShadowLayer(0, 0, 0, R.color.transparent);
            title.setTextColor(Color.parseColor("#ffffff"));
            // Width is split evenly only after the widget has been measured. For example, a
            // 720-pixel widget with 2 tabs gives each title 360. When the width is still 0, as
            // before layout, the title keeps its default width.
            if (tabWidget.getWidth() != 0 && tabWidget.getChildCount() != 0) {
                title.setWidth(tabWidget.getWidth() / tabWidget.getChildCount());
            }
            title.setGravity(Gravity.CENTER);
            title.setPadding(20, 0, 20, 0);
            // The talkback suffix is appended directly to the visible title text, so the spoken
            // description reads as the title followed by that string.
            title.setContentDescription(title.getText() + getResources().getString(R.string.homelayout_tab_talkback));
        }
    }

    class stubThread extends Thread {
        public stubThread() {
            // Marked as a daemon so that it does not keep the process alive while it waits or
            // writes files.
            setDaemon(true);
        }

        public void run() {
            try {
                // The one-second delay runs before getActivity() is checked, so a fragment
                // detached in the meantime makes the thread return without creating anything.
                Thread.sleep(1000);
                Log.i(TAG, "stubThread...");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                HMStubListMain mStubListMain = new HMStubListMain(activity);

                try {
                    Log.i(TAG, "------ MyApps  stubThread  try ...");
                    // The stub folder is created first and the XML is generated with argument 0.
                    // An IOException from either call is printed, and the thread carries on to its
                    // end.
                    mStubListMain.makeStubFolder(activity);
                    mStubListMain.makeStubXML(activity, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (isAlive()) {
                    this.interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }

    }

}
