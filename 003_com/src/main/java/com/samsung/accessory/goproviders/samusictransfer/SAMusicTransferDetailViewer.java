/*
 * Shows the track list for one item chosen on an earlier screen and sends the selected music files
 * through a bound SAMusicTransferFTService. onCreate reads the launch bundle, adds a list fragment
 * built from it, and registers this activity as the send listener so that onSend and onMaxLimit
 * are called here. Each onResume binds the service and registers a receiver for its progress
 * broadcasts, which onPause removes. A send dialog appears when onSend starts a transfer, or when
 * the service connects while its send status is 1. The receiver forwards each progress action to
 * that dialog.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferActionModeListener;
import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferListFragment;
import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferSendDialog;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferFTService;
import com.samsung.accessory.goproviders.samusictransfer.utils.SAMusicTransferAlertDialog;
import com.samsung.accessory.goproviders.samusictransfer.utils.SAMusicTransferDailogUtility;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

public class SAMusicTransferDetailViewer extends FragmentActivity implements SAMusicTransferActionModeListener.onSendingListener {
    private static final String TAG = "SAMusicTransferDetailViewer";

    /**
     * Defaults apply only until onCreate copies the values from the launch bundle;
     * getTrackFragment reads them afterwards.
     */
    String tab_selected = "";
    long item_clicked = -1;
    Bundle args ;
    String mActionTitle;
    SAMusicTransferActionModeListener mActionListener;
    //Transfer handler
    SAMusicTransferFTService mFTService;
    /**
     * True from onResume until onStop or onDestroy, so onSend still accepts paths between onPause
     * and onStop.
     */
    boolean mIsResumed;
    /**
     * Null until showDialog runs; progress broadcasts are ignored while it is null.
     */
    SAMusicTransferSendDialog mSendDialog;
    SAMusicTransferAlertDialog mMaxDialog;

    private BroadcastReceiver mFileProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSendDialog != null && intent != null) {
                String actionName = intent.getAction();
                mSendDialog.updateProgess(actionName);
                // The low-memory action is first passed to updateProgess like the other actions,
                // then additionally opens the low-memory dialog.
                if(actionName
                        .equalsIgnoreCase(SAMusicTransferFTService.ACTION_LOWMEMDIALOG)){
                    SAMusicTransferDailogUtility.showLowMemoryDialog(SAMusicTransferDetailViewer.this);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        initActionBar();
        setContentView(R.layout.music_transfer_detail_view);
        // The launching intent must carry a Bundle extra named "arg"; without extras or that
        // bundle, a NullPointerException is thrown here or on the next line.
        args = this.getIntent().getExtras().getBundle("arg");
        tab_selected = args.getString("subtask");
        item_clicked =args.getLong("item_clicked");
        mActionTitle  = UiUtils.transUnknownString(getApplicationContext(), args.getString("title"));
        // After recreation the fragment manager restores the existing fragment, so adding again
        // would put a second list into R.id.detail; commitAllowingStateLoss avoids
        // IllegalStateException if state was already saved.
        if (onSavedInstance == null) {
            FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
            transact.add(R.id.detail, getTrackFragment());
            transact.commitAllowingStateLoss();
        }
        // Registering here routes the action-mode listener's send and size-limit events to onSend
        // and onMaxLimit.
        mActionListener =  SAMusicTransferActionModeListener.getActionListener();
        mActionListener.setOnSendListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        // Binding with BIND_AUTO_CREATE creates the service if needed; mFTService is only set once
        // onServiceConnected fires, so it can still be null right after this call.
        bindFTService();
        registerFileProgressRecv();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(mFileProgress != null){
            // Pairs with registerFileProgressRecv in onResume, so progress broadcasts reach the
            // dialog only while the activity is in the foreground.
            unregisterReceiver(mFileProgress);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsResumed = false ;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mFTService = ((SAMusicTransferFTService.LocalBinder)service).getService();
            mFTService.setSendingClass(SAMusicTransferDetailViewer.class);

            // Reopens the progress dialog when returning during a send whose status is 1; the null
            // check stops a second dialog if onSend already showed one.
            if(mFTService.getSendStatus() == 1 && mSendDialog == null){
                showDialog();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            mFTService =null ;
        }
    };

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mIsResumed = false ;
        if(mConnection  != null)unbindService(mConnection);
        super.onDestroy();
    }
    private void registerFileProgressRecv(){
        // Listens for the service's update, dismiss and low-memory actions, each forwarded to the
        // send dialog by mFileProgress.
        IntentFilter mFtProgressIntent = new IntentFilter();
        mFtProgressIntent.addAction(SAMusicTransferFTService.ACTION_UPDATEDIALOG);
        mFtProgressIntent.addAction(SAMusicTransferFTService.ACTION_DISMISSDIALOG);
        mFtProgressIntent.addAction(SAMusicTransferFTService.ACTION_LOWMEMDIALOG);
        registerReceiver(mFileProgress, mFtProgressIntent);

    }

    private void initActionBar() {
        ActionBar actBar = getActionBar();
        // A transparent drawable hides the action-bar icon while keeping the up arrow shown below.
        actBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actBar.setDisplayHomeAsUpEnabled(true);
        actBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));
    }
    private void bindFTService() {
        Log.d(TAG, "bindFTService");
        Intent i = new Intent ( this, SAMusicTransferFTService.class);
        bindService(i, mConnection, BIND_AUTO_CREATE);
    }

    SAMusicTransferListFragment getTrackFragment() {
        // The fragment reads these keys from its arguments; the values come from the launch
        // bundle, so this must run after onCreate has copied them.
        SAMusicTransferListFragment musicFragment = new SAMusicTransferListFragment();
        Bundle b = new Bundle();
        b.putString("FRAGNAME", "Tracks");
        b.putString("subtask", tab_selected);
        b.putLong("subitem", item_clicked);
        b.putString("title", mActionTitle);
        musicFragment.setArguments(b);
        return musicFragment;
    }
    void showDialog(){
        // Each call replaces the reference with a new dialog, shown through the platform fragment
        // manager rather than the support one.
        mSendDialog = new SAMusicTransferSendDialog();
        mSendDialog.show(getFragmentManager(), "send");
    }
    /** Cancels the ongoing file transfer and stops the transfer service. **/
    public void cancelSendOperation(){
        // Does nothing when the service is not connected; otherwise it cancels the transfer and
        // then stops the service.
        if(mFTService != null){
            mFTService.cancelFileTransfer();
            mFTService.stopSelf();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMaxLimit() {
        // Creates a new dialog only when none exists or the previous one is no longer showing, so
        // repeated limit events do not stack dialogs.
        if (mMaxDialog == null || !mMaxDialog.isShowing()) {
            mMaxDialog = new SAMusicTransferAlertDialog(this);
            mMaxDialog.setMessage(getString(R.string.max_size_msg));
            mMaxDialog.setPositiveButton(getString(android.R.string.ok),
                            new View.OnClickListener() {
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
    public void onSend(String[] paths) {
        // Paths are handed to the service only when it is connected and the activity is resumed;
        // otherwise they are dropped and no dialog appears.
        if(mFTService != null && mIsResumed){
            Intent data = new Intent();
            data.putExtra(SAMusicTransferFTService.INTENT_EXTRA_PATHS, paths);
            mFTService.sendFiles(data);
            showDialog();
        }      
    }  
}
