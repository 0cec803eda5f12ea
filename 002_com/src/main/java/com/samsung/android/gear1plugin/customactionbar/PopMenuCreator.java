/*
 * Builds and handles the overflow popup menu opened from the action bar's menu button, with one
 * item for searching for a new device and one for help. The new-device item first shows a
 * confirmation dialog naming the current device when a connection exists; either way it ends by
 * launching the host package's connect screen and finishing the current activity. The help item
 * opens the help screen inside GMSecondLevelActivity. The menu is only built when startPopupMenu
 * runs, so getPopUpMenu returns null before that.
 */
package com.samsung.android.gear1plugin.customactionbar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.CustomDialog;
import com.samsung.android.gear1plugin.util.PreferenceUtil;

public class PopMenuCreator {

    View mButtonView;
    FragmentActivity mFragment;
    /**
     * Menu item ids that the click listener switches on.
     */
    private final int ONE = 1;
    private final int TWO = 2;

    /**
     * Passed to CustomDialog as its dialog type, which gives the dialog OK and cancel handlers.
     */
    public static final int OK_CANCEL = 3;



    private PopupMenu mActionBarPopUpMenu;

    private CustomDialog disconnect_dialog = null;

    /**
     * Holds the connected device name read from preferences, which is shown in the disconnect
     * message.
     */
    private  String mBTAddress = null;

    public PopMenuCreator(FragmentActivity fragment, View valueButtonView) {
        mFragment = fragment;
        mButtonView = valueButtonView;
    }

    public void startPopupMenu() {
        mActionBarPopUpMenu = new PopupMenu(mFragment, mButtonView);
        // The item's own listener is null, so the popup-wide listener set below handles clicks for
        // both items.
        mActionBarPopUpMenu.getMenu().add(0, ONE, 0, R.string.popupmenu_search_for_new_device)
                .setOnMenuItemClickListener(null);
        mActionBarPopUpMenu.getMenu().add(0, TWO, 0, R.string.menu_help);
        mActionBarPopUpMenu.show();

        // Set after show(), which still works because menu clicks only arrive later.
        mActionBarPopUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                switch (arg0.getItemId()) {
                    case ONE:
                        // When connected, the user must confirm before the switch. When not
                        // connected, the connect screen opens at once.
                        if(BManagerConnectionService.getConnectionState()){

                            mBTAddress = PreferenceUtil.getConnectDeviceName(mFragment.getBaseContext());

                            disconnect_dialog = new CustomDialog(mFragment, OK_CANCEL);
                            disconnect_dialog.setTitleText(mFragment.getResources().getString(R.string.popupmenu_search_for_new_device));
                            disconnect_dialog.setCanceledOnTouchOutside(false);
                            // The leading Unicode left-to-right embedding mark keeps the device
                            // name in left-to-right order inside the message.
                            disconnect_dialog.setMessageText(mFragment.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content, "\u202a"+mBTAddress));
                            disconnect_dialog.setOkHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {

                                    // Both paths launch only when the main activity instance still
                                    // exists; OK always dismisses the dialog.
                                    if (GMMainFragmentActivity.getInstance() != null) {
                                        startNewDeviceActivity(true);
                                    }
                                    disconnect_dialog.dismiss();
                                }
                            });
                            disconnect_dialog.setCancelHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    disconnect_dialog.dismiss();
                                }
                            });
                            disconnect_dialog.show();

                        }else{
                            if (GMMainFragmentActivity.getInstance() != null) {
                                startNewDeviceActivity(true);
                            }
                        }


                        break;
                    case TWO:
                        startHelp();
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });

    }


    /**
     * Both callers pass true, which is sent as the "connstatus" extra. The current activity is
     * finished right after the launch, so the user does not return to it with back.
     */
    public void startNewDeviceActivity(boolean bConn) {
        Log.i("PopMenuCreator", "startNewDeviceActivity(" + bConn + ")");
        Log.i("PopMenuCreator", "enabled all");
        Intent intent = new Intent();
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.putExtra("connstatus", bConn);
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mFragment.startActivity(intent);
        mFragment.finish();
    }

    public void startHelp() {

        Log.d("PopMenuCreator", "Start Help");

        Intent intent = new Intent(mFragment, GMSecondLevelActivity.class);
        // REORDER_TO_FRONT reuses a running GMSecondLevelActivity instead of stacking another, and
        // the MENU extra tells it to show help.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MENU", Help.class.getName());
        mFragment.startActivity(intent);

    }

    /**
     * Null until startPopupMenu has run on this instance.
     */
    public PopupMenu getPopUpMenu() {
        return mActionBarPopUpMenu;
    }
}
