/*
 * Shows the watch apps passed in by the starting intent as a list sorted by name, where each app
 * can be uninstalled, and reacts to the outcome of each uninstall. The adapter asks the user to
 * confirm and sends the request. Before sending, it registers this fragment as the result
 * receiver. The result callback turns each reason code into a message on a weakly held handler.
 * The handler then drops the app from the list, closes the activity when the last app goes, or
 * reports a failure. The fragment and the adapter hold one shared list object, so the size check
 * here sees removals made through the adapter.
 */
package com.samsung.android.gear2plugin.activity.watchapps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.GlobalConst;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HMWatchAppsUninstall extends BaseFragment implements HostManagerInterface.wappsUninstallResultReceiver {
    private static final String TAG = HMWatchAppsUninstall.class.getSimpleName();
    private ListView mUninstallappList;
    private HMWatchAppsUninstallAdapter mAdapter;
    private ArrayList<MyAppsSetup> mWatchAppList;
    private int mListPosition;
    private HostManagerInterface mHostManagerInterface;
    public static final int REQUEST_APPS = 1010;
    /**
     * This handler is given to the host interface in onCreate and taken back in onDestroy, and
     * every uninstall result is posted to it as a Message.
     */
    private final WatchAppsUninstallHandler mHandler = new WatchAppsUninstallHandler(this);

    /**
     * Compares display names with the default-locale Collator, so the order follows the language's
     * rules rather than raw character codes.
     */
    private final Comparator<MyAppsSetup> myComparator = new Comparator<MyAppsSetup>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(MyAppsSetup lhs, MyAppsSetup rhs) {

            return collator.compare(lhs.getName(), rhs.getName());
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Without the host interface this screen cannot work, so the hosting activity is closed at
        // once.
        if (null == mHostManagerInterface) {
            getActivity().finish();
        } else {
            mHostManagerInterface.setUninstallHandler(mHandler);
            final Intent intent = getActivity().getIntent();
            mWatchAppList = intent
                    .getParcelableArrayListExtra("watch_app_uninstall_list");
            if (mWatchAppList != null) {
                // The list is sorted before the adapter is built, because the adapter loads icons
                // by index when it is created. Sorting afterwards would pair icons with the wrong
                // apps.
                Collections.sort(mWatchAppList, myComparator);
            }

            mListPosition = intent.getIntExtra("appListNum", 0);

            Log.d(TAG, "onCreate mListPosition : " + mListPosition);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_watchapp_uninstall, container,
                false);
        mUninstallappList = (ListView) v.findViewById(R.id.watchapps_uninstall_list);

        // The adapter receives this same list object, so entries it removes also disappear from
        // mWatchAppList.
        mAdapter = new HMWatchAppsUninstallAdapter(this,
                getActivity(), R.layout.item_watchappuninstalllist,
                mWatchAppList);
        if (mAdapter != null) {
            mUninstallappList = (ListView) v
                    .findViewById(R.id.watchapps_uninstall_list);

            if (mUninstallappList != null) {
                mUninstallappList.setAdapter(mAdapter);
                mUninstallappList.setItemsCanFocus(true);
            }
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            // The handler is detached first, so the host interface stops handing results to a
            // fragment that is going away.
            mHostManagerInterface.setUninstallHandler(null);
            mHostManagerInterface = null;
        }
        if (mUninstallappList != null) {
            mUninstallappList.setAdapter(null);
            mUninstallappList.setOnKeyListener(null);
            mUninstallappList = null;
        }

        if (mAdapter != null) {
            mAdapter.distroyAdapter();
            mAdapter = null;
        }

        if (mWatchAppList != null) {
            // Clearing the list also empties the adapter's data, because both hold this one list.
            mWatchAppList.clear();
            mWatchAppList = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button behaves like Back, and the event still goes on to the superclass.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.menu_actionbar_uninstall);
    }

    /**
     * The adapter calls this right before each uninstall request, so the callback below reaches
     * this fragment.
     */
    public void toRegisterWappsUninstallResultReceiver() {
        HostManagerInterface.getInstance().registerWappsUninstallResultReceiver(this);
    }

    /**
     * Maps reason codes to handler messages. Code 1 is a full uninstall and code 3 means only the
     * provider was removed; both carry the package name. Code 2 is a failure with no package
     * attached. Any other code is ignored.
     */
    @Override
    public void onWappsUninstallResultReceived(String bPackageName, int reson) {
        Log.i(TAG, "onWappsUninstallResultReceived, reson: " + reson);
        if (reson == 1) {
            Message msg = Message.obtain();
            msg.what = GlobalConst.MSG_WAPP_UNINSTALL_SUCCEEDED;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        } else if (reson == 3) {
            Message msg = Message.obtain();
            msg.what = GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED;
            msg.obj = bPackageName;
            mHandler.sendMessage(msg);
        } else if (reson == 2) {
            Message msg = Message.obtain();
            msg.what = GlobalConst.MSG_WAPP_UNINSTALL_FAILED;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. Once the
     * fragment is collected, arriving messages are silently dropped.
     */
    private static class WatchAppsUninstallHandler extends Handler {
        private final WeakReference<HMWatchAppsUninstall> mActivity;

        public WatchAppsUninstallHandler(HMWatchAppsUninstall activity) {
            mActivity = new WeakReference<HMWatchAppsUninstall>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HMWatchAppsUninstall activity = mActivity.get();
            if (activity != null) {
                if (msg.what == GlobalConst.MSG_WAPP_UNINSTALL_SUCCEEDED) {
                    String bPackageName = msg.obj.toString();
                    Log.i(TAG, "wapp uninstall succeeded, update UI");

                    // Any exception from the list update is printed and ignored, including an
                    // interrupted pause or a fragment that is no longer attached.
                    try {
                        activity.handleWappsUninstallResult(bPackageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == GlobalConst.MSG_WAPP_UNINSTALL_FAILED) {
                    Log.d(TAG, "wapp uninstall failed");

                    // A failure leaves the list unchanged. Only the debug toast shows and the
                    // progress dialog closes.
                    activity.uninstallFailedToast();
                    if (activity.mAdapter != null) {
                        activity.mAdapter.hideDataCheckDialog();
                    }
                } else if (msg.what == GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED) {
                    String bPackageName = msg.obj.toString();

                    try {
                        // This is the same list update as on success, but without the uninstalled
                        // toast.
                        activity.handleWappsUninstallResult(bPackageName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * The toast appears only in debuggable builds, and any exception while showing it is
     * swallowed.
     */
    private void uninstallFailedToast() {
        String toastMesage = "Failed";
        try {
            if (Utilities.DEBUGGABLE()) {
                Toast.makeText(getActivity(), toastMesage,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the handler's thread. The uninstalled toast appears only when uninstallComplete is
     * true and the build is debuggable.
     */
    private void handleWappsUninstallResult(String bPackageName, boolean uninstallComplete) throws Exception {
        Log.d(TAG, "handleWappsUninstallResult() Remove PackageName = " + bPackageName);
        if (uninstallComplete) {
            try {
                if (Utilities.DEBUGGABLE()) {
                    String toastMesage = getActivity().getResources()
                            .getString(R.string.clocks_uninstalled);
                    Toast.makeText(getActivity(), toastMesage,
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
        // Worked example: with three apps, the size 3 is not 1, so the package is removed and two
        // rows are redrawn. With one app left, that app was the last, so after a 500 ms pause the
        // activity finishes instead of showing an empty list. A null list also takes the finish
        // path.
        if ((null != mWatchAppList) && (mWatchAppList.size() != 1)) {
            mAdapter.removeUninstalledWapp(bPackageName);
            Log.d(TAG, "handleWappsUninstallResult() notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
        } else {
            Thread.sleep(500);
            Log.d(TAG, "Last watch app was also uninstalled, no need to show Uninstall UI.");
            getActivity().finish();
        }
    }

    /**
     * The adapter calls this when the host interface is gone at confirm time. The toast appears
     * only in debuggable builds.
     */
    public void wappConnectionLostToastPopup() {
        String toastMesage = " SAP connection lost.\nplease re-connect your watch and try again";
        try {
            if (Utilities.DEBUGGABLE()) {
                Toast.makeText(getActivity(), toastMesage,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

}
