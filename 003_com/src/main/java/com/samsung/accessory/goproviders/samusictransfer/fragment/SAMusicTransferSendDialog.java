/*
 * Modal progress dialog for sending tracks through SAMusicTransferFTService. On each resume it
 * binds to the service; once connected it stores the total count and starts a handler loop that
 * polls the service every 500 ms. The loop shows the current file, the sent-of-total count and a
 * percentage, and dismisses the dialog when the service reports it has finished or reports an
 * unknown status. Other code can also push service action strings through updateProgess(String).
 * The Cancel button asks the host activity to cancel the send, and onDestroy releases the service
 * binding.
 */
package com.samsung.accessory.goproviders.samusictransfer.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferDetailViewer;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferListActivity;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferFTService;

public class SAMusicTransferSendDialog extends DialogFragment {

    protected static final String   TAG          = "MusicTransferDialog";
    private TextView                mFileName;
    private Activity                mActivity;

    private ProgressBar             mProgressBar;
    private TextView                mCurProgress;
    private TextView                mTotalprogress;
    private SAMusicTransferFTService mService;
    /**
     * Total number of files to send, read once when the service connects; it is the denominator in
     * the "count/total" text.
     */
    private int                     mCount;

    /**
     * Connection callbacks run on the main thread; a successful connection sends the first update
     * message, which starts the polling loop.
     */
    private ServiceConnection       mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // The cast works only for a local binding where the service returns its LocalBinder
            // from onBind.
            SAMusicTransferFTService.LocalBinder binder = (SAMusicTransferFTService.LocalBinder) service;
            mService = binder.getService();
            mCount = mService.getSendTotal();
            mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // With mService null, the handler drops every message, so polling stops until the
            // service reconnects.
            mService = null;
        }
    };

    private static final int        UPDATE_DIALOG   = 1;
    private static final int        DISMISS_DIALOG  = 2;

    /**
     * Polling interval in milliseconds, also used as the delay before dismissing on an unknown
     * status.
     */
    private final int               SendFreq = 500;
    // Polls the service's send status: 1 = sending, 0 = waiting, 2 = finished
    private Handler                 mUpdateHandler  = new Handler() {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            // Messages that arrive before the service is
                                                            // connected are discarded, including dismiss
                                                            // requests.
                                                            if (mService != null) {
                                                                int status = mService
                                                                        .getSendStatus();
                                                                switch (msg.what) {
                                                                case UPDATE_DIALOG:
                                                                    if (status == 1) {
                                                                        updateProgess(
                                                                                mService.getSendFile(),
                                                                                mService.getSendFileCount(),
                                                                                mService.getSendProgress());
                                                                        sendEmptyMessageDelayed(
                                                                                UPDATE_DIALOG, SendFreq);
                                                                    } else if (status == 0) {
                                                                        sendEmptyMessageDelayed(
                                                                                UPDATE_DIALOG, SendFreq);
                                                                    } else if (status == 2) {
                                                                        sendEmptyMessage(DISMISS_DIALOG);
                                                                    } else {
                                                                        sendEmptyMessageDelayed(
                                                                                DISMISS_DIALOG, SendFreq);
                                                                    }
                                                                    break;
                                                                case DISMISS_DIALOG:
                                                                    // dismiss() can throw IllegalStateException after
                                                                    // the host's state has been saved; the exception is
                                                                    // printed and the dialog stays open.
                                                                    try {
                                                                        if (SAMusicTransferSendDialog.this
                                                                                .getDialog() != null) {
                                                                            SAMusicTransferSendDialog.this
                                                                                    .dismiss();
                                                                        }
                                                                    } catch (IllegalStateException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                                default:
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    };

    View                            mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DailogMinWidth);
    }

    @Override
    public View
            onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.music_transfer_sending_dialog, container, false);
        // Back presses and outside touches do not close the dialog; only Cancel or the service
        // status can close it.
        this.setCancelable(false);
        mActivity = getActivity();
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress);
        mCurProgress = (TextView) mView.findViewById(R.id.sendperc);
        mTotalprogress = (TextView) mView.findViewById(R.id.remaining);
        mFileName = (TextView) mView.findViewById(R.id.file);
        getDialog().setTitle(getResources().getString(R.string.send_tracks_to_gear));
        Button cancelbtn = (Button) mView.findViewById(R.id.cancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be one of these two activities; any other host fails the cast when
                // Cancel is tapped.
                if (mActivity instanceof SAMusicTransferDetailViewer) {
                    ((SAMusicTransferDetailViewer) mActivity).cancelSendOperation();
                } else {
                    ((SAMusicTransferListActivity) mActivity).cancelSendOperation();
                }
                dismiss();
            }
        });
        return mView;
    }

    public void updateProgess(final String path, final int count, final int per) {
        // Visibility is checked before posting and again inside the Runnable, because the fragment
        // may be hidden or detached by the time it runs; isAdded also makes getResources() usable.
        if (isVisible()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && isVisible()) {
                        mFileName.setText(getResources().getText(R.string.file) + " : " + path);
                        // For example, count 3 with mCount 10 shows "3/10", and per 45 shows
                        // "45%".
                        mTotalprogress.setText(String.format("%d/%d", count, mCount));
                        mCurProgress.setText(String.format("%d%%", per));
                        mProgressBar.setProgress(per);
                    }
                }
            });
        }
    }

    public void updateProgess(String action) {
        // Matching with endsWith accepts action strings that carry a prefix; the low-memory action
        // closes the dialog just like the dismiss action.
        if (action.endsWith(SAMusicTransferFTService.ACTION_UPDATEDIALOG)) {
            mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
        } else if (action.endsWith(SAMusicTransferFTService.ACTION_DISMISSDIALOG)
                || action.endsWith(SAMusicTransferFTService.ACTION_LOWMEMDIALOG)) {
            mUpdateHandler.sendEmptyMessage(DISMISS_DIALOG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // BIND_AUTO_CREATE starts the service if it is not already running; onServiceConnected
        // fires once the binding is made.
        bindFTService();
        // On the first resume this is usually dropped because mService is still null; on later
        // resumes with a live service it restarts polling at once.
        mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Takes effect only if a service connection from an earlier resume still exists; otherwise
        // the handler drops it.
        updateProgess(SAMusicTransferFTService.ACTION_UPDATEDIALOG);
        super.show(manager, tag);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Releases the binding to the service made in onResume.
        mActivity.unbindService(mConnection);
        super.onDestroy();
    }

    private void bindFTService() {
        // Explicit intent that targets SAMusicTransferFTService inside this app.
        Intent intent = new Intent(mActivity, SAMusicTransferFTService.class);
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
}
