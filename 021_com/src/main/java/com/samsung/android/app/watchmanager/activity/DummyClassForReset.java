/*
 * Opens straight into a confirmation dialog for resetting the connected wearable, and closes
 * itself once the user picks either button. onCreate initialises the shared HostManagerInterface
 * singleton with this activity and then posts a message to mHandler, which builds and shows the
 * dialog. The OK button sends a JSON request with id 5016 through the singleton. The cancel button
 * disconnects the connected wearable, if there is one. Either way the dialog closes and the
 * activity finishes.
 */
package com.samsung.android.app.watchmanager.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

public class DummyClassForReset extends Activity {

    private static String TAG = DummyClassForReset.class.getSimpleName();
    public HostManagerInterface mHostManagerInterface;
    private static final int HANDLER_RESET_GEAR = 1;

    /**
     * Created with no looper argument, so it uses the thread that builds the activity; messages
     * posted from onCreate are handled on a later pass of that loop.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_RESET_GEAR: {
                    Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                    showGearResetPopup();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "CM::onCreate");
        setTheme(R.style.WManagerSetupWizardTheme);
        if (!HostManagerUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_setupwizard_connect);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The singleton is initialised before the message is queued, so it is set up by the time
        // either dialog button calls into it.
        mHostManagerInterface.init(DummyClassForReset.this);
        //Send reset handler
        Message msg = Message.obtain(mHandler, HANDLER_RESET_GEAR);
        // The message is posted rather than calling showGearResetPopup directly, so the dialog is
        // built after onCreate and setContentView have finished.
        mHandler.sendMessage(msg);
    }

    /*
     * Show Gear Reset Popup
     */
    private void showGearResetPopup() {
        Log.d(TAG, "showFirstConectionPopup");
        final CustomDialog customDialog = new CustomDialog(this, 2);
        customDialog.setTitleText(getString(R.string.bnr_reset_initialization));
        customDialog.setMessageText(getString(R.string.bnr_reset_gear));
        customDialog.setOkHandler(new Handler() {
            public void handleMessage(Message msg) {
                /**
                 * Responds to positive button press
                 */
                Log.d(TAG, "CM::Reset send Json message for Gear reset");
                // Sender and payload are both null; only the request id is passed. The dialog is
                // dismissed before finish so its window does not outlive the activity.
                HostManagerInterface.getInstance().sendJSONDataFromUHM(null, 5016, null);
                customDialog.dismiss();
                DummyClassForReset.this.finish();
            }
        });
        customDialog.setCancelHandler(new Handler() {
           public void handleMessage(Message msg) {
               // cancel: disconnect the connected wearable
               String BTAddress = HostManagerInterface.getInstance().getConnectedWearableDeviceID();
               // When no wearable ID is returned, the disconnect is skipped and the dialog is
               // still closed.
               if (BTAddress != null) {
                   Log.d(TAG, "CM::Cancel disconnect connection, go to DeviceListActivity");
                   HostManagerInterface.getInstance().manageConnectionInfo(BTAddress, HostManagerInterface.DISCONNECT);
               }
               customDialog.cancel();
               DummyClassForReset.this.finish();
            }
        });
        // Back cannot dismiss the dialog, so the activity is left only through one of the two
        // handlers, and both call finish.
        customDialog.setCancelable(false);
        customDialog.show();
    }
}
