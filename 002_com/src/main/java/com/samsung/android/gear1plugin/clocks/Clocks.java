/*
 * Shows the clocks stored for the paired watch, keeps one of them marked as the idle clock, and
 * keeps that choice in step with the watch and with the private file clocklist.xml. onResume
 * rebuilds the state each time: readXML parses the file into the static, name-sorted iClockList,
 * initRadioButton derives the idle index and the parallel isChecked flags, and a fresh
 * ClocksAdapter is bound to the list. Changes arrive from the Enter key, from activity results,
 * from backend callbacks and from a broadcast. Callbacks store their data and post a message to
 * ClocksHandler, which runs the matching handle method to refresh the idle-clock header and the
 * list. A daemon capabilityThread and the BHandler timeout together keep a modal progress dialog
 * up while a capability exchange is in progress.
 */
package com.samsung.android.gear1plugin.clocks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear1plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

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

/**
 * Clock menu fragment.
 *<p>
 * This is the clock menu.
 * It shows the list of currently installed clocks and lets the user choose the idle clock
 * or proceed to uninstalling clocks.
 *</p>
 *<p>
 * Capable of detecting and updating the clocks when new clock is installed or user change the idle
 * clock dynamically from the watch settings menu.
 *</p>
 */
public class Clocks extends BaseFragment implements ManagerProviderService.clockSetIdleWidgetReiceiver,
        ManagerProviderService.clockInstallResultReceiver {

    /**
     * Request codes that onActivityResult switches on to choose between the uninstall result and
     * the set-idle-clock result.
     */
    private static final int CLOCK_UNINSTALL = 1;
    private static final int CLOCK_SET_IDLE_CLOCK = 2;
    /**
     * Package name of the fallback clock that checkIdleClockData marks as idle when no entry in
     * the saved list has IsShown set.
     */
    private static final String IDLE_CLOCK = "com.sec.android.widgetapp.watch.weatherclock";

    private static final String TAG = Clocks.class.getSimpleName();

    /**
     * The what values posted to mHandler. ClocksHandler compares msg.what against each of them, so
     * the three values only need to differ from one another.
     */
    private static int MSG_SET_IDLE_CLOCK = 1987;
    private static int MSG_SET_IDLE_CLOCK_WIDGET = 1988;
    private static int MSG_CLOCK_INSTALLED = 1989;

    private ClocksAdapter mAdapter;
    private ListView mList;

    /**
     * Static list shared by every instance and sorted by clock name after each load or insert.
     * mIdleClockPosition, isChecked and the settings click listeners all hold indexes into it, so
     * any re-sort or replacement makes those indexes stale until they are recomputed.
     */
    public static ArrayList<ClocksInfo> iClockList;

    private Activity mContext;
    private View mRootView;

    private CustomActionBar mCustomActionBar;

    public Clocks mFragment;

    private ImageView idleClockImage;
    private ImageView idleClockSetting;
    private ImageView idleClockDivider;
    private Button idleClockBtn;
    private TextView idleClockName;

    private String mIdleClockPakageName;

    private int updateCount;

    /**
     * Index into iClockList of the current idle clock. -1 means none is known; readXML resets it
     * to -1 before parsing, and checkIdleClockData treats -1 as the signal to apply the fallback
     * clock.
     */
    private int mIdleClockPosition = -1;
    /**
     * Row position taken from the adapter in onPause and restored with setSelectionFromTop in
     * onResume. -1 means there is no position to restore.
     */
    private int mChoosePosition = -1;

    /**
     * Static flag that is true when at least one listed clock is not preloaded. It enables or
     * disables the uninstall menu item in onPrepareOptionsMenu.
     */
    public static boolean isUninstallState= false;

    /**
     * Modal progress dialog built in onCreateView. Only capabilityThread or the BHandler timeout
     * dismiss it while a capability exchange runs.
     */
    private Dialog mDataCheckdialog;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. Backend callbacks post here so that their view updates run on
     * that thread.
     */
    private ClocksHandler mHandler = new ClocksHandler(this);
    /**
     * Kept parallel to iClockList: entry i drives the radio button of row i. onKey and
     * handleSetNewIdleClockWidget set it so that only the idle clock's entry is true.
     */
    private ArrayList<Boolean> isChecked;

    /**
     * Orders clocks by name using the default locale's Collator, which is created once per
     * fragment and reused for every comparison in both sorts.
     */
    private final Comparator<ClocksInfo> myComparator = new Comparator<ClocksInfo>()
    {
        private final Collator   collator = Collator.getInstance();

        @Override
        public int compare(ClocksInfo object1, ClocksInfo object2)
        {
            return collator.compare(object1.clockName, object2.clockName);
        }
    };

    /**
     * Lets the Enter key pick the selected row as the new idle clock without touching the screen.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (mAdapter != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The selected row index is used directly as an index into isChecked and
                    // iClockList, so both lists must match the adapter's rows in size and order.
                    int mClickedListPosition = mList.getSelectedItemPosition();

                    if (BManagerConnectionService.mBackendService != null) {
                        // Nothing happens when the row is already checked, so pressing Enter again
                        // on the current idle clock sends no order to the watch.
                        if (!isChecked.get(mClickedListPosition)) {
                            // Makes the chosen row the only checked and shown entry, and records
                            // its index through setIdleClockPosition so that saveXML can find its
                            // name.
                            for (int i = 0; i < iClockList.size(); i++) {

                                if (i == mClickedListPosition) {
                                    isChecked.set(i, true);
                                    iClockList.get(i).setShownState(true);
                                    setIdleClockPosition(i);

                                } else {
                                    isChecked.set(i, false);
                                    iClockList.get(i).setShownState(false);
                                }

                            }
                            // The order to the watch carries the package name of the chosen clock
                            // and is sent after the local flags have been updated.
                            BManagerConnectionService.mBackendService.sendClockChangeOrder(iClockList.get(mClickedListPosition).getPackageName());

                            try {
                                // Writes the new IsShown flags to clocklist.xml. saveXML looks up
                                // the clock name through mIdleClockPosition, which the loop above
                                // has already set.
                                saveXML();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Enter counts as consumed whenever an adapter exists, even when the backend
                    // service is null and nothing changed.
                    handled = true;
                }
            }

            return handled;
        }
    };

    /**
     * Rebuilds iClockList from clocklist.xml, one ClocksInfo per item element, then sorts it by
     * name. Parse and read errors are logged rather than thrown, so the list can end up partly
     * filled. It finishes by calling checkIdleClockData to apply the fallback clock if none is
     * shown.
     */
    private void readXML() throws Exception {
        InputStream is = null;
        File f = mContext.getFileStreamPath("clocklist.xml");
        Log.d(TAG, "readXML file = " + f);

        // When the file is absent, neither the static list nor mIdleClockPosition is touched, so
        // both keep whatever values they already had.
        if (f.exists()) {
            try {
                mIdleClockPosition = -1;

                is = new BufferedInputStream(new FileInputStream(f));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);

                // Each item element describes one clock, and its fields are child elements looked
                // up by tag name. If a required child is missing, item(0) returns null and
                // getTextContent throws; the general catch below logs it, and the items added up
                // to that point stay in the list.
                NodeList nodelist = doc.getElementsByTagName("item");

                // A new list replaces the static one before any items are added, so the result
                // never mixes entries from an earlier load.
                iClockList = new ArrayList<ClocksInfo>();

                Log.d(TAG, "nodelist size = " + nodelist.getLength());

                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element clockinfo = (Element) nodelist.item(i);

                    String app = clockinfo.getElementsByTagName("AppName")
                            .item(0).getTextContent();
                    String pkg = clockinfo.getElementsByTagName("PackageName")
                            .item(0).getTextContent();
                    String cls = clockinfo.getElementsByTagName("ClassName")
                            .item(0).getTextContent();
                    String image = clockinfo.getElementsByTagName("ImageFileName").item(0)
                            .getTextContent();
                    String setting = clockinfo.getElementsByTagName("SettingFileName")
                            .item(0).getTextContent();
                    String shown = clockinfo.getElementsByTagName("IsShown").item(0)
                            .getTextContent();
                    boolean isShown = false;

                    // The comparison ignores case, so an IsShown of "TRUE" also counts as true.
                    // The index recorded here is the position in file order, before the sort
                    // below; initRadioButton later recomputes the index from the shown flags of
                    // the sorted list.
                    if ("true".equalsIgnoreCase(shown)) {
                        isShown = true;
                        setIdleClockPosition(i);
                        Log.d(TAG, "readXML() mIdleClockPosition = "
                                + mIdleClockPosition);
                    }

                    String preLoad = clockinfo.getElementsByTagName("PreLoad")
                            .item(0).getTextContent();
                    boolean isPreLoad = "true".equalsIgnoreCase(preLoad);

                    boolean isPreCheckSettingCondition = false;
                    // PreCheckSettingsCondition is optional. When it is absent,
                    // isPreCheckSettingCondition stays false and the settings icon depends only on
                    // the settings file name.
                    NodeList condition = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                    if (condition.getLength() > 0) {
                        String preCheckSettingCondition = ((Element) condition
                                .item(0)).getTextContent();
                        isPreCheckSettingCondition = "true"
                                .equalsIgnoreCase(preCheckSettingCondition);
                        Log.e("TESTER", "preCheckSettingCondition:"
                                + preCheckSettingCondition
                                + "   , preCheckSettingConditionState:"
                                + isPreCheckSettingCondition);
                    }
                    ClocksInfo clockInfo = new ClocksInfo(app, "description",
                            pkg, cls, image, setting, isShown, isPreLoad, isPreCheckSettingCondition);
                    iClockList.add(clockInfo);
                }

                // The sort puts the list into display order, and every index handed out afterwards
                // refers to this sorted order.
                Collections.sort(iClockList, myComparator);

                Log.d(TAG, "iClockList size =" + iClockList.size());
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null)
                    is.close();
            }
        }

        // Guarantees a non-null, possibly empty list, for example on first launch when the file
        // does not yet exist, so the loops in later callers can run safely.
        if (iClockList == null) {
            iClockList = new ArrayList<ClocksInfo>();
        }
        checkIdleClockData();
        Log.d(TAG, "readXML end ");
    }

    /**
     * Rewrites only the IsShown flags in clocklist.xml so that the entry matching the current idle
     * clock becomes "true" and every other entry becomes "false". The rest of the document is
     * written back as it was parsed.
     */
    public void saveXML() throws Exception {
        InputStream is = null;
        File f = mContext.getFileStreamPath("clocklist.xml");
        Log.d(TAG, "saveXML file = " + f);

        Log.d(TAG, "saveXML :: mIdleClockPosition - " + mIdleClockPosition);
        // When the file does not exist, nothing is created or written.
        if (f.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(f));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                NodeList nodelist = doc.getElementsByTagName("item");
                // If mIdleClockPosition is -1 or out of range, get throws
                // IndexOutOfBoundsException; the general catch below logs it and the file stays
                // unchanged.
                String idleClockName = iClockList.get(mIdleClockPosition).getName();

                Log.d(TAG, "nodelist size = " + nodelist.getLength());

                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element clockinfo = (Element) nodelist.item(i);
                    String name = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    // Entries are matched by AppName rather than by package, so two items with the
                    // same name would both be marked "true".
                    if(name.equals(idleClockName)) {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    } else {
                        clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }
                }
                // A default Transformer serializes the modified DOM back over the same file,
                // replacing its whole content.
                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(f);
                tansformer.transform(source, result);
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null)
                    is.close();
            }
        }
        Log.d(TAG, "saveXML end ");
    }

    /**
     * Rebuilds isChecked from the shown flags of the current iClockList and sets the idle index
     * from them. It refreshes the header for each shown clock, so with several shown clocks the
     * last one ends up in mIdleClockPosition and in the header.
     */
    private void initRadioButton() {
        Log.d(TAG, "initRadioButton() -- ");

        isChecked = new ArrayList<Boolean>();

        for (int i = 0; i < iClockList.size(); i++) {
            if (iClockList.get(i).getShownState()) {
                setIdleClockPosition(i);
                Log.d(TAG, "initRadioButton() :: mIdleClockPosition = "
                        + mIdleClockPosition);
                // Needs the header views from onCreateView, and runs handleSetNewIdleClock once
                // for each shown entry found.
                handleSetNewIdleClock();
                isChecked.add(true);
            } else {
                isChecked.add(false);
            }
        }
        // On the first onResume the adapter does not exist yet; onResume then passes the new
        // isChecked list to the ClocksAdapter constructor instead.
        if (mAdapter != null) {
            mAdapter.updateClockRadioBtnList(isChecked);
        }
    }

    /**
     * Inflates the layout, finds the header and list views, registers the capability-completion
     * broadcast receiver, and builds the progress dialog. When a capability exchange is already
     * flagged as running, it starts capabilityThread, which shows the dialog until the exchange
     * ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mContext = getActivity();
        mFragment = this;

        mRootView = inflater.inflate(R.layout.activity_clocks, container, false);

        // The options menu is used only on phones. On tablets the action bar helper is reset in
        // customizeActionBar instead.
        if (!Utilities.isTablet()) {
            setHasOptionsMenu(true);
        }

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        final ViewGroup updateArea = (ViewGroup) mRootView.findViewById(R.id.clocks_update_area);

        // Clock updates are not tracked, so the update area stays hidden.
        updateCount = 0;

        if (updateCount < 1) {
            Log.d(TAG,"no clock need update");
            updateArea.setVisibility(View.GONE);
        } else {
            Log.d(TAG,updateCount+" clocks available for update");
            TextView tv = (TextView) mRootView.findViewById(R.id.clocks_update_count);
            String st = Integer.toString(updateCount);
            tv.setText(st);
        }

        idleClockImage = (ImageView) mRootView.findViewById(R.id.clocks_idle_clock_image);
        idleClockName = (TextView) mRootView.findViewById(R.id.clocks_idle_clock_name);
        idleClockSetting = (ImageView) mRootView.findViewById(R.id.clocks_idle_settings);
        idleClockDivider = (ImageView) mRootView.findViewById(R.id.clocks_idle_settingsline);
        mList = (ListView) mRootView.findViewById(R.id.clocks_listview);

        // idleClockBtn is looked up only on tablets and stays null on phones, so every later use
        // of it is guarded by Utilities.isTablet().
        if (Utilities.isTablet()) {
            idleClockBtn = (Button) mRootView.findViewById(R.id.setidlesettingbtn);
            mList.setDivider(null);
        }

        if(mList != null){
            try {
                // Sets custom overscroll edge and glow drawables on the list. NoSuchMethodError is
                // caught so that a platform without this method keeps its default overscroll look
                // and the view still gets created.
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }
        }else{
            Log.e(TAG, "ListView is NULL");
        }

        // Registered here and unregistered in onDestroy, so the two calls have to stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION");
        mContext.registerReceiver(mReceiver, intentFilter);

        // The dialog cannot be cancelled by the back key or by an outside touch, and its window
        // background is transparent so only the progress layout shows.
        mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
        LayoutInflater inflater1 = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater1.inflate(R.layout.progress_circle, null);
        ((TextView)v.findViewById(R.id.loadingdatacheck)).setText(R.string.language_changed_syncing);

        mDataCheckdialog.setContentView(v);
        mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDataCheckdialog.setCancelable(false);
        mDataCheckdialog.setCanceledOnTouchOutside(false);

        // capabilityThread is started only while the exchange is flagged as in progress. Its
        // constructor shows the dialog and starts the timeout.
        if(GMMainFragmentActivity.isCapabilityState) {
            capabilityThread mThread = new capabilityThread(BManagerConnectionService.mBackendService);
            mThread.start();
        }

        return mRootView;
    }

    /**
     * On phones this marks the screen as second depth before super.onStart, then builds the custom
     * action bar titled with the clocks menu string.
     */
    @Override
    public void onStart() {
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();

        mCustomActionBar = new CustomActionBar(mActionBarHelper, getActivity(), 2);

        mCustomActionBar.customizeActionBar(R.string.menu_clocks);
        mCustomActionBar.addActionBarButton(getActivity());
        mCustomActionBar.checkButtonDisable();
    }

    /**
     * Loads a drawable from a file in the app's private files directory. A missing file is logged
     * and gives null, and an undecodable file also gives null from createFromStream; either way
     * setImageDrawable then clears the header image.
     */
    private Drawable getIdleClockImage(String name) {
        Drawable mDrawable = null;

        File f = mContext.getFileStreamPath(name);
        Log.d(TAG, "Idle clock image file = " + f);

        try {
            mDrawable = Drawable.createFromStream(new BufferedInputStream(new FileInputStream(f)), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return mDrawable;
    }
    /**
     * On tablets this clears the helper's buttons and custom view and disables its default button,
     * so no leftover action bar controls remain.
     */
    @Override
    protected void customizeActionBar() {

        if (Utilities.isTablet()) {
            mActionBarHelper.removeAllActionBarButtons();
            mActionBarHelper.restoreDefaultCustomView();
            mActionBarHelper.setDisabelDefaultButton(true);
        }
    }

    /**
     * Performs a full reload on every resume: it sets up the phone action bar, registers for
     * backend callbacks, rereads the XML, rebuilds the flags, binds a new adapter and restores the
     * scroll position. mReceiver also calls this method directly to reload the list after a
     * capability exchange.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        if(!Utilities.isTablet())
        {
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.menu_clocks));
        actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);

        actionBar.setCustomView(null);
        }

        // These registrations let the backend deliver idle-widget and install callbacks to this
        // fragment. They are removed in onDestroy.
        if(BManagerConnectionService.mBackendService != null){
          BManagerConnectionService.mBackendService.registerClockSetIdleWidgetReceiver(this);
          BManagerConnectionService.mBackendService.registerClockInstallResultReceiver(this);
        }

        try {
          // readXML has to run before initRadioButton, which loops over iClockList and relies on
          // it being non-null.
          readXML();
        } catch (Exception e) {
          e.printStackTrace();
        }

        initRadioButton();

        // A new adapter is built on every resume so that it holds the current list and isChecked
        // objects rather than ones an earlier reload replaced.
        mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
        mList.setAdapter(mAdapter);

        mList.setOnKeyListener(mOnKeyListener);
        mList.setItemsCanFocus(true);

        // The position saved in onPause is restored only when one was recorded; -1 means there is
        // nothing to restore.
        if (mAdapter != null) {
            if(mChoosePosition != -1){
                mList.setSelectionFromTop(mChoosePosition, 0);
            }
        }
        checkUninstallState();
    }

    /**
     * Handles a TAB key press while focus is in the first list row. From the clock layout, focus
     * moves right; from the row's settings view, focus moves forward; both play a click sound.
     * Returns 1 when focus was in the first row and 2 in every other case.
     */
    public int doDispatchKeyEvent(KeyEvent event) {
        int isConsumed = 2;
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.i(TAG, "dispatchKeyEvent() TAB key down.");

                if (mList != null && mList.getChildCount() > 0) {
                    if (mList.getChildAt(0).hasFocus()) {
                        View viewFocused = mContext.getCurrentFocus();
                        ClocksAdapter.ViewHolder holder = (ClocksAdapter.ViewHolder) mList.getChildAt(0).getTag();

                        AudioManager am = (AudioManager) mContext
                                .getSystemService(Context.AUDIO_SERVICE);

                        if (viewFocused != null && holder != null) {
                            if (holder.clockLayout.hasFocus()) {

                                Log.i(TAG,
                                        "dispatchKeyEvent() TAB key is first list item");
                                am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                                View newfocus = viewFocused.focusSearch(View.FOCUS_RIGHT);
                                if (newfocus != null)
                                    newfocus.requestFocus();

                            } else if (holder.clockSetting.hasFocus()) {
                                Log.i(TAG,
                                        "dispatchKeyEvent() TAB key is first list item");
                                am.playSoundEffect(AudioManager.FX_KEY_CLICK);
                                View newfocus = viewFocused.focusSearch(View.FOCUS_FORWARD);
                                if (newfocus != null)
                                    newfocus.requestFocus();
                            }
                        }
                        // 1 is returned even when neither sub-view held focus or the focus search
                        // found no target.
                        isConsumed = 1;
                    }
                }
            }
        }
        return isConsumed;
    }
    /**
     * Reads the adapter's chosen position before super.onPause so that onResume can restore it.
     * Any open popup from the custom action bar, which was created in onStart, is dismissed.
     */
    @Override
    public void onPause() {
        if (mAdapter != null) {
            mChoosePosition = mAdapter.getChoosePosition();
        }
        super.onPause();

        final PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();

        if (mPopUpMenu != null) {
            mPopUpMenu.dismiss();
        }
    }

    /**
     * Unregisters the backend callbacks and the broadcast receiver, recycles the adapter and view
     * trees, and drops references to views, lists and handlers. The whole cleanup is skipped when
     * mContext is already null.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        if(mContext != null){
            if(BManagerConnectionService.mBackendService != null){
                BManagerConnectionService.mBackendService
                        .unRegisterClockInstallResultReceiver();
              BManagerConnectionService.mBackendService
                        .unRegisterClockSetIdleWidgetReceiver();
            }
            // Matches the registerReceiver call in onCreateView.
            mContext.unregisterReceiver(mReceiver);

            if(mAdapter != null){
                mAdapter.recycle();
                mAdapter = null;
            }

            if(idleClockImage != null){
                idleClockImage.setImageDrawable(null);
                idleClockImage = null;
            }

            if (idleClockName != null) {
                idleClockName = null;
            }

            if(idleClockSetting != null){
                idleClockSetting = null;
            }

            if(idleClockBtn != null){
                idleClockBtn = null;
            }

            if(idleClockDivider != null){
                idleClockDivider = null;
            }

            if(mList != null){
                mList = null;
            }

            // The dialog's views are recycled only when it is still showing at destroy time.
            if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
                mDataCheckdialog.dismiss();
                RecycleUtils.recursiveRecycle(mDataCheckdialog.getWindow().getDecorView());
            }

            if(mRootView != null){
                mRootView = null;
            }

            if (mIdleClockPakageName != null) {
                mIdleClockPakageName = null;
            }
            if (mFragment != null) {
                mFragment = null;
            }

            // Clearing empties the shared static list object itself, so any other holder of that
            // same object, such as GMSecondLevelActivity.mClockList if it was not reassigned, also
            // sees an empty list.
            if(iClockList != null){
                iClockList.clear();
                iClockList = null;
            }

            if(mOnKeyListener != null){
                mOnKeyListener = null;
            }

            if(mHandler != null){
                mHandler = null;
            }

            if(!Utilities.isTablet()){
                RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            }

            if(mContext != null){
                mContext = null;
            }

            System.gc();
        }
    }

    /**
     * Applies results from the uninstall and set-idle-clock screens to iClockList and
     * mIdleClockPosition. The header refresh is deferred to mHandler through MSG_SET_IDLE_CLOCK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CLOCK_UNINSTALL:
                if (resultCode == Activity.RESULT_OK) {
                    iClockList = new ArrayList<ClocksInfo>();
                    // The list is replaced by the parcelled result, which is null when the extra
                    // is absent.
                    iClockList = data.getParcelableArrayListExtra("clocks_uninstall_done");

                    if (iClockList != null) {

                        // If several returned entries are marked shown, the last one becomes the
                        // idle index.
                        for (int i = 0; i < iClockList.size(); i++) {

                            if (iClockList.get(i).getShownState()) {
                                setIdleClockPosition(i);
                            }
                        }
                    } else {
                        Log.i(TAG, "iClockList is null");
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_IDLE_CLOCK;
                    mHandler.sendMessage(msg);
                }
                break;

            case CLOCK_SET_IDLE_CLOCK:
                if (resultCode == Activity.RESULT_OK) {
                    if (iClockList != null) {
                        // Despite its key name, this extra carries an int index into iClockList;
                        // -1 is returned when the extra is absent.
                        int newIdleClockPosition = data.getIntExtra("new_idle_clock_image_name", -1);
                        Log.d(TAG, "onActivityResult() newIdleClockPosition = " + newIdleClockPosition);

                        // The old flag is cleared before the new one is set, so when both indexes
                        // are equal the clock stays marked as shown.
                        iClockList.get(mIdleClockPosition).setShownState(false);
                        iClockList.get(newIdleClockPosition).setShownState(true);
                        Log.d(TAG, "onActivityResult() before mIdleClockPosition = " + mIdleClockPosition);
                        mIdleClockPosition = newIdleClockPosition;
                        Log.d(TAG, "onActivityResult() after mIdleClockPosition = " + mIdleClockPosition);

                        Message msg = Message.obtain();
                        msg.what = MSG_SET_IDLE_CLOCK;
                        mHandler.sendMessage(msg);

                    } else {
                        Log.i(TAG, "iClockList is null");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on mHandler after onClockInstallResultReceived has added and sorted the new clock. The
     * adapter gets the updated list, initRadioButton recomputes the flags because the sort may
     * have moved the idle clock, and on phones the menu is invalidated so the uninstall item
     * reflects isUninstallState.
     */
    private void handleClockInstallResult()
    {
        Log.d(TAG, "handleClockInstallResult() -- ");
        mAdapter.updateClockIconsList(iClockList);
        initRadioButton();
        mAdapter.notifyDataSetChanged();
        if (!Utilities.isTablet()) {
            mContext.invalidateOptionsMenu();
        }
        Toast.makeText(mContext, R.string.watchapp_installed, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the idle clock's image and name in the header and decides whether to offer its
     * settings. It needs mIdleClockPosition to be a valid index into iClockList.
     */
    void handleSetNewIdleClock() {

        String newIdleClockImageName = iClockList.get(mIdleClockPosition).getImageName();
        String newidleClock = iClockList.get(mIdleClockPosition).getName();

        Log.d(TAG, "handleSetNewIdleClock() newidleClock = " + newidleClock);

        idleClockImage.setImageDrawable(getIdleClockImage(newIdleClockImageName));
        idleClockName.setText(newidleClock);

        boolean isShowClockSetting = true;
        // Only clocks that declare a pre-check condition have their settings file checked; every
        // other clock keeps isShowClockSetting true.
        if(iClockList.get(mIdleClockPosition).getPreCheckSettingCondition()) {
            SettingsPreCheckSettingCondition mChecker = new SettingsPreCheckSettingCondition(mContext);
            isShowClockSetting = mChecker.getResultParsingMotherConditionOfSetting(iClockList.get(mIdleClockPosition).getSettingFileName(), "ClockSetting");
        }

        // The literal string "null" marks a clock without a settings file. For example, a clock
        // whose settings file name is "null" hides the icon and divider even when the pre-check
        // passed.
        if(!"null".equals(iClockList.get(mIdleClockPosition).getSettingFileName()) && isShowClockSetting) {

            idleClockDivider.setVisibility(View.VISIBLE);
            idleClockSetting.setVisibility(View.VISIBLE);

            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.VISIBLE);
                // The listener captures the index at this moment and reads iClockList only when
                // clicked, so a later re-sort can make it open a different clock's settings.
                idleClockBtn.setOnClickListener(new clockIdleSettingClickListener(mContext, mIdleClockPosition));

            } else {
                idleClockSetting.setOnClickListener(new clockIdleSettingClickListener(mContext, mIdleClockPosition));
            }

        } else {
            if (Utilities.isTablet()) {
                idleClockBtn.setVisibility(View.GONE);
            }
            idleClockSetting.setVisibility(View.GONE);
            idleClockDivider.setVisibility(View.GONE);
        }

        // Refreshes the existing adapter, or creates and binds one when none exists yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
            mList.setAdapter(mAdapter);
        }
    }

    /**
     * Handles an idle-clock change made on the watch. It rereads the XML, finds the reported
     * package in the sorted list, makes that row the only checked one, refreshes the header and
     * binds a new adapter.
     */
    private void handleSetNewIdleClockWidget() {

        Log.d(TAG, "handleSetNewIdleClockWidget() :: mIdleClockPakageName : " +mIdleClockPakageName
                + ", mIdleClockPosition : " + mIdleClockPosition);

        int oldIdleClockpostion = mIdleClockPosition;
        int newIdleClockPostion = -1;

        try {
            // Rereading makes the list reflect the file, but readXML may also move
            // mIdleClockPosition.
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Puts back the index from before the reread, so the comparison below is made against what
        // the screen was showing.
        if (oldIdleClockpostion != mIdleClockPosition) {
            mIdleClockPosition = oldIdleClockpostion;
        }

        // The first entry whose package matches is used; a null package name matches nothing.
        for (int i = 0; i < iClockList.size(); i++) {
            if (iClockList.get(i).getPackageName().equals(mIdleClockPakageName)) {
                newIdleClockPostion = i;
                break;
            }
        }

        // When the package is not in the list, no flags, header or adapter are changed.
        if (newIdleClockPostion < 0) {
            /* Could not find the new clock index */
            Log.wtf(TAG, "Could not locate new clock index");
        } else {
            /* Found the new clock index */

            if (newIdleClockPostion != mIdleClockPosition) {
                Log.d(TAG, "handleSetNewIdleClockWidget(), newIdleClockPosition : " + newIdleClockPostion
                        + ", mIdleClockPosition : " + mIdleClockPosition);
                mIdleClockPosition = newIdleClockPostion;

                // This relies on isChecked having an entry for every index of the reread list, as
                // initRadioButton builds it.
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

            // The same header and settings update as in handleSetNewIdleClock, except that a new
            // adapter is bound at the end instead of the existing one being notified.
            String newIdleClockImageName = iClockList.get(mIdleClockPosition).getImageName();
            String newidleClock = iClockList.get(mIdleClockPosition).getName();

            Log.d(TAG, "handleSetNewIdleClockWidget() newidleClock = " + newidleClock);

            idleClockImage.setImageDrawable(getIdleClockImage(newIdleClockImageName));
            idleClockName.setText(newidleClock);

            boolean isShowClockSetting = true;
            if(iClockList.get(mIdleClockPosition).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition mChecker = new SettingsPreCheckSettingCondition(mContext);
                isShowClockSetting = mChecker.getResultParsingMotherConditionOfSetting(iClockList.get(mIdleClockPosition).getSettingFileName(), "ClockSetting");
            }

            if (!"null".equals(iClockList.get(mIdleClockPosition).getSettingFileName()) && isShowClockSetting) {
                idleClockDivider.setVisibility(View.VISIBLE);
                idleClockSetting.setVisibility(View.VISIBLE);
                if (Utilities.isTablet()) {
                    idleClockBtn.setVisibility(View.VISIBLE);
                    idleClockBtn.setOnClickListener(new clockIdleSettingClickListener(mContext, mIdleClockPosition));
                } else {
                    idleClockSetting.setOnClickListener(new clockIdleSettingClickListener(mContext, mIdleClockPosition));
                }

            } else {
                if (Utilities.isTablet()) {
                    idleClockBtn.setVisibility(View.GONE);
                }
                idleClockSetting.setVisibility(View.GONE);
                idleClockDivider.setVisibility(View.GONE);
            }
            mAdapter = new ClocksAdapter(mContext, mFragment, iClockList, isChecked);
            mList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clocks, menu);
    }

    /**
     * Shows the uninstall item in the action bar when there is room and with its text in
     * landscape, and always in portrait. It is enabled, checkable and given the active icon only
     * when isUninstallState is true.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem removeItem = menu.findItem(R.id.menu_clocks_uninstall);

        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }else{
            removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        removeItem.setEnabled(isUninstallState);
        removeItem.setCheckable(isUninstallState);

        if(isUninstallState){
            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
        }else{
            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
        }
    }

    /**
     * Up navigates back. Uninstall opens GMSecondLevelActivity, which hosts the ClocksUninstall
     * screen named in the MENU extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;

            case R.id.menu_clocks_uninstall:
                // The list is handed over through a static field rather than the intent, so the
                // uninstall screen works on the same list object.
                GMSecondLevelActivity.mClockList = iClockList;
                Intent menuIntent = new Intent(mContext, GMSecondLevelActivity.class);
                menuIntent.putExtra("MENU", ClocksUninstall.class.getName());
                mContext.startActivity(menuIntent);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receiver of the capability list completion broadcast; reloads the clock list.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "mReceiver action - " + intent.getAction());

            if (intent.getAction().equals("com.sec.android.app.MGR_CAPABILITYLIST_COMPLETION")) {
                // Calling onResume directly reloads the file, the flags and the adapter once the
                // capability list is complete.
                onResume();
            }
        }
    };

    /**
     * Stores the package reported by the watch and then posts a message. The handler reads the
     * field only when the message runs, so a second callback arriving before that overwrites the
     * first package.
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
     * A successful install with a non-null clock is added to the shared list and sorted on the
     * calling thread; the view update is posted to mHandler. Failed installs and null clocks are
     * ignored.
     */
    @Override
    public void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo)
    {
        if ( isInstalled && clockInfo != null )
        {
            iClockList.add(clockInfo);
            Collections.sort(iClockList, myComparator);

            isUninstallState = true;
            Log.d(TAG, "onClockInstallResultReceived() clocklist size = " + iClockList.size());
            Message msg = Message.obtain();
            msg.what = MSG_CLOCK_INSTALLED;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment only through a weak reference so that queued messages do not keep it
     * alive. Each of the three message codes is checked separately and maps to one handle method.
     */
    private static class ClocksHandler extends Handler {
        private WeakReference<Clocks> mActivity;

        public ClocksHandler(Clocks activity) {
            mActivity = new WeakReference<Clocks>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the fragment has already been collected, the message is dropped.
            Clocks theActivity = mActivity.get();
            if (theActivity != null) {
                if(msg.what == MSG_SET_IDLE_CLOCK){
                    Log.i(TAG, "Received set idle clock message, update UI");
                    theActivity.handleSetNewIdleClock();
                }
                if(msg.what == MSG_SET_IDLE_CLOCK_WIDGET){
                    Log.i(TAG, "Received set idle clock message from Watch, update UI");
                    theActivity.handleSetNewIdleClockWidget();
                }
                if(msg.what == MSG_CLOCK_INSTALLED) {
                    Log.i(TAG, "Received set idle clock message from Watch, update UI");
                    theActivity.handleClockInstallResult();
                }
            }
        }
    }

    /**
     * Sets isUninstallState to true when any clock is not preloaded. With an empty list the loop
     * never runs and the previous value of the flag is kept. On phones the menu is then
     * invalidated so onPrepareOptionsMenu picks up the new state.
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
        if(!Utilities.isTablet()) {
            mContext.invalidateOptionsMenu();
        }
    }

    /**
     * Has no range check; callers pass either an index into iClockList or -1.
     */
    public void setIdleClockPosition(int position) {
        mIdleClockPosition = position;
    }

    /**
     * When no saved clock was marked shown, this makes the fallback package the idle clock
     * locally, on the watch through sendClockChangeOrder, and in the file through saveXML.
     */
    private void checkIdleClockData() {
        Log.d(TAG, "checkIdleClockData() -- ");

        if (mIdleClockPosition == -1) {
            Log.e(TAG, "checkIdleClockData() - Idle Clock is NULL");

            // The loop does not break, so every entry with the fallback package is marked, and the
            // last match sets the index.
            for (int i = 0; i < iClockList.size(); i++) {
                if (IDLE_CLOCK.equals(iClockList.get(i).getPackageName())) {

                    setIdleClockPosition(i);
                    iClockList.get(mIdleClockPosition).setShownState(true);

                    BManagerConnectionService.mBackendService.sendClockChangeOrder(iClockList.get(
                            mIdleClockPosition).getPackageName());

                    try {
                        saveXML();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu apply the show-as-action mode for the new
     * orientation; tablets skip it because they have no options menu here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!Utilities.isTablet())
        {
        mContext.invalidateOptionsMenu();
        }
    }

    /**
     * Waits for the global capability flag to clear and then dismisses the progress dialog. The
     * constructor does its setup on the creating thread, while run does the waiting on the new
     * thread.
     */
    class capabilityThread extends Thread {
        ManagerProviderService mBackendService = null;

        public capabilityThread(ManagerProviderService mBackendService) {

            this.mBackendService = mBackendService;
           // Being a daemon thread, it does not keep the process alive while it waits.
           setDaemon(true);
            mDataCheckdialog.show();

            if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                mTimeoutHandler.removeMessages(0);
            }
            // Any pending timeout is dropped and a new what-0 message is queued for 10000 ms. If
            // the flag is still set by then, BHandler clears it, which ends the wait loop in run.
            mTimeoutHandler.sendEmptyMessageDelayed(0, 10000); /* 10 seconds time out */

        }

        @Override
        public void run() {
            try{
                // When the exchange is still flagged as running, the thread waits one second
                // before it starts polling the flag.
                if(GMMainFragmentActivity.isCapabilityState) {
                    Log.d(TAG, "Sleep required..");
                    Thread.sleep(1000);
                }

                Log.i(TAG, "CLOCK capabilityThread...");

                // Polls without sleeping until the flag is cleared, either by other code or by the
                // BHandler timeout.
                while(GMMainFragmentActivity.isCapabilityState)
                {
                    if(!GMMainFragmentActivity.isCapabilityState) {

                        if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                            mTimeoutHandler.removeMessages(0);
                        }
                        break;
                    }
                }

                Log.i(TAG, "CLOCK isCapabilityState : "+GMMainFragmentActivity.isCapabilityState);

                mDataCheckdialog.dismiss();

                if(isAlive()){
                    interrupt();
                }


            } catch(InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Timeout handler used by capabilityThread, with message what 0 and a 10-second delay.
     */
    private final  BHandler mTimeoutHandler =  new BHandler(this);
    private static class BHandler extends Handler
    {
        private final WeakReference<Clocks> mActivity;

        public BHandler(Clocks aactivity) {
            mActivity = new WeakReference<Clocks>(aactivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Clocks ActivityState = mActivity.get();
            if (ActivityState != null) {
                Log.w(TAG, "mTimeoutHandler ..");
                // Acts only while the dialog is still showing: it clears the global capability
                // flag, which also ends capabilityThread's loop, and dismisses the dialog.
                if(ActivityState.mDataCheckdialog != null &&
                        ActivityState.mDataCheckdialog.isShowing()) {
                    Log.e(TAG, "CLOCK TIME OUT!");
                    GMMainFragmentActivity.isCapabilityState = false;
                    ActivityState.mDataCheckdialog.dismiss();
                }
            }
        }
    };

    /**
     * Opens the settings screen of the clock at a fixed list index, reading that clock's name,
     * settings file, image, shown flag and preload flag at click time.
     */
    private class clockIdleSettingClickListener implements View.OnClickListener {
        private final int mPosition;
        private final Context mContext;

        public clockIdleSettingClickListener(final Context context, int listPosition) {
            mContext = context;
            mPosition = listPosition;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "clockIdleSettingClickListener() -- " + mPosition);
            // The values come from iClockList as it is at click time, not as it was when the
            // listener was created; the constant true is passed to SettingsTypeDecision with them
            // before startSetting runs.
            SettingsTypeDecision mSetting = new SettingsTypeDecision(iClockList.get(mPosition).getName(),
                    iClockList.get(mPosition).getSettingFileName(),
                    iClockList.get(mPosition).getImageName(),
                    iClockList.get(mPosition).getShownState(),
                    iClockList.get(mPosition).getPreloadState(),
                    true, mContext);
            mSetting.startSetting();
        }
    }
}
