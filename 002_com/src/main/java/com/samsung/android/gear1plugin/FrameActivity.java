/*
 * Hosts the plugin's detail screens as fragments and keeps a static stack of BaseFragment objects
 * that tracks what is shown in the detail container. onCreate reads the "MENU" intent extra,
 * builds the first screen from that class name and pushes it. startFragment and replaceFragment
 * push further screens, while onBackPressed and doFragmentFinish pop them and show the new top.
 * Much state is shared through public static fields, such as the stack, the connection status and
 * the live instance in mFrame, and back, key and result events go to whichever fragment is on top.
 * On tablets it also mirrors the root screen into GMMainFragmentActivity, claims the Home key
 * while resumed and shows a quick tutorial dialog on each creation until it is closed with its
 * do-not-show-again box ticked.
 */
package com.samsung.android.gear1plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteAdd;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.favorite.FavoriteRemove;
import com.samsung.android.gear1plugin.favorite.FavoriteReorder;
import com.samsung.android.gear1plugin.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.morenotification.MoreNotificationListActivity;
import com.samsung.android.gear1plugin.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.setting.WatchInformation_softwareUpgrade;
import com.samsung.android.gear1plugin.setting.WatchSettingsActivity;
import com.samsung.android.gear1plugin.setting.WatchSettingsOpensourcelicences;
import com.samsung.android.gear1plugin.setting.WatchSettingsSmartRelay;
import com.samsung.android.gear1plugin.setting.WatchSettingsWakeupByGesture;
import com.samsung.android.gear1plugin.settings.SettingsMain;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.gear1plugin.watchapps.WatchAppsReorder;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public class FrameActivity extends GeneralActivity {

    private static final String TAG = "FrameActivity";

    /**
     * Holds the live instance: onCreate sets it and recycle clears it from onDestroy, so getFrame
     * returns null before the first creation and after destruction.
     */
    public static FrameActivity mFrame = null;

    /**
     * True when the inflated layout has a list_container view; two-pane layouts get an
     * ItemListFragment and skip the open and close transitions.
     */
    private boolean mHasTwoPane;

    public static ItemListFragment listFragment = null;

    /**
     * Stays -1 until it is read from the "CONNECTION_STATUS" extra or set by startFragment from
     * GMMainFragmentActivity.mConnStatus.
     */
    public static int mCONNECTION_STATUS = -1;
    public static String mAppName = null;
    public static String mSettingFile = null;
    public static String mAppImage = null;
    public static boolean mShowStatus = false;
    public static boolean mPreloadStatus = false;
    public static boolean mIsFromClocks = false;
    public static boolean isFirstScreen = true;
    public static boolean mIsALPMChecked = false;
    public static boolean mIsSmartRelayChecked = false;
    public static boolean mIsWakeupbygestureChecked = false;
    public static ArrayList<ClocksInfo> mClockList = null;

    public static boolean mIsCalledFromFavoriteClass = true;
    public static ArrayList<FavoriteInfo> mFavoriteOrderList = null; /* For Favorite
                                                                     Order */
    public static ArrayList<WatchAppsInfo> mWatchAppList = null;
    public static int mWatchAppListNum = 0;
    public static String mImageName = null;
    public static boolean mSupport_more_noti = false;

    /**
     * When true, onCreate builds a fresh empty stack and clears the flag; otherwise the earlier
     * static stack is kept as it is, and it stays null if none was ever made.
     */
    public static boolean mIsFirst = false;

    /**
     * Ordered history of detail screens: index 0 is the root, which decides tablet mirroring and
     * the final back press, and the top is the current screen. Utilities gets the same reference,
     * so pushes made here are visible there.
     */
    public static Stack<BaseFragment> mFragmentStack = null;

    public static String mCurrentTab = null;

    public static String mCalledFrom = "";
    Class<?> activityClass;

    private SharedPreferences mPreferenceWatchId;

    /**
     * The only id initDialog handles; any other id makes it return null.
     */
    private final int DIALOG_QUICK_TUTORIAL = 1;
    private AlertDialog mQuickTutorialDialog = null;

    /**
     * Mirrors the do-not-show-again checkbox so its state survives the dialog rebuild in
     * onConfigurationChanged; the saved preference is read from the live checkbox instead.
     */
    private boolean mQuickTutorialIsChecked = false;
    public Drawable mIdleClockIcon = null;

    public static FrameActivity getFrame() {
        return mFrame;
    }

    /**
     * Pushes without clearing the stack, so earlier screens stay below the new one. When the stack
     * is null nothing is pushed or shown; the call is only logged.
     */
    public void replaceFragment(BaseFragment fragmentClass) {
        try {
            if (mFragmentStack == null) {
                Log.d(TAG, "replaceFragment mFragmentStack is null");
            } else {
                mFragmentStack.push(fragmentClass);
                this.showFragment(fragmentClass);
            }
        } catch (StackOverflowError e) {
            Log.d(TAG, "replaceFragment mFragmentStack overflow");
            e.printStackTrace();
        }
    }

    @Override
    public void showFragment(BaseFragment fragmentClass) {
        // add puts the fragment into detail_container alongside any fragments already there rather
        // than removing them, unlike the replace used by startFragment and doFragmentFinish.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.detail_container, fragmentClass);
        ft.commit();
        ft.show(fragmentClass);

    }

    /**
     * When create is true the fragment is added to list_container; when false it replaces whatever
     * list fragment is there.
     */
    private void showListFragment(BaseFragment fragmentClass, boolean create) {
        Log.d(TAG, "inside show List fragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (create) {
            ft.add(R.id.list_container, fragmentClass);
        } else {
            ft.replace(R.id.list_container, fragmentClass);
        }
        ft.commit();
        ft.show(fragmentClass);
    }

    public void addFragment(BaseFragment fragmentClass) {
        // Changes only the stack and runs no fragment transaction; it throws NullPointerException
        // if the stack was never created.
        mFragmentStack.push(fragmentClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        Log.d(TAG, "onCreate");

        mFrame = this;
        // Two-pane mode is detected from the view hierarchy, so this must follow setContentView.
        mHasTwoPane = (findViewById(R.id.list_container)) != null;
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        // The stack is recreated only on a first launch, so screens pushed by an earlier instance
        // survive activity recreation.
        if (mIsFirst) {
            mFragmentStack = new Stack<BaseFragment>();
            mIsFirst = false;
        }
        Utilities.setFragmentStack(mFragmentStack);

        BaseFragment fragment;

        Intent intent = getIntent();
        // Without a "MENU" extra no screen is created, and the stack and tablet main screen are
        // left untouched.
        if (intent.hasExtra("MENU")) {
            mCONNECTION_STATUS = intent.getIntExtra("CONNECTION_STATUS", -1);
            try {
                // "MENU" carries a fully qualified class name that is loaded reflectively and,
                // except for the more-notification list, built through its no-argument
                // constructor. A failed lookup or construction is only printed, and nothing is
                // pushed.
                activityClass = Class.forName(getIntent().getStringExtra("MENU"));
                String menu = intent.getStringExtra("MENU");
                Log.d(TAG, menu + "");
                if (menu.equals(MoreNotificationListActivity.class.getName())) {
                    // The more-notification list needs the switch state, which defaults to on when
                    // the extra is absent.
                    boolean isChecked = intent.getBooleanExtra("IS_SWITCH_ON", true);
                    fragment = new MoreNotificationListActivity(isChecked);
                } else {
                    fragment = (BaseFragment) activityClass.newInstance();
                }
                // Every screen opened from the intent is marked as second depth before it is
                // pushed and shown.
                fragment.setSecondDepth(true);
                replaceFragment(fragment);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (Utilities.isTablet()) {
                // replace the main fragment when the stack has something, otherwise add it
                if (mFragmentStack != null && mFragmentStack.size() > 0) {
                    Log.i(TAG, "mFragmentStack.size() > 0");
                    // get(0) is the root screen. After a fresh launch that pushed Clocks, for
                    // example, the stack is [Clocks], so the tablet main activity replaces its
                    // screen with a new Clocks instance.
                    if (mFragmentStack.get(0) instanceof PairedWatchActivity) {
                        mCONNECTION_STATUS = intent.getIntExtra("CONNECTION_STATUS", -1);
                        GMMainFragmentActivity.getInstance()
                                .replaceFragment(new PairedWatchActivity());
                    } else if (mFragmentStack.get(0) instanceof Clocks) {
                        Log.i(TAG, "inside if clocks");
                        GMMainFragmentActivity.getInstance().replaceFragment(new Clocks());
                    } else if (mFragmentStack.get(0) instanceof MyAppsTabActivity) {
                        GMMainFragmentActivity.getInstance()
                                .replaceFragment(new MyAppsTabActivity());
                    } else if (mFragmentStack.get(0) instanceof WatchFindMyWatchActivity) {
                        GMMainFragmentActivity.getInstance().replaceFragment(
                                new WatchFindMyWatchActivity());
                    } else if (mFragmentStack.get(0) instanceof WatchNotificationActivity) {
                        // The notification screen needs to know whether more notifications are
                        // supported; the value defaults to false.
                        mSupport_more_noti = intent.getBooleanExtra("support-more-noti", false);
                        GMMainFragmentActivity.getInstance().replaceFragment(
                                new WatchNotificationActivity());
                    } else if (mFragmentStack.get(0) instanceof WatchSettingsActivity) {
                        GMMainFragmentActivity.getInstance().replaceFragment(
                                new WatchSettingsActivity());
                    } else if (mFragmentStack.get(0) instanceof Help) {
                        GMMainFragmentActivity.getInstance().replaceFragment(new Help());
                    }
                    trx.addToBackStack(null);
                } else {
                    // Reached when the stack is null or still empty, for example because the class
                    // could not be loaded; the screen is then chosen by comparing the "MENU"
                    // string and is added rather than replaced.
                    Log.i(TAG, "mFragmentStack.size() > 0  else......");
                    String menu = intent.getStringExtra("MENU");
                    if (menu.equals((PairedWatchActivity.class).getName())) {
                        mCONNECTION_STATUS = intent.getIntExtra("CONNECTION_STATUS", -1);
                        GMMainFragmentActivity.getInstance()
                                .addFragment(new PairedWatchActivity());
                    } else if (menu.equals((Clocks.class).getName())) {
                        Log.i(TAG, "inside else clocks");
                        GMMainFragmentActivity.getInstance().addFragment(new Clocks());
                    } else if (menu.equals((MyAppsTabActivity.class).getName())) {
                        GMMainFragmentActivity.getInstance().addFragment(new MyAppsTabActivity());
                    } else if (menu.equals((WatchFindMyWatchActivity.class).getName())) {
                        GMMainFragmentActivity.getInstance().addFragment(
                                new WatchFindMyWatchActivity());
                    } else if (menu.equals((WatchNotificationActivity.class).getName())) {
                        mSupport_more_noti = intent.getBooleanExtra("support-more-noti", false);
                        GMMainFragmentActivity.getInstance().addFragment(
                                new WatchNotificationActivity());
                    } else if (menu.equals((WatchSettingsActivity.class).getName())) {
                        GMMainFragmentActivity.getInstance().addFragment(
                                new WatchSettingsActivity());
                    } else if (menu.equals((Help.class).getName())) {
                        GMMainFragmentActivity.getInstance().addFragment(new Help());
                    }
                }
            }
        }

        if (mHasTwoPane) {
            // Built here but not shown in onCreate; addFragmentToStack later uses it to call
            // reAttach.
            listFragment = new ItemListFragment();
        }

        if (Utilities.isTablet()) // add the dialogbox here for tab
            checkQuickTutorial();
    }

    /**
     * Forwards an activity result by the type of the top screen. For the smart relay,
     * wake-up-by-gesture and open-source licences screens, the entry just below the top is cast to
     * WatchSettingsActivity, so those screens must be pushed directly above it; with
     * [WatchSettingsActivity, WatchSettingsSmartRelay], index 0 receives the result. Favourite and
     * watch-app subscreens report to their parent singletons, any other top is ignored, and an
     * empty stack is only printed.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        try {
            if ((mFragmentStack.peek() instanceof WatchSettingsSmartRelay)
                    || (mFragmentStack.peek() instanceof WatchSettingsWakeupByGesture)
                    || (mFragmentStack.peek() instanceof WatchSettingsOpensourcelicences)) {
                ((WatchSettingsActivity) mFragmentStack.get(mFragmentStack.size() - 2))
                        .onActivityResult(requestCode, resultCode, data);
            } else if ((mFragmentStack.peek() instanceof FavoriteAdd)
                    || (mFragmentStack.peek() instanceof FavoriteReorder)
                    || (mFragmentStack.peek() instanceof FavoriteRemove)) {
                Favorite.getFavorite().onActivityResult(requestCode, resultCode, data);
            } else if ((mFragmentStack.peek() instanceof WatchAppsUninstall)
                    || (mFragmentStack.peek() instanceof WatchAppsReorder)) {
                WatchApps.getWatchApps().onActivityResult(requestCode, resultCode, data);
            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the current screen and replaces the detail container with the new top in a back-stack
     * transaction. When the stack is empty both failures are only printed, and the transaction is
     * still committed without a replace.
     */
    public void doFragmentFinish() {
        Log.d(TAG, "doFragmentFinish");

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        try {
            Log.d(TAG, "mFragmentStack.pop()");
            mFragmentStack.pop();
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
        try {
            Log.d(TAG, "trx.replace(R.id.detail_container, (BaseFragment) mFragmentStack.peek());");
            // the Watch Notification screen is recreated as a second depth fragment
            Log.d(TAG, " " + mFragmentStack.peek());
            // A new WatchNotificationActivity is shown instead of the stacked one, while the stack
            // keeps the old object, so later peeks still see the earlier instance.
            if (mFragmentStack.peek() instanceof WatchNotificationActivity) {
                Log.d(TAG, "WatchNotificationActivity fragment");
                BaseFragment fragment = new WatchNotificationActivity();
                fragment.setSecondDepth(true);
                trx.replace(R.id.detail_container, fragment);
            } else {
                trx.replace(R.id.detail_container, mFragmentStack.peek());
            }

        } catch (EmptyStackException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close animation is used only in single-pane mode.
        if (!mHasTwoPane) {
            trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
        trx.addToBackStack(null);
        trx.commit();
    }

    @Override
    protected void onResume() {
        if (Utilities.isTablet()) {
            // While it is in front on a tablet the activity claims the Home key, so that
            // dispatchKeyEvent receives it; onPause gives it back.
            this.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, true);
        }
        super.onResume();
    }

    /**
     * Asks the window manager, through the platform helper, to route or stop routing a system key
     * to this component. It returns false on a RemoteException, or when the method does not exist
     * on the device (NoSuchMethodError), instead of throwing.
     */
    private boolean requestSystemKeyEvent(int keyCode, boolean request) {
        IWindowManager windowmanager = IWindowManager.Stub.asInterface(ServiceManager
                .getService("window"));
        try {
            return standin.platform.SamsungPlatform.requestSystemKeyEvent(windowmanager, keyCode, getComponentName(), request);
        } catch (RemoteException exception) {
            Log.e(TAG, "isSystemKeyEventRequested RemoteException - " + exception);
        } catch (NoSuchMethodError noMethodError) {
            Log.e(TAG, "isSystemKeyEventRequested NoSuchMethodError - " + noMethodError);
        }
        return false;
    }

    /**
     * Reports whether this component currently holds the key; it returns false on the same two
     * failures, so onPause then skips the release.
     */
    private boolean isSystemKeyEventRequested(int keyCode) {
        IWindowManager windowmanager = IWindowManager.Stub.asInterface(ServiceManager
                .getService("window"));
        try {
            return standin.platform.SamsungPlatform.isSystemKeyEventRequested(windowmanager, keyCode, getComponentName());
        } catch (RemoteException exception) {
            Log.e(TAG, "isSystemKeyEventRequested RemoteException - " + exception);
        } catch (NoSuchMethodError noMethodError) {
            Log.e(TAG, "isSystemKeyEventRequested NoSuchMethodError - " + noMethodError);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The Home key is released only if it was claimed, and this happens before super.onPause.
        if (Utilities.isTablet() && isSystemKeyEventRequested(KeyEvent.KEYCODE_HOME)) {
            this.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false);
        }
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // recycle clears the static instance first, so getFrame returns null while the rest of the
        // teardown runs.
        recycle();
        super.onDestroy();
        if (listFragment != null)
            listFragment = null;
        // The tutorial dialog is dismissed so it does not stay open after the activity is
        // destroyed.
        if (mQuickTutorialDialog != null) {
            mQuickTutorialDialog.dismiss();
        }

        System.gc();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // With a null stack a back press does nothing, and the activity is not finished.
        if (mFragmentStack != null) {
            Log.d(TAG, "onBackPressed 311");
            // With more than one entry, the top settings subscreens get their own doBackPressed
            // and then doFragmentFinish pops them. For example, [WatchSettingsActivity,
            // WatchSettingsSmartRelay] runs the smart relay handler and then shows
            // WatchSettingsActivity again.
            if (mFragmentStack.size() > 1) {
                Log.d(TAG, "onBackPressed 313");
                if (mFragmentStack.peek() instanceof SettingsMain) {
                    try {
                        ((SettingsMain) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                } else if (mFragmentStack.peek() instanceof WatchAppsUninstall) {
                    try {
                        ((WatchAppsUninstall) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                } else if (mFragmentStack.peek() instanceof WatchSettingsSmartRelay) {
                    try {
                        ((WatchSettingsSmartRelay) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                } else if (mFragmentStack.peek() instanceof WatchSettingsWakeupByGesture) {
                    try {
                        ((WatchSettingsWakeupByGesture) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                } else if (mFragmentStack.peek() instanceof WatchSettingsOpensourcelicences) {
                    try {
                        ((WatchSettingsOpensourcelicences) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                } else if (mFragmentStack.peek() instanceof WatchInformation_softwareUpgrade) {
                    try {
                        ((WatchInformation_softwareUpgrade) mFragmentStack.peek()).doBackPressed();
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "onBackPressed 325");
                doFragmentFinish();
                Log.d(TAG, "onBackPressed 327");
            } else {
                Log.d(TAG, "onBackPressed 329");
                // With a single entry, the root screen gets its doBackPressed, the shared tablet
                // flag is raised and the whole activity finishes instead of popping.
                if (mFragmentStack.peek() instanceof PairedWatchActivity) {
                    ((PairedWatchActivity) mFragmentStack.peek()).doBackPressed();
                } else if (mFragmentStack.peek() instanceof WatchFindMyWatchActivity) {
                    ((WatchFindMyWatchActivity) mFragmentStack.peek()).doBackPressed();
                } else if (mFragmentStack.peek() instanceof WatchNotificationActivity) {
                    ((WatchNotificationActivity) mFragmentStack.peek()).doBackPressed();
                } else if (mFragmentStack.peek() instanceof WatchSettingsActivity) {
                    ((WatchSettingsActivity) mFragmentStack.peek()).doBackPressed();
                }
                GMMainFragmentActivity.tabletFinish = true;
                finish();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Only the find-my-watch screen reacts when the user leaves, and an empty stack is
        // skipped.
        if (mFragmentStack != null && !mFragmentStack.isEmpty()
                && mFragmentStack.peek() instanceof WatchFindMyWatchActivity) {
            ((WatchFindMyWatchActivity) mFragmentStack.peek()).doUserLeaveHint();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only a FavoriteAdd screen on top receives the restored state, after the platform
        // restore.
        if (mFragmentStack != null && !mFragmentStack.isEmpty()
                && mFragmentStack.peek() instanceof FavoriteAdd) {
            ((FavoriteAdd) mFragmentStack.peek()).doRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int what = event.getKeyCode();

        switch (what) {
            // Home arrives here only while it is claimed in onResume. On key down the activity
            // finishes and raises the tablet flag, and both down and up still go to super.
            case KeyEvent.KEYCODE_HOME:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d(TAG, "dispatchKeyEvent");
                    finish();
                    GMMainFragmentActivity.tabletFinish = true;
                }
                return super.dispatchKeyEvent(event);

            default:
                // 0: not consumed, 1: consumed, otherwise fall back to the default handling
                int flag = 2;
                Log.d(TAG, "dispatchKeyEvent");
                // Without a stack, or with an empty one, the event goes straight to default
                // handling. Only
                // MyAppsTabActivity, Clocks or SettingsMain on top can consume or block a key.
                if (mFragmentStack == null || mFragmentStack.isEmpty()) {
                    return super.dispatchKeyEvent(event);
                }
                if (mFragmentStack.peek() instanceof MyAppsTabActivity) {
                    flag = ((MyAppsTabActivity) mFragmentStack.peek()).doDispatchKeyEvent(event);
                } else if (mFragmentStack.peek() instanceof Clocks) {
                    flag = ((Clocks) mFragmentStack.peek()).doDispatchKeyEvent(event);
                } else if (mFragmentStack.peek() instanceof SettingsMain) {
                    flag = ((SettingsMain) mFragmentStack.peek()).doDispatchKeyEvent(event);
                }

                // The top screen's answer picks the result: Clocks returning 1 consumes the key, 0
                // returns false without default handling, and 2 or any other value falls through
                // to super; other top screens keep flag 2.
                return (flag == 0 ? false : flag == 1 ? true : super.dispatchKeyEvent(event));
        }
    }

    /**
     * Root-type fragments reset the history through addFragmentToStack, and then the detail
     * container is replaced in a committed back-stack transaction.
     */
    public void startFragment(BaseFragment fragmentClass) {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        if (fragmentClass instanceof PairedWatchActivity) {
            int watchStatus = 0;
            // Maps the main activity's connection code to this screen's code: 2 becomes 1, 3
            // becomes 2, and 1 or any other value becomes 0.
            if (GMMainFragmentActivity.mConnStatus == 2) {
                watchStatus = 1;
            } else if (GMMainFragmentActivity.mConnStatus == 1) {
                watchStatus = 0;
            } else if (GMMainFragmentActivity.mConnStatus == 3) {
                watchStatus = 2;
            }
            mCONNECTION_STATUS = watchStatus;
        }

        trx.replace(R.id.detail_container, addFragmentToStack(fragmentClass));
        if (!mHasTwoPane) {
            trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        trx.addToBackStack(null);
        trx.commit();
    }

    public BaseFragment addFragmentToStack(BaseFragment fragmentClass) {
        // The seven top-level screens clear the history so they become index 0, while any other
        // fragment is pushed above the current top. For example, [Clocks, X] plus Help gives
        // [Help], but [Help] plus X gives [Help, X].
        if (fragmentClass instanceof PairedWatchActivity
                || fragmentClass instanceof Clocks
                || fragmentClass instanceof MyAppsTabActivity
                || fragmentClass instanceof WatchFindMyWatchActivity
                || fragmentClass instanceof WatchNotificationActivity
                || fragmentClass instanceof WatchSettingsActivity
                || fragmentClass instanceof Help) {

            // In two-pane mode, with screens already stacked, the list fragment is reattached
            // before the history is dropped.
            if (mFragmentStack.size() > 0 && mHasTwoPane) {
                if (listFragment != null) {
                    listFragment.reAttach();
                }
            }
            mFragmentStack.clear();
        }

        // Stack.push returns its argument, so the caller gets back the same fragment to place in
        // the container.
        return mFragmentStack.push(fragmentClass);
    }

    private void checkQuickTutorial() {
        // The preferences are opened lazily, and the same private "WatchId" file is used by the
        // setter below.
        if (mPreferenceWatchId == null)
            mPreferenceWatchId = getSharedPreferences("WatchId", Context.MODE_PRIVATE);
        // The key defaults to false, so the dialog appears on every tablet creation until the
        // value true is saved.
        boolean isQuicktutorial = mPreferenceWatchId.getBoolean("QuickTutorialIschecked", false);
        Log.d(TAG, "mischeckedQuickTutorial = " + isQuicktutorial);
        if (!isQuicktutorial) {
            // The dialog is built once per instance and reused, and it is not shown a second time
            // while it is already visible.
            if (mQuickTutorialDialog == null) {
                mQuickTutorialDialog = initDialog(DIALOG_QUICK_TUTORIAL);
            }

            if (!mQuickTutorialDialog.isShowing())
                mQuickTutorialDialog.show();
        }
    }

    private void setBmanagerWatchIdPreference(String _key, boolean _value) {
        if (mPreferenceWatchId == null)
            mPreferenceWatchId = getSharedPreferences("WatchId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferenceWatchId.edit();
        editor.putBoolean(_key, _value);
        // commit writes synchronously and reports success; the result is only logged, so a failed
        // write shows the tutorial again next time.
        boolean result = editor.commit();
        Log.d(TAG, "setBmanagerWatchIdPreference saved value = " + _value + " result = " + result);
    }

    private AlertDialog initDialog(int id) {

        AlertDialog dialog = null;
        switch (id) {
            // the quick tutorial UI is inflated from dialog_quick_tutorial.xml
            case DIALOG_QUICK_TUTORIAL:
                final View mainView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_quick_tutorial, null);
                dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.indicator_noti_title)
                        .setView(mainView)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Close saves whatever the live checkbox shows, so closing with
                                // the box unticked stores false and the dialog returns on the next
                                // creation.
                                setBmanagerWatchIdPreference("QuickTutorialIschecked",
                                        isQTDialogChecked(mQuickTutorialDialog));
                                Log.d(TAG, "initdialog Quick Tutorial :: Positive onClick");
                            }
                        })
                        .setNegativeButton(R.string.more, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {// Help page is opened as a second depth fragment
                                    Log.d(TAG, "onClickCallMore :: onClickCallMore!");
                                    BaseFragment fragment;
                                    fragment = new Help();
                                    fragment.setSecondDepth(true);
                                    Log.d(TAG, fragment.getSecondDepth() + "");
                                    // Help is a root-type screen, so startFragment clears the
                                    // history before showing it, and the tutorial preference is
                                    // not saved on this path.
                                    startFragment(fragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();

                // Tapping this text toggles the do-not-show-again box and keeps
                // mQuickTutorialIsChecked in step with it.
                TextView tv_DoNotShowAgain = (TextView) mainView
                        .findViewById(R.id.textViewMoreDetailHelp);
                if (tv_DoNotShowAgain != null) {
                    tv_DoNotShowAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox cb_DoNotShowAgain = (CheckBox) mainView
                                    .findViewById(R.id.checkBoxdoNotShowAgain);
                            boolean isChecked = cb_DoNotShowAgain.isChecked();
                            cb_DoNotShowAgain.setChecked(!isChecked);
                            mQuickTutorialIsChecked = !isChecked;
                        }
                    });
                }
                break;
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only phablet models rebuild a visible tutorial dialog on a configuration change, so it
        // picks up the new resources.
        if (Utilities.mPhabletModel) {
            if (mQuickTutorialDialog != null && mQuickTutorialDialog.isShowing()) {
                mQuickTutorialDialog.cancel();
                mQuickTutorialDialog = initDialog(DIALOG_QUICK_TUTORIAL);
                mQuickTutorialDialog.show();
                // The checkbox is restored after show, because the dialog's views can be found
                // only once it has been created.
                setQuickTutorialcheck(mQuickTutorialDialog);
            }
        }
    }

    // restores the "do not show again" check state after the dialog is recreated
    private void setQuickTutorialcheck(AlertDialog dlg)
    {
        CheckBox cb_QuickBox = (CheckBox) dlg.findViewById(R.id.checkBoxdoNotShowAgain);
        if (cb_QuickBox != null) {
            cb_QuickBox.setChecked(mQuickTutorialIsChecked);
        }
        Log.d(TAG, "cb_QuickBox = " + cb_QuickBox);
    }

    /**
     * Casts the view to CheckBox and copies its state into the mirror field; any other view type
     * fails the cast.
     */
    public void onCheckDonotShowAgain(View v) {
        mQuickTutorialIsChecked = ((CheckBox) v).isChecked();
    }

    /**
     * Returns false when there is no dialog or when its layout has no checkbox.
     */
    private boolean isQTDialogChecked(AlertDialog dlg) {
        if (dlg == null)
            return false;
        CheckBox cb_QuickBox = (CheckBox) dlg.findViewById(R.id.checkBoxdoNotShowAgain);
        if (cb_QuickBox != null) {
            return cb_QuickBox.isChecked();
        }

        return false;
    }

    /**
     * Stored per instance rather than statically, so the icon is lost when the activity is
     * recreated.
     */
    public void setFavoriteClockIcon(Drawable drawable) {
        mIdleClockIcon = drawable;
    }

    public Drawable getFavoriteClockIcon() {
        return mIdleClockIcon;
    }

    /**
     * Clears only the static instance; the stack and the other static fields keep their values
     * across instances.
     */
    public static void recycle() {
        mFrame = null;
    }
}
