/*
 * Runs a tabbed screen for picking music tracks and sending them through a file-transfer service,
 * with a progress dialog while they go. The ViewPager pages come from the tab adapter, and
 * action-bar tabs are built from the same adapter; each side moves the other through onTabSelected
 * and onPageSelected. The service is started in onCreate so it keeps running apart from any
 * binding, bound on every resume, and unbound in onDestroy. While the screen is resumed, progress
 * broadcasts feed the send dialog. The shared action-mode listener calls back onSend and
 * onMaxLimit, and a detach broadcast from the accessory closes the screen.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferActionModeListener;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferTabAdapter;
import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferSendDialog;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferFTService;
import com.samsung.accessory.goproviders.samusictransfer.utils.SAMusicTransferAlertDialog;
import com.samsung.accessory.goproviders.samusictransfer.utils.SAMusicTransferDailogUtility;

public class SAMusicTransferListActivity extends FragmentActivity implements ActionBar.TabListener,
        SAMusicTransferActionModeListener.onSendingListener {

    /**
     * Progress dialog created by showDialog; the progress receiver and onServiceConnected check it
     * for null, so no updates are shown and no duplicate dialog is opened while it is unset.
     */
    SAMusicTransferSendDialog mSendDialog;

    ActionBar mActionBar;

    SAMusicTransferTabAdapter mPageAdapter;

    ViewPager mPager;

    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy, so each use first
     * checks it for null.
     */
    SAMusicTransferFTService mFTService;

    Context mContext;

    ActionMode mActionMode;

    SAMusicTransferActionModeListener mActionListener;

    SAMusicTransferAlertDialog mMaxDialog;

    int mSelCount;

    /**
     * True from onResume until onStop or onDestroy; onSend ignores send requests outside that
     * window.
     */
    boolean mIsResumed;

    /**
     * Send status captured in onStop, because onDestroy decides from this snapshot whether to stop
     * the service.
     */
    int mServiceStatus;

    private static final String TAG = "MusicTransferListActivity";

    private static final String ACTION_SAP_DETACHED = "android.accessory.device.action.DETACHED";

    /**
     * Registered for the whole life of the activity and closes the screen as soon as the
     * accessory-detached action arrives.
     */
    BroadcastReceiver mDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SAP_DETACHED.equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.music_transfer_main_tab);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mContext = getApplicationContext();
        mPageAdapter = new SAMusicTransferTabAdapter(getSupportFragmentManager(), mContext);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPageAdapter);
        // A limit of count minus one keeps every page created; with three tabs the limit is 2, so
        // no page is torn down when the user switches tabs.
        mPager.setOffscreenPageLimit(mPageAdapter.getCount() - 1);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                mActionBar.setSelectedNavigationItem(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Any scroll movement, even a small drag, ends the shared selection mode.
                if (mActionListener != null) {
                    mActionListener.finishActionMode();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        addTabs();
        // The listener is one process-wide instance holding a single send listener, so registering
        // here routes onSend and onMaxLimit callbacks to this activity.
        mActionListener = SAMusicTransferActionModeListener.getActionListener();
        mActionListener.setOnSendListener(this);
        initActionBar();
        brandGlowEffect();
        // Started with startService before any bind, so the service is not tied to the binding; it
        // is stopped only from onDestroy.
        startFTService();
        registerDetachedReceiver();
    }

    private void registerDetachedReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(ACTION_SAP_DETACHED);
        registerReceiver(mDetachedReceiver, f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mIsResumed = true;
        // Registering again on each resume puts this activity back as the send listener if another
        // screen replaced it on the shared instance.
        mActionListener.setOnSendListener(this);
        bindFTService();
        registerFileProgressRecv();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // The progress receiver is registered in onResume and removed here, so dialog updates only
        // arrive while the screen is in the foreground.
        if (mFileProgress != null)
            unregisterReceiver(mFileProgress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsResumed = false;
        Log.d(TAG, "onStop");
        // Read before the activity can be destroyed, while the service reference may still be
        // bound.
        if (mFTService != null)
            mServiceStatus = mFTService.getSendStatus();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mIsResumed = false;
        if (mFTService != null) {
            unbindService(mConnection);
        }
        if (mDetachedReceiver != null) {
            unregisterReceiver(mDetachedReceiver);
        }
        // Stop the service unless a transfer is still running
        if (mServiceStatus == 2 || mServiceStatus == 3 || mServiceStatus == 0) {
            stopFTService();
        }
        if (mActionListener != null) {
            // Clears the shared listener's reference so it does not keep calling into this
            // destroyed activity.
            mActionListener.setOnSendListener(null);
        }
        mFTService = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
        // The up button closes this screen rather than navigating to a parent.
        case android.R.id.home:
            finish();
            retValue = true;
            break;

        default:
            retValue = super.onOptionsItemSelected(item);
            break;
        }
        return retValue;
    }

    private void addTabs() {
        // Adds one tab per adapter page, titled by getPageTitle, with this activity as the
        // listener that moves the pager.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int i = 0; i < mPageAdapter.getCount(); i++) {
            mActionBar.addTab(mActionBar.newTab().setText(mPageAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    private void bindFTService() {
        Log.d(TAG, "bindFTService");
        Intent intent = new Intent(this, SAMusicTransferFTService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void startFTService() {
        Log.d(TAG, "startFTService");
        Intent intent = new Intent(this, SAMusicTransferFTService.class);
        startService(intent);
    }

    private void stopFTService() {
        Intent intent = new Intent(this, SAMusicTransferFTService.class);
        stopService(intent);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mFTService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected");
            // The binder is cast to the service's local binder, so the service must run in this
            // process.
            mFTService = ((SAMusicTransferFTService.LocalBinder) binder).getService();
            // Passes this activity's class to the service before the status check below.
            mFTService.setSendingClass(SAMusicTransferListActivity.class);
            // Re-show the progress dialog if a transfer is already in progress
            if (mFTService.getSendStatus() == 1 && mSendDialog == null) {
                showDialog();
            }
        }
    };

    /**
     * Listens for three service actions: progress update, dismiss and low memory.
     */
    private void registerFileProgressRecv() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAMusicTransferFTService.ACTION_UPDATEDIALOG);
        filter.addAction(SAMusicTransferFTService.ACTION_DISMISSDIALOG);
        filter.addAction(SAMusicTransferFTService.ACTION_LOWMEMDIALOG);
        registerReceiver(mFileProgress, filter);
    }

    private BroadcastReceiver mFileProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before showDialog has run are dropped; the dialog gets the
            // raw action string and acts on it itself.
            if (mSendDialog != null && intent != null) {
                String action = intent.getAction();
                mSendDialog.updateProgess(action);
                // Low memory also opens a separate dialog, on top of passing the action to the
                // send dialog.
                if (action.equalsIgnoreCase(SAMusicTransferFTService.ACTION_LOWMEMDIALOG)) {
                    SAMusicTransferDailogUtility.showLowMemoryDialog(SAMusicTransferListActivity.this);
                }
            }
        }
    };

    void showDialog() {
        // Each call builds a new dialog fragment tagged "send" and shows it through the framework
        // fragment manager, not the support one used for the pages.
        mSendDialog = new SAMusicTransferSendDialog();
        mSendDialog.show(getFragmentManager(), "send");
    }

    public void cancelSendOperation() {
        if (mFTService != null) {
            // Does nothing when the service is not bound.
            mFTService.cancelFileTransfer();
        }
    }

    private void initActionBar() {

        ActionBar actionbar = getActionBar();

        // Removing the icon leaves the home-as-up arrow while showing no logo.
        actionbar.setIcon(null);

        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);

        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));

        actionbar.setDisplayShowTitleEnabled(true);

        actionbar.setTitle(R.string.send_tracks_to_gear);

    }

    private void brandGlowEffect() {
        Resources resources = getResources();
        // Current platforms no longer ship these drawables; the lists then keep the default glow.
        try {
        // getIdentifier returns 0 for a missing drawable, and getDrawable(0) throws
        // NotFoundException, which the catch below turns into a log line.
        int id = resources.getIdentifier("overscroll_glow", "drawable", "android");
        Drawable overscrollGlow = resources.getDrawable(id);
        overscrollGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        id = resources.getIdentifier("overscroll_edge", "drawable", "android");
        Drawable overscrollEdge = resources.getDrawable(id);
        overscrollEdge.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "no overscroll drawables: " + e.getMessage());
        }

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab selection drives the pager; the pager's onPageSelected then sets the same tab,
        // closing the loop.
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onMaxLimit() {
        // Only one max-limit dialog is shown at a time; a new one is built only when none exists
        // or the last one is no longer showing.
        if (mMaxDialog == null || !mMaxDialog.isShowing()) {
            mMaxDialog = new SAMusicTransferAlertDialog(this);
            mMaxDialog.setMessage(getString(R.string.max_size_msg));
            mMaxDialog.setPositiveButton(getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaxDialog.dismiss();
                }
            });
            mMaxDialog.create();
            mMaxDialog.show();
        }
    }

    @Override
    public void onSend(String[] files) {
        // The selection is dropped if the service is not bound or the screen is not resumed;
        // otherwise the paths go to the service in an intent extra and the progress dialog opens.
        if (mFTService != null && mIsResumed) {
            Intent msgIntent = new Intent();
            msgIntent.putExtra(SAMusicTransferFTService.INTENT_EXTRA_PATHS, files);
            mFTService.sendFiles(msgIntent);
            showDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity handles the change itself and is not
        // recreated, so tab navigation mode is set again here.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        super.onConfigurationChanged(newConfig);
    }
}
