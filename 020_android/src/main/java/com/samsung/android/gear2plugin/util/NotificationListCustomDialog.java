/*
 * Builds one of six popup dialogs from the category given to the constructor, each with its own
 * layout, and reports button presses to the caller through Android Handler messages. onCreate
 * inflates the chosen layout, wires listeners that post to mOkHandler or mEnableHandler, and then
 * sizes the window from the screen width. The caller must set the handlers, and for SMART_RELAY
 * the message text, before the dialog is first shown, because onCreate reads them then. When the
 * dialog stops, destroy drops every reference it holds, including the context, handlers and views.
 */
package com.samsung.android.gear2plugin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;

public class NotificationListCustomDialog extends AlertDialog{
    private static final String TAG = "NotificationListCustomDialog";
    /**
     * Category codes that the constructor receives and onCreate switches on. Any other value makes
     * onCreate dismiss the dialog at once, without setting a window size.
     */
    public static final int MORE_NOTI = 1;
    public static final int ENABLE_MORE_NOTI = 2;
    public static final int RETRIEVE = 3;
    public static final int LIMIT_NOTI = 4;
    public static final int GEAR_NOTI = 5;
    public static final int SMART_RELAY = 6;
    private Context mContext;
    private int mCategory = 0;
    /**
     * Gets message 0 from the OK button of MORE_NOTI and GEAR_NOTI. SMART_RELAY sends 1 when the
     * checkbox is ticked and 0 when it is not; a null handler means clicks post nothing.
     */
    private Handler mOkHandler = null;
    /**
     * Used only by ENABLE_MORE_NOTI, where cancel posts 0 and enable posts 1.
     */
    private Handler mEnableHandler = null;
    private TextView gearMoreNotificationDialogDesc;
    private TextView gearEnableMoreNotificationDialogDesc;
    private TextView gearLimitNotificationDialogDesc;
    private TextView gearNotificationDialogDesc;
    private TextView gearSmartRelayDialogTitle;
    private TextView gearSmartRelayDialogDesc;
    private CheckBox gearSmartRelayDialogChkBox;
    /**
     * Shown only by SMART_RELAY, and read once in onCreate; unless setMessageText runs before the
     * first show, the placeholder text "message" is displayed.
     */
    private String mMessage = "message";
    private LinearLayout gearSmartRelayChekBoxLayout;

    public NotificationListCustomDialog(Context context, int category) {
        super(context);
        mContext = context;
        mCategory = category;
    }

    /**
     * Nulls every reference so the dialog keeps no context, handler or view alive. After this, the
     * OK and enable listeners see null handlers and post nothing.
     */
    public void destroy() {
        mContext = null;
        mOkHandler = null;
        mEnableHandler = null;
        gearSmartRelayDialogChkBox = null;
        gearSmartRelayDialogDesc = null;
        mMessage = null;
        gearMoreNotificationDialogDesc = null;
        gearEnableMoreNotificationDialogDesc = null;
        gearLimitNotificationDialogDesc = null;
        gearNotificationDialogDesc = null;
        gearSmartRelayDialogTitle = null;
        gearSmartRelayChekBoxLayout = null;
    }

