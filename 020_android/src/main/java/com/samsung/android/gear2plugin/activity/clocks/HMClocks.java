/*
 * Shows the clock faces installed on a connected wearable as a selectable list, with a preview of
 * the current idle clock drawn over the home background. onStart pulls the clock list and
 * background settings from the HostManagerInterface singleton, sorts the clocks into function,
 * style and other groups, and registers a ClockChangeHandler for updates sent by the wearable;
 * onResume then builds a fresh HMClocksAdapter from that state and marks the shown clock. Pressing
 * Enter on a row sends the whole list back to the wearable, while the handler applies incoming
 * clock, preview image and background changes. mClocksSetupList, mIsCheckedList and
 * mIdleClockPosition are matched by index, so initRadioButton runs again after every re-sort.
 * onStop drops the listeners unless setSettingLaunching was called just before leaving, and
 * onDestroy always drops them.
 */
package com.samsung.android.gear2plugin.activity.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.activity.homebackground.HomeBGSettings;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HMClocks extends BaseFragment {
    private static final String TAG = HMClocks.class.getSimpleName();

    /**
     * When true, a preloaded clock with a setting file gets a preview captured by the wearable
     * instead of a stored image, and onDestroy sends a finish message for each function clock;
     * nothing in this class changes it.
     */
    private static boolean FEATURE_PREVIEW_CAPTURE_ON_CLOCKLIST = true;

    private ArrayList<ClocksSetup> mClocksSetupList = null;// List to hold clock items
    /**
     * Filled in onStart with the package names of clocks whose group is "function";
     * requestClockSettingFinished sends one message per entry when the fragment is destroyed.
     */
    private ArrayList<String> mFunctionClocksPkgNames = null;// List to hold Function Clocks PkgNames
    private ListView mClocksListView;
    ImageView mIdleClockImage;
    ImageView mIdleClockSetting;
    /**
     * Index into the sorted mClocksSetupList of the clock whose shown state is true; -1 until
     * initRadioButton finds one.
     */
    private int mIdleClockPosition = -1;// Current/New Idle clock position.
    /**
     * Row saved from the adapter in onPause and restored with setSelectionFromTop in onResume, so
     * the list position survives a pause.
     */
    private int mChoosePosition = -1;
    /**
     * Parallel to mClocksSetupList: entry i is true when clock i is shown on the wearable; rebuilt
     * by initRadioButton and handed to the adapter.
     */
    private ArrayList<Boolean> mIsCheckedList;// List to hold checked clock items
    /**
     * Package of the clock picked with the Enter key; sent to the wearable together with the
     * updated list.
     */
    private String mIdleClockPakageName;
    private HMClocksAdapter mClocksAdapter;// Adapter for list to display clock items
    public SettingsSetup mSettingsSetup;

    /**
     * Read by initWallpaperImage: 0 draws value as a colour, 1 loads value as a wallpaper image, 2
     * loads the fixed file "cropped_image.jpg"; -1 until settings are loaded.
     */
    private int mBGMode = -1;// Home background mode
    /**
     * For mode 0 a hex colour without the leading '#', for mode 1 a wallpaper name, for mode 2
     * "cropped_image.jpg".
     */
    private String mBGValue = null;// Current background value

    private HomeBGSettings mHomeBGSettings = new HomeBGSettings();
    /**
     * Created in onStart when null and registered in three listener slots; reused across starts
     * when onStop kept it.
     */
    private ClockChangeHandler mClockChangeHandler = null;
    /**
     * Tablet-only container that holds the activity's shared menu layout while this fragment is
     * started.
     */
    private RelativeLayout rootview;

    /**
     * Progress dialog shown while a preview capture is pending; reused when it already exists, and
     * set to null when a response or the timeout dismisses it.
     */
    private Dialog mDataCheckdialog;
    /**
     * Posts mRunnable as a timeout for the preview request; replaced on every request.
     */
    private Handler checkboxEnabler;
    private Runnable mRunnable;// Runnable run when requesting preview image from wearable

    /**
     * One-shot flag: the next onStop keeps the wearable listeners registered and resets it to
     * false.
     */
    private boolean mIsSettingLaunching = false;// Set flag which denotes user going to Setting

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; every view is looked up later through the activity, so the
        // layout must be attached before onStart runs.
        View v = inflater.inflate(R.layout.activity_clocks, container, false);
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG,"onStop()::mIsSettingLaunching = " + mIsSettingLaunching);
        // When the user is heading to clock settings the listeners stay registered, so messages
        // from the wearable still reach the handler while this fragment is stopped.
        if(!mIsSettingLaunching){
            HostManagerInterface.getInstance().setClockSetupListener(null);
            HostManagerInterface.getInstance().setClockSettingsMainListener(null);
            HostManagerInterface.getInstance().setWallpaperChangeListener(null);
            mClockChangeHandler = null;
        } else {
            Log.d(TAG, "User went to clock_setting...");
            mIsSettingLaunching = false;
        }
        // The menu layout added in onStart is taken out again here, because a View can only have
        // one parent and the next onStart adds it again.
        if (Utilities.isTablet()) {
            if (null != rootview) {
                ((HMMainFragmentActivity) getActivity()).closePopupMenu();
                rootview.removeAllViews();
            }
        }
    }

    @Override
    public void onStart() {
        // Set before super.onStart() so it is in place when the base class starts.
        if(!Utilities.isTablet()){
            setSecondDepth(true);
        }
        super.onStart();
        Log.d(TAG, "CLOCK::onStart()");
        if (Utilities.isTablet()) {
            // The shared static menuLayout is attached to the dummy background and aligned to the
            // right; tapping the background hides the popup menu.
            rootview = (RelativeLayout)getActivity().findViewById(R.id.background_dummy);
            rootview.addView(HMMainFragmentActivity.menuLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            HMMainFragmentActivity.menuLayout.setLayoutParams(params);
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            });
        }

        mIdleClockImage = (ImageView)getActivity().findViewById(R.id.clocks_idle_clock_image);
        //To check HostManager is running.
        if(HostManagerInterface.getInstance() == null){
            // No HostManager instance means nothing can be loaded, so the activity finishes and no
            // listener is registered.
            getActivity().finish();
            return;
        }else {
            // Get whole installed clock list from wearable.
            mClocksSetupList = HostManagerInterface.getInstance().getClocksSetup(null);
            mFunctionClocksPkgNames = null;
            // Recreated on each start so that repeated starts do not append the same package names
            // again.
            mFunctionClocksPkgNames = new ArrayList<String>();
            if (mClocksSetupList != null) {
                for (ClocksSetup clockItem : mClocksSetupList) {
                    if (clockItem != null) {
                        if(clockItem.getGroup() != null){
                            // The group is checked for null first, so clocks without a group never
                            // count as function clocks.
                            if(clockItem.getGroup().equals("function")){
                                String pkgName = clockItem.getPacakgename();
                                mFunctionClocksPkgNames.add(pkgName);
                            }
                        }
                    }
                }
            }
            Log.d(TAG,"onStart() mFunctionClocksPkgNames.size() " + ((mFunctionClocksPkgNames != null) ? mFunctionClocksPkgNames.size():"Null"));

            //Finish if clock list is empty.
            if(mClocksSetupList != null && !mClocksSetupList.isEmpty()){
                // Sort whole clock list item in function, style and other groups.
                mClocksSetupList = sortClockList(mClocksSetupList);
                // Set listener for changing idle clock when change idle clock from wearable.
                if (mClockChangeHandler == null) {
                    // The WeakReference inside lets the handler outlive this fragment without
                    // keeping it alive.
                    mClockChangeHandler = new ClockChangeHandler(this);
                }
                // One handler instance serves all three listener slots; handleMessage tells the
                // messages apart by msg.what.
                HostManagerInterface.getInstance().setClockSetupListener(mClockChangeHandler);
                HostManagerInterface.getInstance().setClockSettingsMainListener(mClockChangeHandler);
                HostManagerInterface.getInstance().setWallpaperChangeListener(mClockChangeHandler);
                mClocksListView = (ListView) getActivity().findViewById(R.id.clocks_listview);
                // Get home background settings from wearable.
                mSettingsSetup = HostManagerInterface.getInstance().getSettingsSetup(null);
                if(mSettingsSetup != null && mHomeBGSettings != null) {
                    Log.d(TAG,"loadSetting()");
                    //Load home background settings: mode, data and background color.
                    mHomeBGSettings.setHomeBGSettings(mSettingsSetup.getBGMode(), mSettingsSetup.getBGData(), mSettingsSetup.getBGColor());
                    mBGMode = mHomeBGSettings.getHomeBGMode();
                    mBGValue = null;
                    // Picks the value matching the mode; for example mode 0 with colour "FF0000"
                    // gives mBGValue "FF0000", which initWallpaperImage draws as "#FF0000".
                    // initWallpaperImage also records the pair through setRecentModeValue.
                    if(mBGMode == 0) {
                        mBGValue = mHomeBGSettings.getHomeBGColor();
                    } else if(mBGMode == 1) {
                        mBGValue = mHomeBGSettings.getHomeBGWallpaper();
                    } else if(mBGMode == 2) {
                        mBGValue = "cropped_image.jpg";
                    }
                    //To initialize home background settings.
                    initWallpaperImage(mIdleClockImage, mBGMode, mBGValue);
                }
            }else{
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        //Finish if clock list is empty.
        if(mClocksSetupList != null && !mClocksSetupList.isEmpty()){

            // The old adapter is destroyed before it is replaced, so each resume builds a fresh
            // adapter over the current list and background.
            if(mClocksAdapter != null){
                mClocksAdapter.destroyAdapter();
                mClocksAdapter = null;
            }
            // On the first resume mIsCheckedList is still null; initRadioButton below fills it and
            // passes it on through updateClockRadioBtnList.
            mClocksAdapter = new HMClocksAdapter(this, getActivity(), R.layout.clocks_listview_items, mClocksSetupList, mIsCheckedList, mBGMode, mBGValue);
            // Must follow the adapter's creation, since setListItemIconBG only logs an error when
            // no adapter exists.
            setListItemIconBG(mBGMode, mBGValue);

            if(mClocksAdapter!= null) {

                mClocksListView = (ListView) getActivity().findViewById(R.id.clocks_listview);
                // A layout without the list view cannot show anything, so the activity finishes.
                if(mClocksListView == null){
                    getActivity().finish();
                    return;
                }
                mClocksListView.setAdapter(mClocksAdapter);
                mClocksListView.setOnKeyListener(mOnKeyListener);
                mClocksListView.setItemsCanFocus(true);
            }
            // Restores the row saved in onPause. initRadioButton runs next to mark the shown
            // clock, then checkUninstallState, which reads the new adapter's count of clocks that
            // are not preloaded.
            if(mClocksAdapter != null && mChoosePosition != -1) {
                mClocksListView.setSelectionFromTop(mChoosePosition, 0);
            }
            // Initialize checked state of clock items.
            initRadioButton();
            // To check "Uninstall" button needs to be enabled or not.
            checkUninstallState();
        }else{
            // Reached when onStart found no clocks; that path has already called finish, and this
            // call repeats it.
            Log.d(TAG, "onResume() mClocksSetupList == null");
            getActivity().finish();
        }
    }

    @Override
    public void onPause(){
        Log.d(TAG, "onPause()");
        if(mClocksAdapter != null){
            // Remembers the adapter's chosen row for the next onResume.
            mChoosePosition = mClocksAdapter.getChoosePosition();
        }

        // The dialog is dismissed so it does not outlive the visible window; the object itself is
        // kept and reused by the next request.
        if (mDataCheckdialog != null) {
            if (mDataCheckdialog.isShowing()) {
                mDataCheckdialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "CLOCK::onDestroy()");
        // Sends one finish message for each function clock package collected in onStart.
        if(FEATURE_PREVIEW_CAPTURE_ON_CLOCKLIST){
            // Notify wearable that clock setting is finished for function clocks.
            requestClockSettingFinished();
        }

        // Set listeners to NULL.
        if (HostManagerInterface.getInstance() != null) {
            // All four listener slots are cleared here, including the uninstall handler, whatever
            // mIsSettingLaunching says.
            HostManagerInterface.getInstance().setUninstallHandler(null);
            HostManagerInterface.getInstance().setClockSetupListener(null);
            HostManagerInterface.getInstance().setClockSettingsMainListener(null);
            HostManagerInterface.getInstance().setWallpaperChangeListener(null);
        }
        mClockChangeHandler = null;

        // Views, adapter and lists are released so the fragment holds no references to them after
        // destruction.
        if (null != mClocksListView) {
            mClocksListView.setAdapter(null);
            mClocksListView.setOnKeyListener(null);
            mClocksListView = null;
        }
        if (null != mIdleClockImage) {
            mIdleClockImage.setImageDrawable(null);
            mIdleClockImage = null;
        }
        if (null != mIdleClockSetting) {
            mIdleClockSetting.setImageDrawable(null);
            mIdleClockSetting = null;
        }
        if (null != mClocksAdapter) {
            mClocksAdapter.destroyAdapter();
            mClocksAdapter = null;
        }
        if (null != mClocksSetupList) {
            mClocksSetupList.clear();
            mClocksSetupList = null;
        }
        if (null != mIsCheckedList) {
            mIsCheckedList.clear();
            mIsCheckedList = null;
        }
        if (null != mHomeBGSettings) {
            mHomeBGSettings = null;
        }
        if (null != mSettingsSetup) {
            mSettingsSetup = null;
        }

        // Only a hint to the VM to collect the released objects.
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and reattaching tears down and rebuilds the view, so onCreateView, onStart and
        // onResume run again under the new configuration; commitAllowingStateLoss lets this commit
        // even after state has been saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();

    }

    /**
     * Initialize selected, preloaded and notPreloaded clock items.
     */
    private void initRadioButton() {
        Log.d(TAG, "initRadioButton() -- ");
        // Add Idle clock image
        if (mIsCheckedList == null) {
            // The list is reused when present, and cleared so that its size always matches
            // mClocksSetupList.
            mIsCheckedList = new ArrayList<Boolean>();
        } else {
            mIsCheckedList.clear();
        }
        // One Boolean per clock; for example shown states [false, true, false] give [false, true,
        // false] and mIdleClockPosition 1. If several clocks are shown, all are checked and the
        // last one becomes the idle position.
        int i;
        for (i = 0; i < mClocksSetupList.size(); i++) {
            ClocksSetup clockInfo = mClocksSetupList.get(i);
            if (clockInfo.getShownState()) {
                // Set current item to Idle clock position.
                setIdleClockPosition(i);
                Log.d(TAG, "initRadioButton() :: mIdleClockPosition = " + mIdleClockPosition);
                mIsCheckedList.add(true);
            } else {
                mIsCheckedList.add(false);
            }
        }
        // Stays -1 only when no clock reported a shown state on the first pass; the idle image is
        // then left unchanged.
        if (mIdleClockPosition == -1) {
            Log.e(TAG, "Error case: No Idle clock");
        } else {
            // A preloaded clock whose setting file name is not the literal string "null" gets a
            // live preview from the wearable; any other clock uses its stored image.
            // getSettingFileName must not return null here.
            if ((mClocksSetupList.get(mIdleClockPosition).getSettingFileName().equals("null") == false) &&
                    (mClocksSetupList.get(mIdleClockPosition).getPreloadClock() == true)) {
                requestPreviewImage(getIdleClockPackageName());
            } else {
                // Read selected clock info and updating on UI.
                handleSetNewIdleClock();
            }
        }
        // The adapter receives the new checked states last, after the idle image request or update
        // has been started.
        mClocksAdapter.updateClockRadioBtnList(mIsCheckedList);
    }

    /**
     * Set the idle clock position.
     *
     * @param pos
     *            Position to set.
     */
    public void setIdleClockPosition(int pos) {
        mIdleClockPosition = pos;
    }

    /**
     * Update idle clock image with the clock at the idle clock position.
     */
    public void handleSetNewIdleClock() {
        // Reads the clock at mIdleClockPosition, so callers must set a position inside the list
        // first.
        if (mClocksSetupList != null) {
            ClocksSetup clockInfo = mClocksSetupList.get(mIdleClockPosition);
            if (clockInfo != null) {
                String newIdleClockImageName = clockInfo.getClockImageName();
                String newidleClock = clockInfo.getClockName();
                Log.d(TAG,"handleSetNewIdleClock() newidleClock = " + newidleClock);
                Drawable drawble = getIdleClockImage(newIdleClockImageName);
                // When no image bytes are found the previous preview stays in place.
                if (null != drawble) {
                    mIdleClockImage.setImageDrawable(drawble);
                }
            }
        }
        // Redraws the rows so the radio buttons reflect the new idle clock.
        if (mClocksAdapter != null) {
            mClocksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * To get idle clock image
     * @param clockImageName of the idle clock.
     * @return Drawable Image of the idle clock image.
     */
    private Drawable getIdleClockImage(String clockImageName) {
        Drawable drawable = null;
        byte[] imgData = null;
        String imgFileName = clockImageName;
        // The image is looked up by file name through HostManagerInterface; null bytes give a null
        // drawable.
        imgData = HostManagerInterface.getInstance().getImageByteArray(imgFileName);
        if (null == imgData) {
            drawable = null;
        } else {
            drawable = getDrawableFromBytearray(getActivity(), imgData);
            Log.d(TAG, "getIdleClockImage() imgFileName = " + imgFileName + ", imgData length = " + imgData.length);
        }
        return drawable;
    }

    /**
     * Decode image bytes into a drawable.
     * @param context
     * @param imgData
     * @return Drawable, or null if imgData is null
     */
    private Drawable getDrawableFromBytearray(Context context, byte[] imgData) {
        Drawable drawble = null;
        if (imgData == null) {
            drawble = null;
        } else {
            // BitmapFactory returns null for bytes it cannot decode, and the result is still
            // wrapped, so undecodable data gives an empty BitmapDrawable rather than null.
            Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            BitmapDrawable drawble1 = new BitmapDrawable(context.getResources(), bm);
            drawble = drawble1;
        }
        return drawble;
    }

    /**
     * Lets a hardware Enter key choose the focused row as the idle clock.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                if (mClocksAdapter != null) {
                    // Only the key code is checked, not the action, so Enter runs this for both
                    // key down and key up; on the second pass the row is already checked, so
                    // nothing is sent twice.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        int curItem = mClocksListView.getSelectedItemPosition();
                        // Pressing Enter on the row that is already checked is consumed without
                        // changes.
                        if (!mIsCheckedList.get(curItem)) {
                            // Exactly one row ends up checked, and the shown states in the clock
                            // list are updated in step with mIsCheckedList. The whole list and the
                            // chosen package are then sent to the wearable.
                            for (int i = 0; i < mClocksSetupList.size(); i++) {
                                if (i == curItem) {
                                    mIsCheckedList.set(i, true);
                                    mClocksSetupList.get(i).setShownState(true);
                                    mIdleClockPakageName = mClocksSetupList.get(i)
                                        .getPacakgename();
                                    setIdleClockPosition(i);
                                } else {
                                    mIsCheckedList.set(i, false);
                                    mClocksSetupList.get(i).setShownState(false);
                                }
                            }
                            //Send selected clock info to wearable.
                            HostManagerInterface.getInstance().setClocksSetup(null, mClocksSetupList, mIdleClockPakageName);
                            // Redraws the rows; the idle preview image is not redrawn in this
                            // listener.
                            mClocksAdapter.notifyDataSetChanged();
                        }
                        // Enter is consumed whenever an adapter exists; other keys return false so
                        // the list handles them as usual.
                        return true;
                    }
                }
                return false;
            }
        };

    /**
     * To set or update state for UNINSTALL button
     */
    private void checkUninstallState() {
        Log.d(TAG, "checkUninstallState()");
        if (mClocksAdapter != null) {
            // Button 0 is the uninstall button added disabled by customizeActionBar; it is enabled
            // only when at least one clock is not preloaded, and otherwise the buttons are removed
            // (tablets use removeActionBarButtons, phones removeAllActionBarButtons).
            if (mClocksAdapter.getNotPreloadCount() > 0) {
                mActionBarHelper.enableActionBarButton(0);
            } else {
                if (Utilities.isTablet()) {
                    mActionBarHelper.removeActionBarButtons();
                } else {
                    mActionBarHelper.removeAllActionBarButtons();
                }
            }
        }
    }

    @Override
    protected void customizeActionBar() {
        if(Utilities.DEBUGGABLE()){
            Log.d(TAG, "customizeActionBar()");
        }
        // The action bar is rebuilt from scratch on every call.
        mActionBarHelper.removeAllActionBarButtons();
        ActionBarButton actionButton0;
        // With an adapter, the uninstall button is added only when some clock is not preloaded;
        // without one it is always added, so checkUninstallState can later enable it or remove it.
        if (mClocksAdapter != null) {
            if(Utilities.DEBUGGABLE()){
                Log.d(TAG, "customizeActionBar() : " + mClocksAdapter.getNotPreloadCount());
            }
            if (mClocksAdapter.getNotPreloadCount() > 0) {
                View.OnClickListener actionBarButtonListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts HMSecondFragmentActivity only while this fragment is still
                        // attached; the "class" extra tells it to host HMClocksUninstall.
                        if (isAdded() && !isRemoving()) {
                            Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
                            // Determine which fragment is started
                            intent.putExtra("class", HMClocksUninstall.class.getName());
                            startActivity(intent);
                        }
                    }
                };
                actionButton0 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_remove, 0,
                        R.string.menu_actionbar_uninstall, actionBarButtonListener);
                mActionBarHelper.addActionButton(actionButton0);
                // Starts disabled until checkUninstallState enables it.
                mActionBarHelper.disableActionBarButton(0);
            }
        } else {
            if(Utilities.DEBUGGABLE()){
                Log.d(TAG, "customizeActionBar() mClocksAdapter is null ");
            }
            View.OnClickListener actionBarButtonListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAdded() && !isRemoving()) {
                        Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
                        // Determine which fragment is started
                        intent.putExtra("class", HMClocksUninstall.class.getName());
                        startActivity(intent);
                    }
                }
            };
            actionButton0 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_remove, 0,
                    R.string.menu_actionbar_uninstall, actionBarButtonListener);
            mActionBarHelper.addActionButton(actionButton0);
            mActionBarHelper.disableActionBarButton(0);
        }

        // Tablets get an extra menu button that toggles the activity's popup menu depending on
        // whether it is currently GONE, and the default button is disabled.
        if (Utilities.isTablet()) {
            ActionBarButton actionButton1;
            View.OnClickListener actionBarButtonListener1 = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE) {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                    } else {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                    }
                }
            };
            actionButton1 = new ActionBarButton(R.drawable.manager_ic_menu, 0, 0,
                    actionBarButtonListener1);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton1.hasDivider = false;
            mActionBarHelper.addActionButton(actionButton1);
        }

    }

    /**
     * To initializes home background wallpaper image.
     * @param curIdleBGImg ImageView to display home background.
     * @param mode Current Home background mode.
     * @param value Path of the image file or Code of the Colour.
     */
    public void initWallpaperImage(ImageView curIdleBGImg, int mode, String value) {
        Log.d(TAG, "initWallpaperImage mode : " + mode + ", vaule : " + value);
        //Get mode and its value to set as recent.
        setRecentModeValue(mode, value);
        // The background is set on the ImageView's background, so the clock image set as its
        // content is drawn over it.
        switch (mode) {
            case 0: {
                    String curColor = value;
                    if (curColor != null) {
                        // Color.parseColor needs valid hex digits after the '#', e.g. "FF0000"
                        // becomes "#FF0000"; it throws IllegalArgumentException for anything it
                        // cannot parse. A null value leaves the background unchanged.
                        curIdleBGImg.setBackgroundColor(Color.parseColor("#" + curColor));
                    }
                }
                break;

            case 1: {
                    String curWallpaperName = value;
                    if (curWallpaperName != null) {
                        Log.d(TAG, "initWallpaperImage curWallpaperName : " + curWallpaperName);
                        byte[] imgData =  null;
                        // The wallpaper bytes are fetched by name; null bytes leave the current
                        // background in place.
                        imgData = HostManagerInterface.getInstance().getHomeBGImage(curWallpaperName);

                        if (null == imgData) {
                        } else {
                            Drawable drawble = getDrawableFromBytearray(getActivity(), imgData);
                            curIdleBGImg.setBackground(drawble);
                            Log.d(TAG, "getView() imgFileName = " + curWallpaperName + ", imgData length = " + imgData.length);
                        }
                    }
                }
                break;

            case 2: {
                    Log.d(TAG, "initWallpaperImage cropImgFilePath : cropped_image.jpg");
                    byte[] imgData =  null;
                    // Mode 2 always loads the fixed file name, whatever value says.
                    imgData = HostManagerInterface.getInstance().getHomeBGImage("cropped_image.jpg");
                    if (null == imgData) {
                    } else {
                        Drawable drawble = getDrawableFromBytearray(getActivity(), imgData);
                        curIdleBGImg.setBackground(drawble);
                        Log.d(TAG, "getView() imgFileName = cropped_image.jpg, imgData length = " + imgData.length);
                    }
                }
                break;

            // Other modes are only recorded by setRecentModeValue; the view is not touched.
            default:
                break;
        }
    }

    /**
     * Sort whole clock list items in function, style and other groups.
     * @param wholeList
     * @return ArrayList<ClocksSetup> sortList
     */
    public ArrayList<ClocksSetup> sortClockList(ArrayList<ClocksSetup> wholeList) {
        // Builds a new list rather than sorting wholeList in place: function clocks first, then
        // style, then everything else, each group ordered by clock name.
        ArrayList<ClocksSetup> sortedList = new ArrayList<ClocksSetup>();
        ArrayList<ClocksSetup> functionClockList = new ArrayList<ClocksSetup>();
        ArrayList<ClocksSetup> styleClockList = new ArrayList<ClocksSetup>();
        ArrayList<ClocksSetup> otherClockList = new ArrayList<ClocksSetup>();
        int i, wholeSize;
        wholeSize = wholeList.size();
        //Collect clock item from whole list to respective group.
        for (i = 0; i < wholeSize; i++) {
            // Null items and groups other than "function" or "style" go to the last group. For
            // example style "B", function "Z", other "A", style "A" becomes function "Z", style
            // "A", style "B", other "A".
            if("function".equals(getClockGroup(wholeList.get(i)))) {
                functionClockList.add(wholeList.get(i));
            } else if("style".equals(getClockGroup(wholeList.get(i)))) {
                styleClockList.add(wholeList.get(i));
            } else {
                otherClockList.add(wholeList.get(i));
            }
        }

        //Sort items in each group.
        Collections.sort(functionClockList, myComparator);
        // Collections.sort is stable, so clocks whose names compare equal keep their original
        // relative order.
        Collections.sort(styleClockList, myComparator);
        Collections.sort(otherClockList, myComparator);

        //Insert sorted items to new list "sortedList"
        int functionClockListSize = functionClockList.size();
        int styleClockListSize = styleClockList.size();
        int otherClockListSize = otherClockList.size();
        // Groups are appended in a fixed order, so the sorted list has the same size as the input.
        for(ClocksSetup functionClockItem : functionClockList) {
            sortedList.add(functionClockItem);
        }
        for(ClocksSetup styleClockItem : styleClockList) {
            sortedList.add(styleClockItem);
        }
        for(ClocksSetup otherClockItem : otherClockList) {
            sortedList.add(otherClockItem);
        }
        int sortedListSize = sortedList.size();
        Log.d(TAG, "sortWappListItem() wholeList size = " + wholeSize + ", functionClockListSize = " + functionClockListSize + ", styleClockListSize = " + styleClockListSize + ", otherClockListSize = " + otherClockListSize + ", sortedList = " + sortedListSize);
        return sortedList;
    }
    private String getClockGroup(ClocksSetup clockItem) {

        // Null-safe, so the sort loop can classify null entries without dereferencing them.
        return (clockItem == null) ? null : clockItem.getGroup();
    }

    private final Comparator<ClocksSetup> myComparator = new Comparator<ClocksSetup>() {
        // Collator.getInstance() uses the default locale, so clock names sort by that language's
        // rules rather than by raw character codes.
        private final Collator   collator = Collator.getInstance();

        @Override
        public int compare(ClocksSetup lhs, ClocksSetup rhs) {
            return collator.compare(lhs.getClockName(), rhs.getClockName());
        }

    };

    /**
     * Request a preview capture of the idle clock from wearable and show a progress dialog until it arrives.
     * @param pkgName PkgName of the new idle clock
     */
    public void requestPreviewImage(String pkgName) {
        // With the feature off the stored clock image is shown at once and no dialog appears.
        if(!FEATURE_PREVIEW_CAPTURE_ON_CLOCKLIST){
            handleSetNewIdleClock();
        }else{
            // Any pending timeout from an earlier request is cancelled so its timer cannot dismiss
            // the dialog of this new request.
            if (checkboxEnabler != null) {
                checkboxEnabler.removeCallbacks(mRunnable);
                checkboxEnabler = null;
            }

            // Without a package name nothing is sent and no dialog is shown.
            if(pkgName == null){
                Log.d(TAG, "requestPreviewImage()  getClockPackageName is null");
            }else{
                Log.d(TAG, "requestPreviewImage()  pkgName = " + pkgName);
                // Sends code 5011 with the package name; the reply arrives in ClockChangeHandler
                // as message 4009, whose log carries the name given in the comment below.
                HostManagerInterface.getInstance().sendJSONDataFromApp(null,
                        5011, pkgName);

                // Show a Processing bar till we hear response back from JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The progress layout is inflated again on each request and replaces the dialog's
                // content.
                View v = li.inflate(R.layout.progress_circle, null);
                //If the dialog is already showing, new dialog is not created.
                if (mDataCheckdialog == null) {
                    // Reused when it already exists, so repeated requests never stack dialogs.
                    mDataCheckdialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
                }

                mDataCheckdialog.setContentView(v);
                mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Neither the back key nor an outside touch closes it; only the preview response
                // or the timeout does.
                mDataCheckdialog.setCancelable(false);
                mDataCheckdialog.setCanceledOnTouchOutside(false);
                if (mDataCheckdialog != null) {
                    mDataCheckdialog.show();
                    startConnectUI();//To start rotating progress dialog.
                }

                // Dismiss the progress dialog after 5 seconds if no response arrives.
                mRunnable = new Runnable() {
                    // Fires 5000 ms after the request. If the dialog is still showing and the
                    // fragment is attached, it closes the dialog and falls back to the stored
                    // clock image; if a response already set mDataCheckdialog to null, it does
                    // nothing.
                    @Override
                    public void run() {
                        if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
                            if(isAdded() && !isRemoving()){
                                mDataCheckdialog.dismiss();
                                mDataCheckdialog = null;
                                handleSetNewIdleClock();// Updated idle clock UI if no response from Wearable
                            }
                        }
                    }
                };
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                checkboxEnabler = new Handler();
                checkboxEnabler.postDelayed(mRunnable, 5000);
            }
        }
    }

    /**
     * Get package name of Idle clock.
     * @return String Pakage name of idle clock
     */
    private String getIdleClockPackageName() {
        if(mClocksSetupList != null) {
            // Assumes mIdleClockPosition is a valid index; initRadioButton calls this only after
            // checking that it is not -1.
            ClocksSetup clockInfo = mClocksSetupList.get(mIdleClockPosition);
            if(clockInfo != null) {
                return clockInfo.getPacakgename();
            }
        }
        return null;
    }

    /**
     * Notify Wearable that clock setting is finished for each function clock.
     */
    private void requestClockSettingFinished() {
        if(mFunctionClocksPkgNames == null){
            Log.d(TAG, "requestClockSettingFinished()  mFunctionClocksPkgNames.size() " +  ((mFunctionClocksPkgNames != null) ? mFunctionClocksPkgNames.size(): "Null"));
        }else{
            // Sends code 5014 once for each function clock package and skips null names.
            for (int i = 0; i < mFunctionClocksPkgNames.size(); i++ ) {
                String pkgName = mFunctionClocksPkgNames.get(i);
                if(pkgName != null){
                    Log.d(TAG, "requestClockSettingFinished()  pkgName = " + pkgName);
                    HostManagerInterface.getInstance().sendJSONDataFromApp(null,
                            5014, pkgName);
                }
            }
        }
    }

    /**
     * To start Rotating progress dialog on UI.
     */
    private void startConnectUI() {
        Log.d(TAG, "startConnectUI");
        // Must run after setContentView, since it looks up the spinner view inside the dialog.
        View tweenRotate = mDataCheckdialog.findViewById(R.id.loadingdatacheck);
        Animation animation = AnimationUtils.loadAnimation(mDataCheckdialog.getContext(),
                R.anim.rotate);
        if (tweenRotate != null && animation != null) {
            // fillAfter keeps the last rotation frame applied; the repeat settings make the
            // rotation loop until the dialog closes.
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);
            tweenRotate.startAnimation(animation);
            animation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Updates the clock view UI on messages from wearable.
     */
    private class ClockChangeHandler extends Handler {
        /**
         * Weak reference so the handler held by HostManagerInterface does not keep the fragment
         * alive; messages are ignored once it has been collected.
         */
        private final WeakReference<HMClocks> mActivity;

        public ClockChangeHandler(HMClocks activity) {
            mActivity = new WeakReference<HMClocks>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMClocks activity = mActivity.get();

            if (activity != null) {
                switch (msg.what) {
                //Notify from wearable to change new idle clock.
                case 4000:

                    // Change of idle clock on the wearable: the list is fetched again, re-sorted,
                    // and the checked states and idle position recomputed, so the adapter gets two
                    // lists that still match index for index.
                    Log.d(TAG, "ClockChangeHandler() " +
                            "GlobalConst.JSON_MESSAGE_CHANGE_IDLE_CLOCK_FROM_WEARABLE");
                    if (HostManagerInterface.getInstance() != null) {
                        //Fetching new clock setting info from Wearable.
                        ArrayList<ClocksSetup> clocksSetupList = HostManagerInterface.getInstance().getClocksSetup(null);
                        if (null != clocksSetupList) {
                            activity.mClocksSetupList = activity.sortClockList(clocksSetupList);
                            activity.initRadioButton();// Initialize UI with updated info.
                            activity.mClocksAdapter.updateData(activity.mClocksSetupList, activity.mIsCheckedList);
                            activity.mClocksAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                    case 4009: {
                       //Fetching clock preview image from Wearable.
                        String imageData = msg.getData().getString("imageData");
                        // The preview arrives as a Base64 string under "imageData"; it is decoded
                        // to bytes, turned into a bitmap and shown as the idle clock, and then the
                        // waiting dialog is closed.
                        if (imageData != null) {
                            byte[] imageByte = Base64.decode(imageData, Base64.DEFAULT);
                            if (imageByte != null) {
                                Log.d(TAG, "ClockChangeHandler() ..JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE  imageData.length = " + ((imageData == null) ? "Null" : imageData.length()));
                                // Strings shorter than 10 characters are ignored, so the dialog
                                // stays until the 5000 ms timeout falls back to the stored image.
                                if(imageData.length() >= 10) {
                                    Bitmap bm = HostManagerUtils.getBitmapFromBytearray(getActivity(), imageByte);
                                    if(null != mIdleClockImage) {
                                        mIdleClockImage.setImageBitmap(bm);
                                    }
                                    if (mDataCheckdialog != null) {
                                        if (mDataCheckdialog.isShowing()) {
                                            if(isAdded() && !isRemoving()){
                                                mDataCheckdialog.dismiss();
                                                mDataCheckdialog = null;
                                            }
                                        }
                                    }
                                    Log.d(TAG, "ClockChangeHandler()..Image set done.!!" +
                                            " JSON_MESSAGE_CLOCK_PREVIEW_CAPTURE_FROM_WEARABLE");
                                }
                            }
                        }
                    }
                    break;

                    case 4010: {
                       //Fetching clock setting preview image from Wearable.
                        String imageData = msg.getData().getString("imageData");
                        // Same handling as the preview capture above, but with no minimum length
                        // check on the string.
                        if (imageData != null) {
                            byte[] imageByte = Base64.decode(imageData, Base64.DEFAULT);
                            if (imageByte != null) {
                                Log.d(TAG, "ClockChangeHandler() ..JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE  imageData.length = " + ((imageData == null) ? "Null" : imageData.length()));
                                Bitmap bm = HostManagerUtils.getBitmapFromBytearray(getActivity(), imageByte);
                                if(null != mIdleClockImage) {
                                    mIdleClockImage.setImageBitmap(bm);
                                }
                                if (mDataCheckdialog != null) {
                                    if (mDataCheckdialog.isShowing()) {
                                        if(isAdded() && !isRemoving()){
                                            mDataCheckdialog.dismiss();
                                            mDataCheckdialog = null;
                                        }
                                    }
                                }
                                Log.d(TAG, "ClockChangeHandler()..Image set done.!!" +
                                        " JSON_MESSAGE_CLOCK_SETTING_RESPONSE_FROM_WEARABLE");
                            }
                        }
                    }
                    break;

                    case 4011: {
                        //Get whenever user set Home background from Wearable UI.
                        int mode;
                        String value;
                        // "mode_value" carries the mode as its first character and the value after
                        // it; for example "0FF0000" gives mode 0 and value "FF0000", and "2" gives
                        // mode 2 with an empty value. A first character that is not a digit makes
                        // Integer.valueOf throw NumberFormatException.
                        String mode_value = msg.getData().getString("mode_value");
                        if(mode_value != null){
                            mode = Integer.valueOf(mode_value.substring(0, 1));
                            value = mode_value.substring(1);
                            Log.d(TAG, "ClockChangeHandler() " +
                                    "..JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE " +
                                    " mode = " + mode+", value = " + value);

                            //To initializes home background wallpaper image.
                            initWallpaperImage(mIdleClockImage, mode, value);
                            // The new background is applied to the preview, recorded in the
                            // adapter and on the row icons, and then the rows are redrawn.
                            mClocksAdapter.setRecentModeValue(mode, value);
                            setListItemIconBG(mode, value);
                            mClocksAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Set UI variables when one of the background color/image is selected or updated from Wearable.
     * @param mode Current chosen home background mode.
     * @param value Home background mode value.
     */
    private void setRecentModeValue(int mode, String value) {
        // Called from initWallpaperImage, so getBGMode and getBGValue always reflect the last
        // background applied, including changes sent by the wearable.
        mBGMode = mode;
        mBGValue = value;
    }

    /**
     * get current home background mode from member variable.
     * @return int Return mode
     */
    public int getBGMode() {
        return mBGMode;
    }

    /**
     * get recent value of the chosen home background mode.
     * @return String return value
     */
    public String getBGValue() {
        return mBGValue;
    }

    private void setListItemIconBG(int mode, String value){
        if(mClocksAdapter == null){
            Log.e(TAG, "setListItemIconBG() mClocksAdapter is null...!");
        }else {
            // Mode 0 clears the adapter's drawable, since row icons then need no image; any other
            // mode that is not 1 or 2 leaves it unchanged.
            if (mode == 0) {
                mClocksAdapter.setDrawable(null);
            } else if (mode == 1) {
                // Uses the same image sources as initWallpaperImage; when no bytes are found,
                // getDrawableFromBytearray returns null and the adapter's drawable is cleared.
                mClocksAdapter.setDrawable(getDrawableFromBytearray(getActivity(), HostManagerInterface.getInstance().getHomeBGImage(value)));
            } else if (mode == 2) {
                mClocksAdapter.setDrawable(getDrawableFromBytearray(getActivity(), HostManagerInterface.getInstance().getHomeBGImage("cropped_image.jpg")));
            }
        }
    }

    /**
     * Set the flag value to indicate user when launching Settings Fragment.
     *
     */
    public void setSettingLaunching(){
        Log.d(TAG,"setSettingLaunching() mIsSettingLaunching set to TRUE");
        // Must be called just before going to the settings screen, because the very next onStop
        // consumes the flag.
        mIsSettingLaunching = true;
    }
}
