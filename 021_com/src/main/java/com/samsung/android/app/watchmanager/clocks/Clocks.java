/*
 * Shows the clocks installed for the watch, puts the current idle clock in a header with its
 * image, name and optional settings control, and lets the user pick a different clock. The clock
 * list is kept in clocklist.xml in app-private storage. onResume reloads it with readXML, rebuilds
 * the isChecked radio states with initRadioButton and binds a new ClocksAdapter, and saveXML
 * writes the chosen clock back as the single IsShown entry. iClockList, isChecked and
 * mIdleClockPosition are shared by every path and must describe the same sorted list. Backend
 * callbacks for a clock set on the watch or a newly installed clock update fields and post a
 * message to mHandler, which then redraws the header and list.
 */
package com.samsung.android.app.watchmanager.clocks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.BManagerActivity;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.app.watchmanager.settings.SettingsTypeDecision;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;

/**
 * Implements both backend receiver interfaces so the backend can report the idle clock chosen on
 * the watch and clock install results. The receivers are registered in onResume only when the
 * backend is connected, and unregistered in onDestroy.
 */
public class Clocks extends Fragment implements ManagerProviderService.clockSetIdleWidgetReiceiver,
        ManagerProviderService.clockInstallResultReceiver {
    /**
     * Request code for the uninstall result; onActivityResult replaces the whole list with the
     * clocks returned for it.
     */
    private static final int CLOCK_UNINSTALL = 1;
    /**
     * Request code for the idle-clock picker result; its extra holds the new position as an int
     * index into iClockList.
     */
    private static final int CLOCK_SET_IDLE_CLOCK = 2;
    /**
     * Package of the clock that checkIdleClockData selects as idle clock when the stored list
     * marks none as shown.
     */
    private static final String IDLE_CLOCK = "com.sec.android.widgetapp.watch.weatherclock";
    private Activity mContext;
    /**
     * Self reference set in onCreateView and handed to every ClocksAdapter, so the adapter can
     * call back into this fragment; onDestroy clears it.
     */
    public Clocks mFragment;
    private View mRootView;
    private int updateCount;
    /**
     * Kept sorted by clock name through myComparator. Positions in this list are what isChecked
     * and mIdleClockPosition index into, so any insert, sort or reload must be followed by
     * recomputing both.
     */
    private ArrayList<ClocksInfo> iClockList = new ArrayList<ClocksInfo>();
    private ClocksAdapter mAdapter;
    private Button idleClockBtn;
    private ImageView idleClockImage;
    private ImageView idleClockDivider;
    private TextView idleClockName;
    private ImageView idleClockSetting;
    private ListView mList;

    private static final String TAG = "Clocks";

    private String mIdleClockPakageName;
    /**
     * One entry per clock in iClockList, true only at the idle clock. initRadioButton rebuilds it,
     * and the same list object is shared with the adapter that draws the radio buttons.
     */
    private ArrayList<Boolean> isChecked;
    /**
     * True when at least one clock is not preloaded; it sets the enabled state, checkable state
     * and icon of the uninstall menu item.
     */
    private boolean isUninstallState = false;
    /**
     * Index of the idle clock in iClockList, or -1 when no clock is marked as shown.
     */
    private int mIdleClockPosition = -1;

    /**
     * Message codes for mHandler. They only need to differ from one another, because ClocksHandler
     * tests each code with its own if.
     */
    private static int MSG_SET_IDLE_CLOCK = 1987;
    private static int MSG_SET_IDLE_CLOCK_WIDGET = 1988;
    private static int MSG_CLOCK_INSTALLED = 1989;

    /**
     * Enter on the selected row makes that clock the idle clock. The event is consumed for any
     * Enter while an adapter exists, even when nothing changes.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mAdapter != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    int position = mList.getSelectedItemPosition();
                    if (BManagerConnectionService.mBackendService != null) {
                        // Nothing happens when the row is already the idle clock, so pressing
                        // Enter again sends no repeat order to the watch.
                        if (!isChecked.get(position)) {
                            // One pass clears every other row, so isChecked and the shown flags
                            // each end with exactly one true entry, at the chosen position.
                            for (int i = 0; i < iClockList.size(); i++) {
                                if (i == position) {
                                    isChecked.set(i, true);
                                    iClockList.get(i).setShownState(true);
                                    setIdleClockPosition(i);

                                } else {
                                    isChecked.set(i, false);
                                    iClockList.get(i).setShownState(false);
                                }
                            }
                            // The change order goes to the watch first. saveXML then persists it
                            // using the mIdleClockPosition that setIdleClockPosition just set.
                            BManagerConnectionService.mBackendService.sendClockChangeOrder(iClockList
                                    .get(position).getPackageName());
                            try {
                                saveXML();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Redraws the radio buttons from the updated isChecked list that the
                            // adapter shares.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Progress dialog shown while the capability list is pending. It cannot be cancelled by the
     * user; capabilityThread or mTimeoutHandler dismisses it.
     */
    private Dialog mDataCheckdialog;
    /**
     * List position saved in onPause from the adapter and restored in onResume; -1 means there is
     * nothing to restore.
     */
    private int mChoosePosition;

    /**
     * Rebuilds iClockList from clocklist.xml, one ClocksInfo per item element. AppName,
     * PackageName, ClassName, ImageFileName, SettingFileName, IsShown and PreLoad children are
     * read unconditionally, so an item missing one of them throws. The generic catch logs that
     * exception and leaves the list holding the items parsed so far, unsorted. Only a failure in
     * close escapes through the throws clause.
     */
    private void readXML() throws Exception {
        File file = mContext.getFileStreamPath("clocklist.xml");
        Log.d(TAG, "readXML file = " + file);

        // With no file, both the list and mIdleClockPosition are left unchanged and only
        // checkIdleClockData runs.
        if (file.exists()) {
            InputStream clocklistfis = null;
            // Reset before parsing, so that a file with no IsShown value of true leaves -1 for
            // checkIdleClockData to act on.
            mIdleClockPosition = -1;

            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);

                NodeList nodelist = doc.getElementsByTagName("item");
                // Replaces the list object instead of clearing it. Any adapter built on the old
                // list keeps the old contents until a new adapter is created.
                iClockList = new ArrayList<ClocksInfo>();

                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    String appname = clockinfo.getElementsByTagName("AppName").item(0)
                            .getTextContent();
                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0)
                            .getTextContent();
                    String className = clockinfo.getElementsByTagName("ClassName").item(0)
                            .getTextContent();
                    String imageFileName = clockinfo.getElementsByTagName("ImageFileName").item(0)
                            .getTextContent();
                    String settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0)
                            .getTextContent();
                    String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                    boolean shownState;

                    // Case-insensitive, so TRUE also counts; any other text, including empty, is
                    // false. When several items are shown, the last one in the document sets the
                    // position.
                    if ("true".equalsIgnoreCase(isShown)) {
                        shownState = true;
                        // This is the index in document order, taken before the sort below.
                        // initRadioButton later recomputes the position from the shown flags of
                        // the sorted list.
                        setIdleClockPosition(i);
                        Log.d(TAG, "readXML() mIdleClockPosition = " + mIdleClockPosition);
                    } else {
                        shownState = false;
                    }

                    String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean preloadState;

                    if ("true".equalsIgnoreCase(preLoad)) { // Default false
                        preloadState = true;
                    } else {
                        preloadState = false;
                    }

                    boolean preCheckSettingConditionState;
                    // This element is optional; when it is absent the pre-check flag is false and
                    // the settings control depends only on the setting file name.
                    NodeList precheckList = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                    if (precheckList.getLength() > 0) {
                        Element preCheckSettingConditionElement = (Element) precheckList.item(0);
                        String preCheckSettingCondition = preCheckSettingConditionElement
                                .getTextContent();

                        if ("true".equalsIgnoreCase(preCheckSettingCondition)) { // Default
                                                                                 // false
                            preCheckSettingConditionState = true;
                        } else {
                            preCheckSettingConditionState = false;
                        }
                        Log.e("JDOE", "preCheckSettingCondition:" + preCheckSettingCondition
                                + "   , preCheckSettingConditionState:"
                                + preCheckSettingConditionState);

                    } else {
                        preCheckSettingConditionState = false;
                    }

                    ClocksInfo clock = new ClocksInfo(appname, "description", packageName, className,
                            imageFileName, settingFileName, shownState, preloadState,
                            preCheckSettingConditionState);
                    iClockList.add(clock);
                }
                // The Collator comparison orders names by the default locale's rules rather than
                // by raw character codes.
                Collections.sort(iClockList, myComparator);

                Log.d(TAG, "iClockList size =" + iClockList.size());

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }

        // check iClockList & Idleclock
        checkIdleClockData();

        Log.d(TAG, "readXML end ");
    }

    /**
     * Rewrites IsShown in every item: true where AppName equals the name of the clock at
     * mIdleClockPosition, false everywhere else. Matching is by name, so two items sharing a name
     * would both become true. An invalid mIdleClockPosition such as -1 makes the lookup throw; the
     * generic catch logs it and the file is left untouched.
     */
    public void saveXML() throws Exception {

        File file = mContext.getFileStreamPath("clocklist.xml");
        Log.d(TAG, "saveXML file = " + file);

        Log.d(TAG, "saveXML :: mIdleClockPosition - " + mIdleClockPosition);

        // Nothing is written when the file does not exist; this method only updates an existing
        // file and never creates one.
        if (file.exists()) {
            InputStream clocklistfis = null;

            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                String appName = iClockList.get(mIdleClockPosition).getName();

                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    if (clockinfo.getElementsByTagName("AppName").item(0).getTextContent()
                            .equals(appName)) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    } else {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }
                }
                // Serializes the whole modified DOM back over the same file, so elements other
                // than IsShown are written out unchanged.
                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(file);
                tansformer.transform(source, result);

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (clocklistfis != null) {
                    clocklistfis.close();
                }
            }
        }

        Log.d(TAG, "saveXML end ");
    }

    /**
     * Rebuilds isChecked from the shown flags of the current list. Each shown clock also sets
     * mIdleClockPosition and redraws the header, so with several shown the last one is displayed.
     * With none shown, the position keeps its old value. The header views from onCreateView must
     * exist before this runs.
     */
    private void initRadioButton() {
        Log.d(TAG, "initRadioButton() -- ");
        isChecked = new ArrayList<Boolean>();
        for (int i = 0; i < iClockList.size(); i++) {
            if (iClockList.get(i).getShownState()) {
                setIdleClockPosition(i);
                Log.d(TAG, "initRadioButton() :: mIdleClockPosition = " + mIdleClockPosition);
                handleSetNewIdleClock();
                isChecked.add(true);
            } else {
                isChecked.add(false);
            }
        }
        // In onResume no adapter exists yet on the first pass, and a new adapter is created right
        // after, so this hand-off matters only for the install path.
        if (mAdapter != null) {
            mAdapter.updateClockRadioBtnList(isChecked);
        }
    }

    /**
     * Returns the cached root view when called again, so the broadcast receiver, dialog and
     * capability thread are set up only once per instance. The first call inflates the layout,
     * binds the header views and the list, registers mReceiver, and starts capabilityThread if the
     * capability exchange is still in progress.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            return mRootView;
        }

        mContext = getActivity();
        mFragment = this;
        mRootView = inflater.inflate(R.layout.activity_clocks, container, false);
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        // check if there are new clocks available for update
        ViewGroup updateArea = (ViewGroup) mRootView
                .findViewById(R.id.clocks_update_area);
        updateCount = 0;
        if (updateCount < 1) {
            Log.d(TAG, "no clock need update");
            updateArea.setVisibility(View.GONE);
        } else {
            Log.d(TAG, updateCount + " clocks available for update");
            // Clocks update count
            TextView tv = (TextView) mRootView.findViewById(R.id.clocks_update_count);
            String st = Integer.toString(updateCount);
            tv.setText(st);
        }

        idleClockImage = (ImageView) mRootView.findViewById(R.id.clocks_idle_clock_image);
        idleClockName = (TextView) mRootView.findViewById(R.id.clocks_idle_clock_name);
        idleClockSetting = (ImageView) mRootView.findViewById(R.id.clocks_idle_settings);
        idleClockDivider = (ImageView) mRootView.findViewById(R.id.clocks_idle_settingsline);

        mList = (ListView) mRootView.findViewById(R.id.clocks_listview);

        // idleClockBtn is bound only on tablets; the header update methods touch it only behind
        // the same isTablet check.
        if (Utilities.isTablet()) {
            idleClockBtn = (Button) mRootView.findViewById(R.id.setidlesettingbtn);
            mList.setDivider(null);
        }

        if (mList != null) {
            // NoSuchMethodError is caught separately, so devices whose platform lacks the custom
            // edge-glow call keep the default overscroll look instead of crashing.
            try {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "ListView is NULL");
        }

        mChoosePosition = -1;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION");
        // When the capability list completion broadcast arrives, mReceiver reloads the whole
        // screen through onResume.
        mContext.registerReceiver(mReceiver, intentFilter);

        mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.xml.progress_circle, null);
        TextView title = (TextView) view.findViewById(R.id.loadingdatacheck);
        title.setText(R.string.language_changed_syncing);
        mDataCheckdialog.setContentView(view);

        // A fully transparent background, so only the inflated progress view is visible around the
        // dialog content.
        mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Neither back nor an outside touch closes the dialog; it stays up until the wait ends or
        // the timeout fires.
        mDataCheckdialog.setCancelable(false);
        mDataCheckdialog.setCanceledOnTouchOutside(false);

        if (BManagerActivity.isCapabilityState) {
            capabilityThread thread = new capabilityThread(BManagerConnectionService.mBackendService);
            thread.start();
        }

        return mRootView;
    }

    /**
     * Waits for the capability exchange to finish. The constructor runs on the calling thread: it
     * shows the dialog and arms a single ten-second timeout on mTimeoutHandler. run() then waits
     * off that thread until BManagerActivity.isCapabilityState turns false. It is a daemon, so a
     * pending wait does not keep the process alive.
     */
    class capabilityThread extends Thread {
        ManagerProviderService mBackendService = null;

        public capabilityThread(ManagerProviderService _service) {
            mBackendService = _service;

            this.setDaemon(true);

            mDataCheckdialog.show();

            final int timeout = 10000;
            // Any earlier timeout message is removed first, so only one ten-second countdown
            // (10000 ms) is pending at a time.
            if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                mTimeoutHandler.removeMessages(0);
            }
            mTimeoutHandler.sendEmptyMessageDelayed(0, timeout);
        }

        public void run() {

            try {
                // Adds a one-second delay before polling while the exchange is still in progress.
                if (BManagerActivity.isCapabilityState) {
                    Log.d(TAG, "Sleep required..");
                    Thread.sleep(1000);
                }

                Log.i(TAG, "CLOCK capabilityThread...");
                // busy-wait until the capability list has been received
                while (BManagerActivity.isCapabilityState) {
                    if (BManagerActivity.isCapabilityState) {
                        continue;
                    }
                    if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                        mTimeoutHandler.removeMessages(0);
                    }
                    break;
                }
                Log.i(TAG, "CLOCK isCapabilityState : " + BManagerActivity.isCapabilityState);

                // The timeout handler may already have dismissed the dialog; the dismiss call is
                // made either way.
                mDataCheckdialog.dismiss();

                if (this.isAlive())
                    this.interrupt();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            super.run();
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. When the timeout fires while the dialog is still showing, it
     * clears the shared capability flag, which lets capabilityThread leave its loop, and closes
     * the dialog.
     */
    private final Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "mTimeoutHandler ..");
            if ((mDataCheckdialog != null) && mDataCheckdialog.isShowing()) {
                Log.e(TAG, "CLOCK TIME OUT!");
                BManagerActivity.isCapabilityState = false;
                mDataCheckdialog.dismiss();
            }
        }
    };

    /**
     * Loads the header image from the app's private files by file name. A missing file is logged
     * and null is returned, which leaves the ImageView empty; a file that cannot be decoded also
     * yields null from createFromStream.
     */
    private Drawable getIdleClockImage(String IdleClockImage) {
        Drawable idleClock = null;
        File file = mContext.getFileStreamPath(IdleClockImage);
        Log.d(TAG, "Idle clock image file = " + file);
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            idleClock = Drawable.createFromStream(is, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return idleClock;
    }

    /**
     * Runs on every resume and also directly from mReceiver. It sets the action bar for phone or
     * tablet, registers the backend callbacks, reloads the list from disk, rebuilds isChecked and
     * binds a new adapter, restores the saved scroll position, and recomputes whether uninstall is
     * possible.
     */
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        ActionBar actionBar = mContext.getActionBar();
        if (!Utilities.isTablet()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.menu_clocks));
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_SHOW_HOME);

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }
        actionBar.setCustomView(null);

        // Without a connected backend no callbacks are registered, so changes made on the watch or
        // new installs are not reflected until a later resume.
        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.registerClockSetIdleWidgetReceiver(this);
            BManagerConnectionService.mBackendService.registerClockInstallResultReceiver(this);
        }

        try {
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow readXML so that isChecked has exactly one entry per clock in the reloaded
        // list.
        initRadioButton();
        mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
        mList.setAdapter(mAdapter);
        mList.setOnKeyListener(mOnKeyListener);
        mList.setItemsCanFocus(true);

        // mChoosePosition was saved in onPause; -1 means there is nothing to restore and the list
        // keeps its default position.
        if (mAdapter != null && mChoosePosition != -1) {
            mList.setSelectionFromTop(mChoosePosition, 0);
        }

        checkUninstallState();
    }

    /**
     * Handles TAB presses while the first visible row holds focus. Focus moves from the clock area
     * to the right, or from the settings icon to the next focusable view, with a click sound.
     * Returns 1 whenever that row had focus on a TAB key-down, even if no target view was found,
     * and 2 for every other event.
     */
    public int doDispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = 2;

        if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "dispatchKeyEvent() TAB key down.");

            // getChildAt(0) is the first visible row, which is not necessarily adapter position 0
            // once the list has scrolled.
            if ((mList != null) && (mList.getChildCount() > 0) && (mList.getChildAt(0).hasFocus())) {
                View currView = mContext.getCurrentFocus();
                // Relies on each row view carrying a ClocksAdapter.ViewHolder as its tag.
                ClocksAdapter.ViewHolder holder = (ClocksAdapter.ViewHolder)mList.getChildAt(0).getTag();
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                if ((currView != null) && (holder != null)) {
                    if(holder.clockLayout.hasFocus()) {
                        Log.i(TAG, "dispatchKeyEvent() TAB key is first list item");
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                        View targetView = currView.focusSearch(View.FOCUS_RIGHT);
                        if (targetView != null) {
                            targetView.requestFocus();
                        }
                    } else if (holder.clockSetting.hasFocus()) {
                        Log.i(TAG, "dispatchKeyEvent() TAB key is first list item");
                        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                        View targetView = currView.focusSearch(View.FOCUS_FORWARD);
                        if (targetView != null) {
                            targetView.requestFocus();
                        }
                    }
                }

                action = 1;
            }
        }

        return action;
    }

    @Override
    public void onPause() {
        if (mAdapter != null) {
            // Keeps the adapter's chosen position so onResume can scroll back to it.
            mChoosePosition = mAdapter.getChoosePosition();
        }
        super.onPause();
    }

    /**
     * Tears down everything onCreateView and onResume set up. mContext is set only in
     * onCreateView, which also registers mReceiver, so the null check keeps unregisterReceiver
     * from running for a receiver that was never registered.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        if (mContext != null) {
            if (BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.unRegisterClockInstallResultReceiver();
                BManagerConnectionService.mBackendService.unRegisterClockSetIdleWidgetReceiver();
            }

            mContext.unregisterReceiver(mReceiver);

            if (mAdapter != null) {
                mAdapter.recycle();
            }

            if (idleClockImage != null) {
                idleClockImage.setImageDrawable(null);
                idleClockImage = null;
            }
            if (idleClockName != null) {
                idleClockName = null;
            }
            if (idleClockSetting != null) {
                idleClockSetting = null;
            }
            if (idleClockBtn != null) {
                idleClockBtn = null;
            }
            if (idleClockDivider != null) {
                idleClockDivider = null;
            }
            if (mList != null) {
                mList = null;
            }

            if (mDataCheckdialog != null) {
                mDataCheckdialog.dismiss();
            }

            if (mRootView != null) {
                mRootView = null;
            }
            if (mIdleClockPakageName != null) {
                mIdleClockPakageName = null;
            }

            if (mFragment != null) {
                mFragment = null;
            }

            // Recycles the whole activity window's view tree, not only this fragment's views.
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();
        }
    }

    /**
     * Applies results from the uninstall and idle-clock screens to the list, then posts
     * MSG_SET_IDLE_CLOCK so the header is redrawn through mHandler after this method returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Message msg;

        switch (requestCode) {
            case CLOCK_UNINSTALL:
                if (resultCode == Activity.RESULT_OK) {
                    iClockList = new ArrayList<ClocksInfo>();
                    iClockList = data
                            .getParcelableArrayListExtra("clocks_uninstall_done");

                    // When several clocks are returned as shown, the last one becomes the
                    // position; when none is shown, the previous value is kept.
                    for (int i = 0; i < iClockList.size(); i++) {
                        if (iClockList.get(i).getShownState()) {
                            setIdleClockPosition(i);
                        }
                    }

                    msg = Message.obtain();
                    msg.what = MSG_SET_IDLE_CLOCK;
                    mHandler.sendMessage(msg);
                }
                break;
            case CLOCK_SET_IDLE_CLOCK:
                if (resultCode == Activity.RESULT_OK) {
                    int newIdleClockPosition = data.getIntExtra(
                            "new_idle_clock_image_name", -1);

                    Log.d(TAG, "onActivityResult() newIdleClockPosition = "
                            + newIdleClockPosition);
                    // Moves the shown flag from the old idle clock to the new one. For example,
                    // going from position 2 to 0 clears clock 2 and marks clock 0 before
                    // mIdleClockPosition becomes 0.
                    iClockList.get(mIdleClockPosition).setShownState(false);
                    iClockList.get(newIdleClockPosition).setShownState(true);

                    Log.d(TAG, "onActivityResult() before mIdleClockPosition = "
                            + mIdleClockPosition);

                    mIdleClockPosition = newIdleClockPosition;

                    Log.d(TAG, "onActivityResult() after mIdleClockPosition = "
                            + mIdleClockPosition);

                    msg = Message.obtain();
                    msg.what = MSG_SET_IDLE_CLOCK;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Runs through mHandler after onClockInstallResultReceived has added and re-sorted the new
     * clock. The insert can shift the idle clock's index, so initRadioButton recomputes it from
     * the shown flags. The menu is then refreshed because isUninstallState was set.
     */
    private void handleClockInstallResult() {
        Log.d(TAG, "handleClockInstallResult() -- ");
        mAdapter.updateClockIconsList(iClockList);

        initRadioButton();
        mAdapter.notifyDataSetChanged();

        mContext.invalidateOptionsMenu();
        Toast.makeText(mContext, R.string.watchapp_installed, Toast.LENGTH_LONG).show();
    }

    /**
     * Redraws the header for the clock at mIdleClockPosition, which must be a valid index. The
     * settings control appears only when the clock's setting file name is not the text null and,
     * for clocks flagged for a pre-check, when that check passes.
     */
    void handleSetNewIdleClock() {
        String newIdleClockImageName = iClockList.get(mIdleClockPosition).getImageName();
        String newidleClock = iClockList.get(mIdleClockPosition).getName();

        Log.d(TAG, "handleSetNewIdleClock() newidleClock = " + newidleClock);

        idleClockImage.setImageDrawable(getIdleClockImage(newIdleClockImageName));

        idleClockName.setText(newidleClock);

        boolean isShowClockSetting = true;

        // For flagged clocks, SettingsPreCheckSettingCondition evaluates the clock's setting file
        // under the ClockSetting tag, and its boolean result decides visibility.
        if (iClockList.get(mIdleClockPosition).getPreCheckSettingCondition()) {
            SettingsPreCheckSettingCondition preCheckSettingCondition = new SettingsPreCheckSettingCondition(
                    mContext);

            String appsettingfile = iClockList.get(mIdleClockPosition).getSettingFileName();
            String tag = "ClockSetting";

            isShowClockSetting = preCheckSettingCondition.getResultParsingMotherConditionOfSetting(
                    appsettingfile, tag);
        }

        if (!"null".equals(iClockList.get(mIdleClockPosition).getSettingFileName()) && isShowClockSetting) {
            idleClockDivider.setVisibility(View.VISIBLE);
            idleClockSetting.setVisibility(View.VISIBLE);
            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.VISIBLE);
                // The listener keeps the index, not the clock, and reads iClockList at click time.
                // A later re-sort therefore changes which clock that index refers to.
                idleClockBtn.setOnClickListener(new clockIdleSettingClickListener(mContext,
                        mIdleClockPosition));
            } else {
                idleClockSetting.setOnClickListener(new clockIdleSettingClickListener(mContext,
                        mIdleClockPosition));
            }
        } else {
            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.GONE);
            }
            idleClockSetting.setVisibility(View.GONE);
            idleClockDivider.setVisibility(View.GONE);
        }

        // On the first call from onResume no adapter exists yet, so one is created here with the
        // current isChecked.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
            mList.setAdapter(mAdapter);
        }
    }

    /**
     * Applies an idle clock reported by the watch. It reloads the list from disk, keeps the
     * position from before the reload, and then looks up the reported package in the reloaded
     * sorted list. If the package is not found, it logs and returns with the header unchanged.
     * Otherwise it moves the check and shown flags to that clock, redraws the header the same way
     * handleSetNewIdleClock does, and binds a new adapter.
     */
    private void handleSetNewIdleClockWidget() {
        Log.d(TAG, "handleSetNewIdleClockWidget() :: mIdleClockPakageName : "
                + mIdleClockPakageName + ", mIdleClockPosition : " + mIdleClockPosition);

        int oldIdleClockPosition = mIdleClockPosition;
        int newIdleClockPosition = -1;

        try {
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // readXML may set mIdleClockPosition from the file; the value held before the reload is
        // kept instead.
        if (oldIdleClockPosition != mIdleClockPosition) {
            mIdleClockPosition = oldIdleClockPosition;
        }

        // The first clock with a matching package name is taken.
        for (int index = 0; index < iClockList.size(); index++) {
            if (iClockList.get(index).getPackageName().equals(mIdleClockPakageName)) {
                newIdleClockPosition = index;
                break;
            }
        }

        if (newIdleClockPosition < 0) {
            Log.wtf(TAG, "Could not locate new clock index");
            return;
        }

        // When the watch reports the clock already selected, the flags are left as they are and
        // only the header and adapter are refreshed.
        if (newIdleClockPosition != mIdleClockPosition) {
            Log.d(TAG, "handleSetNewIdleClockWidget(), newIdleClockPosition : "
                    + newIdleClockPosition + ", mIdleClockPosition : " + mIdleClockPosition);
            mIdleClockPosition = newIdleClockPosition;

            for (int i = 0; i < iClockList.size(); i++) {
                if (i == mIdleClockPosition) {
                    isChecked.set(i, true);
                    iClockList.get(i).setShownState(true);

                } else {
                    isChecked.set(i, false);
                    iClockList.get(i).setShownState(false);
                }
            }
        }

        String newIdleClockImageName = iClockList.get(mIdleClockPosition).getImageName();
        String newidleClock = iClockList.get(mIdleClockPosition).getName();

        Log.d(TAG, "handleSetNewIdleClockWidget() newidleClock = " + newidleClock);

        idleClockImage.setImageDrawable(getIdleClockImage(newIdleClockImageName));

        idleClockName.setText(newidleClock);

        boolean isShowClockSetting = true;

        if (iClockList.get(mIdleClockPosition).getPreCheckSettingCondition()) {
            SettingsPreCheckSettingCondition preCheckSettingCondition = new SettingsPreCheckSettingCondition(
                    mContext);

            String appsettingfile = iClockList.get(mIdleClockPosition).getSettingFileName();
            String tag = "ClockSetting";

            isShowClockSetting = preCheckSettingCondition.getResultParsingMotherConditionOfSetting(
                    appsettingfile, tag);
        }

        if (!"null".equals(iClockList.get(mIdleClockPosition).getSettingFileName()) && isShowClockSetting) {
            idleClockDivider.setVisibility(View.VISIBLE);
            idleClockSetting.setVisibility(View.VISIBLE);
            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.VISIBLE);
                idleClockBtn.setOnClickListener(new clockIdleSettingClickListener(mContext,
                        mIdleClockPosition));
            } else {
                idleClockSetting.setOnClickListener(new clockIdleSettingClickListener(mContext,
                        mIdleClockPosition));
            }
        } else {
            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.GONE);
            }
            idleClockSetting.setVisibility(View.GONE);
            idleClockDivider.setVisibility(View.GONE);
        }

        // A new adapter rather than notifyDataSetChanged, so the list view binds to the list
        // object that readXML created.
        mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clocks, menu);
    }

    /**
     * The uninstall item is shown in the bar only if room allows in landscape and always in
     * portrait. Its enabled state, checkable state and icon follow isUninstallState.
     * invalidateOptionsMenu calls elsewhere make this run again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem mi = menu.findItem(R.id.menu_clocks_uninstall);

        final Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        mi.setEnabled(isUninstallState);
        mi.setCheckable(isUninstallState);
        mi.setIcon(isUninstallState ? R.drawable.b_wmanager_actionbar_btn_remove : R.drawable.b_wmanager_actionbar_btn_remove_disable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            case R.id.menu_clocks_uninstall:
                // The uninstall screen receives the current list through the static
                // FrameActivity.mClockList field rather than through arguments.
                FrameActivity.mClockList = iClockList;
                ((FrameActivity) mContext).startFragment(new ClocksUninstall());

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only stores the package and posts a message; handleSetNewIdleClockWidget does the work on
     * mHandler's thread. If two reports arrive before it runs, both messages see the later
     * package.
     */
    @Override
    public void onClockSetIdleWidgetReceived(String pakageNamel) {
        mIdleClockPakageName = pakageNamel;
        Log.d(TAG, "onClockSetIdleWidgetReceived() mIdleClockPakageName = " + mIdleClockPakageName);

        Message msg = Message.obtain();
        msg.what = MSG_SET_IDLE_CLOCK_WIDGET;
        mHandler.sendMessage(msg);
    }

    /**
     * Failed installs and null info are ignored. The list is changed right away and kept sorted,
     * while the UI refresh is deferred to mHandler.
     */
    @Override
    public void onClockInstallResultReceived(boolean result, ClocksInfo clocksInfo) {
        if (result && (clocksInfo != null)) {
            iClockList.add(clocksInfo);
            Collections.sort(iClockList, myComparator);
            isUninstallState = true;

            Log.d(TAG, "onClockInstallResultReceived() clocklist size = " + iClockList.size());

            Message msg = Message.obtain();
            msg.what = MSG_CLOCK_INSTALLED;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the fragment, so posted messages run on the looper of the thread that
     * constructs the fragment.
     */
    private final ClocksHandler mHandler = new ClocksHandler(this);

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment
     * reachable; messages for a fragment that has been collected are dropped. Each code maps to
     * one handler method.
     */
    private static class ClocksHandler extends Handler {
        private WeakReference<Clocks> mActivity;

        public ClocksHandler(Clocks ca) {
            mActivity = new WeakReference<Clocks>(ca);
        }

        @Override
        public void handleMessage(Message msg) {
            Clocks activity = mActivity.get();
            if (activity != null) {
                if (msg.what == MSG_SET_IDLE_CLOCK) {
                    Log.i(TAG, "Received set idle clock message, update UI");
                    activity.handleSetNewIdleClock();
                }

                if (msg.what == MSG_SET_IDLE_CLOCK_WIDGET) {
                    Log.i(TAG, "Received set idle clock message from Watch, update UI");
                    activity.handleSetNewIdleClockWidget();
                }

                if (msg.what == MSG_CLOCK_INSTALLED) {
                    Log.i(TAG, "Received set idle clock message from Watch, update UI");
                    activity.handleClockInstallResult();
                }
            }
        }
    }

    /**
     * Sets isUninstallState to true when any clock is not preloaded. For example, with [preloaded,
     * user-installed] the first pass sets false and the second sets true and stops. With an empty
     * list the loop never runs and the previous value is kept.
     */
    private void checkUninstallState() {
        Log.d(TAG, "checkUninstallState() ");

        for (int i = 0; i < iClockList.size(); i++) {
            isUninstallState = false;
            if (!iClockList.get(i).getPreloadState()) {
                isUninstallState = true;
                break;
            }
        }

        // Makes onPrepareOptionsMenu run again so the uninstall item matches the new state.
        mContext.invalidateOptionsMenu();
    }

    /**
     * Calls onResume directly when the capability list completes, which reloads the XML and
     * rebuilds the adapter with the completed data.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "mReceiver action - " + intent.getAction());
            if (intent.getAction().equals("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION")) {
                onResume();
            }
        }
    };

    /**
     * No bounds check; -1 is the value used for no idle clock.
     */
    public void setIdleClockPosition(int _index) {
        mIdleClockPosition = _index;
    }

    /**
     * Opens the settings screen of the clock at the stored index, reading its name, setting file,
     * image, shown and preload states at click time and passing a fixed true flag. Its own
     * mContext field hides the fragment's field of the same name.
     */
    private class clockIdleSettingClickListener implements View.OnClickListener {
        private final Context mContext;
        private final int mPosition;

        public clockIdleSettingClickListener(Context context, int _position) {
            mContext = context;
            mPosition = _position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "clockIdleSettingClickListener() -- " + mPosition);

            SettingsTypeDecision settingsTypeDecision = new SettingsTypeDecision(
                    iClockList.get(mPosition).getName(),
                    iClockList.get(mPosition).getSettingFileName(), iClockList.get(mPosition)
                            .getImageName(), iClockList.get(mPosition).getShownState(),
                    iClockList.get(mPosition).getPreloadState(), true, mContext);

            settingsTypeDecision.startSetting();
        }
    };

    /**
     * When no clock is marked as shown, selects the IDLE_CLOCK package if it is in the list. It
     * marks that clock shown, sends the change order to the watch and persists it with saveXML.
     * The loop does not stop at a match, so with duplicate entries the last match wins. If the
     * package is absent, mIdleClockPosition stays -1.
     */
    private void checkIdleClockData() {
        Log.d(TAG, "checkIdleClockData() -- ");

        if (mIdleClockPosition == -1) {
            Log.e(TAG, "checkIdleClockData() - Idle Clock is NULL");
            for (int i = 0; i < iClockList.size(); i++) {
                if (IDLE_CLOCK.equals(iClockList.get(i).getPackageName())) {
                    setIdleClockPosition(i);
                    iClockList.get(mIdleClockPosition).setShownState(true);
                    BManagerConnectionService.mBackendService.sendClockChangeOrder(iClockList
                            .get(mIdleClockPosition).getPackageName());

                    try {
                        saveXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Refreshes the menu so the uninstall item's show-as-action mode follows the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mContext.invalidateOptionsMenu();
    }

    /**
     * The Collator is taken for the default locale when the fragment is constructed and compares
     * the clockName field of each ClocksInfo directly.
     */
    private final Comparator<ClocksInfo> myComparator = new Comparator<ClocksInfo>() {
        private final Collator collator = Collator.getInstance();

        public int compare(ClocksInfo object1, ClocksInfo object2) {
            return collator.compare(object1.clockName, object2.clockName);
        }
    };
}