    @Override
    protected void onStop() {
        // Calling destroy here ties cleanup to every dismissal path, including the HOME key
        // handling below.
        super.onStop();
        destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                Log.d(TAG,"dispatchKeyEvent :: KEYCODE_HOME");
                // Only the key-down half of a HOME press dismisses the dialog, so the dialog is
                // not dismissed twice. The event is still passed to the superclass afterwards.
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    //home button event
                    dismiss();
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each branch must call setContentView before its findViewById calls, since the views
        // exist only in that category's layout.
        switch (mCategory) {
            case MORE_NOTI:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes MORE_NOTI");
                setContentView(R.layout.notification_more_noti_dialog_layout);
                gearMoreNotificationDialogDesc = (TextView)findViewById(R.id.GearMoreNotificationDialogDesc);
                gearMoreNotificationDialogDesc.setMovementMethod(new ScrollingMovementMethod());
                findViewById(R.id.GearMoreNotificationDialogOK).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int sendMsg = 0;
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(sendMsg);
                        }
                    }
                });
                break;
            case ENABLE_MORE_NOTI:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes ENABLE_MORE_NOTI");
                setContentView(R.layout.notification_enable_more_noti_dialog_layout);
                gearEnableMoreNotificationDialogDesc = (TextView)findViewById(R.id.GearEnableMoreNotificationDialogDesc);
                gearEnableMoreNotificationDialogDesc.setMovementMethod(new ScrollingMovementMethod());
                Button cancelBtn = (Button)findViewById(R.id.GearEnableMoreNotificationDialogCancel);
                Button enableBtn = (Button)findViewById(R.id.GearEnableMoreNotificationDialogEnable);
                // The two buttons share the popup width, with one pixel taken from cancel. For
                // example, a 1026 px popup and a density of 2 give cancel 512 px, enable 513 px,
                // and a height of 100 px for both.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(calcPopupWidth() / 2 - 1, convertDipToPixels(50));
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(calcPopupWidth() / 2, convertDipToPixels(50));
                cancelBtn.setLayoutParams(lp);
                enableBtn.setLayoutParams(lp2);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mEnableHandler != null) {
                            mEnableHandler.sendEmptyMessage(0);
                        }
                    }
                });
                enableBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mEnableHandler != null) {
                            mEnableHandler.sendEmptyMessage(1);
                        }
                    }
                });
                break;
            case RETRIEVE:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes RETRIEVE");
                setContentView(R.layout.notification_progress_dialog_layout);
                startProgressUI();
                break;
            case LIMIT_NOTI:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes LIMIT_NOTI");
                setContentView(R.layout.notification_limit_noti_dialog);
                gearLimitNotificationDialogDesc = (TextView)findViewById(R.id.GearLimitNotificationDialogDesc);
                gearLimitNotificationDialogDesc.setMovementMethod(new ScrollingMovementMethod());
                break;
            case GEAR_NOTI:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes GEAR_NOTI");
                setContentView(R.layout.notification_gear_noti_dialog);
                gearNotificationDialogDesc = (TextView)findViewById(R.id.GearNotificationDialogDesc);
                final String deviceName = "Gear";
                final String deviceNameSssFormat = deviceName;
                // The same device label fills all three format arguments of the description
                // string.
                gearNotificationDialogDesc.setText(mContext.getString(R.string.noti_main_list_disc, deviceName, deviceNameSssFormat, deviceNameSssFormat));
                gearNotificationDialogDesc.setMovementMethod(new ScrollingMovementMethod());
                findViewById(R.id.GearNotificationDialogOK).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int sendMsg = 0;
                        if (mOkHandler != null)
                            mOkHandler.sendEmptyMessage(sendMsg);
                    }
                });
                break;
            case SMART_RELAY:
                Log.d(TAG, "NotificationListCustomDialog onCreate takes SMART_RELAY");
                setContentView(R.layout.notification_smart_relay_dialog);
                gearSmartRelayDialogTitle = (TextView) findViewById(R.id.GearSmartRelayDialogTitle);
                // The title string is chosen by the device sales code through isSmartTossNeeded.
                if (isSmartTossNeeded()) {
                    gearSmartRelayDialogTitle.setText(R.string.setting_smart_toss);
                } else {
                    gearSmartRelayDialogTitle.setText(R.string.setting_smart_relay);
                }
                gearSmartRelayDialogDesc = (TextView) findViewById(R.id.GearSmartRelayDialogDesc);
                gearSmartRelayDialogDesc.setText(mMessage);
                gearSmartRelayDialogDesc.setMovementMethod(new ScrollingMovementMethod());
                gearSmartRelayDialogChkBox = (CheckBox) findViewById(R.id.GearSmartRelayDialogCheckBox);
                gearSmartRelayChekBoxLayout = (LinearLayout) findViewById(R.id.GearSmartRelayDialogLinear);
                // Tapping anywhere on the row flips the checkbox, so the whole row acts as its
                // touch target.
                gearSmartRelayChekBoxLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (false == gearSmartRelayDialogChkBox.isChecked()) {
                            gearSmartRelayDialogChkBox.setChecked(true);
                        } else {
                            gearSmartRelayDialogChkBox.setChecked(false);
                        }
                    }
                });
                findViewById(R.id.GearSmartRelayDialogBtn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Boolean isChkboxChecked = gearSmartRelayDialogChkBox.isChecked();
                        Log.d(TAG,"Smart Relay Dialog's CheckBox is checked ["+isChkboxChecked+"]");
                        // The checkbox state maps to the message: ticked gives 1, unticked gives
                        // 0.
                        int sendMsg = 1;
                        if (isChkboxChecked) {
                            sendMsg = 1;
                        } else {
                            sendMsg = 0;
                        }
                        if (mOkHandler != null)
                            mOkHandler.sendEmptyMessage(sendMsg);
                    }
                });
                break;
            default:
                // Returning here skips the window sizing for unknown categories.
                dismiss();
                return;
        }

        // The progress popup has a fixed height of 52dp, and every other category wraps its
        // content. All categories use the width from calcPopupWidth.
        if (mCategory == RETRIEVE) {
            getWindow().setLayout(calcPopupWidth(), convertDipToPixels(52));
        } else {
            getWindow().setLayout(calcPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOkHandler(Handler okHandler) {
        mOkHandler = okHandler;
    }

    public void setEnableHandler(Handler enableHandler) {
        mEnableHandler = enableHandler;
    }

    /**
     * Spins the progress image with the rotate animation. The animation repeats forever,
     * restarting from the start each cycle, and fillAfter keeps its last transform applied.
     */
    private void startProgressUI() {
        Log.d(TAG, "startConnectUI");
        ImageView tweenRotate;
        Animation animation;
        tweenRotate = (ImageView) findViewById(R.id.NotificationProgressDialogProgressImage);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

        if (animation != null) {
            try {
                animation.setFillAfter(true);
                animation.setRepeatMode(Animation.RESTART);
                tweenRotate.startAnimation(animation);
                animation.setRepeatCount(Animation.INFINITE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 50dp at density
     * 2.625 gives 131.25, which becomes 131.75 and then 131.
     */
    public int convertDipToPixels(float dips) {
        int pixels;
        pixels = (int) (dips * mContext.getResources().getDisplayMetrics().density + 0.5f);
        return pixels;
    }

    /**
     * Takes 95% of the application display width, capped at 570dp. For example, 1080 px at density
     * 3 gives 1026, which is under the 1710 cap. A 2560 px screen at density 2 gives 2432, which
     * is capped to 1140.
     */
    private int calcPopupWidth() {
        int nWidth = (int) (mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.95);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    /**
     * Must be called before show(), because onCreate copies mMessage into the view only once.
     */
    public void setMessageText(String message) {
        mMessage = message;
        Log.d(TAG,"setMessageText mMessage:["+mMessage+"]");
    }

    /**
     * Returns true when the sales code matches one of three fixed codes, ignoring case. Otherwise
     * it returns false, and the title uses the relay string.
     */
    private Boolean isSmartTossNeeded() {
        String salesCode = Utilities.getSalesCode();
        if(salesCode.equalsIgnoreCase("DCM") ||
                salesCode.equalsIgnoreCase("KDI") ||
                salesCode.equalsIgnoreCase("XJP")) {
            return true;
        } else {
            return false;
        }
    }
}
