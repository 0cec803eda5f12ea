/*
 * A message settings screen that shows which app is the default SMS app and lets the user make the
 * com.android.mms package the default. onResume asks the platform for the default SMS package and
 * sets the row's summary, colors, description and clickability. Tapping the row on API 19 or
 * later, on a device SAAccessoryConfig.isSecDevice() accepts, while another app is default, opens
 * an SACustomDialog. Its OK handler launches the platform change-default action for result.
 * onActivityResult then shows a toast naming the new and previous defaults. Telephony members are
 * reached by name through SAMethodReflector instead of direct references.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;

import java.lang.reflect.Method;

public class SAMessageProviderPreferenceActivity extends Activity {
    public static String TAG = "GM/MessageProviderPreferenceActivity";

    final Handler handler = new Handler();
    private ActionBar mActionBar;
    private LinearLayout mCustomActionBar;
    private LinearLayout mDefaultSmsLayout;
    private LinearLayout mEntireLayout;
    private TextView mActionTextView;
    private TextView mDefaultSummary;
    private TextView mDescription;
    private TextView mDefaultSmsTitle;

    /**
     * Compared with the platform's default SMS package to decide whether this is the default. It
     * is also the package requested as the new default, and the fallback when the platform reports
     * none.
     */
    private static final String MMS_APP_PACKAGE = "com.android.mms";

    private SACustomDialog mCustomDialog;

    public static final int MENU_REPLY_CHOOSER = 100;
    /**
     * Tags the change-default request so onActivityResult shows the toast only for that result.
     */
    private static final int REQUEST_CODE_CHANGE_DEFAULT = 1000;

    /**
     * Captured before the change request so the result toast can name both the old and the new
     * app.
     */
    private String mPreviousDefault;

    /**
     * Normal colors are used while the row can still be tapped. The dimmed pair is used once
     * com.android.mms is already the default.
     */
    private static final int DEFAULT_SMS_TITLE_TEXT_COLOR_DEFAULT = 0xFF333333;
    private static final int DEFAULT_SMS_SUMMARY_TEXT_COLOR_DEFAULT = 0xFF675236;

    private static final int DEFAULT_SMS_TITLE_TEXT_COLOR_DIMMED = 0xFF999999;
    private static final int DEFAULT_SMS_SUMMARY_TEXT_COLOR_DIMMED = 0xFF999999;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are asked for portrait; tablets keep whatever orientation the system gives.
        if (!SAMiniMsgUtils.isTablet()) {
            this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.message_settings);
        initResource();
    }

    private void initResource() {
        mActionBar = getActionBar();

        mEntireLayout = (LinearLayout) findViewById(R.id.message_settings_layout);
        // Inflated without a parent and installed as the action bar's custom view. Tapping
        // anywhere on it closes the screen.
        mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_actionbar,null);
        mDefaultSmsLayout = (LinearLayout) findViewById(R.id.default_sms_item_layout);
        mActionTextView = (TextView) mCustomActionBar.findViewById(R.id.actionbar_title);

        mDefaultSummary = (TextView)findViewById(R.id.default_sms_summary);
        mDescription = (TextView)findViewById(R.id.default_sms_description);
        mDefaultSmsTitle = (TextView)findViewById(R.id.default_sms);


        mActionTextView.setText(R.string.message_settings);

        mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        int orientation = SAMiniMsgUtils.getScreenOrientation();
        boolean isLandscapeMode = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Wide tablets in landscape get side padding of 10% of the screen width on each side; for
        // example, 2560 px gives (int)(2560 * 0.1) = 256 px left and right.
        if (isLandscapeMode && SAMiniMsgUtils.isWideTablet(this)) {

            float scale = getResources().getDisplayMetrics().widthPixels;
            int padding = (int) (scale * 0.1);
            mEntireLayout.setPadding(padding, 0, padding, 0);
        }

        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setCustomView(mCustomActionBar);
        }


        mCustomActionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mDefaultSmsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                defaultItemClick();
            }
        });
    }

    /**
     * Returns a display label, not a package name. The platform default is looked up reflectively.
     * When it comes back null, the label of com.android.mms is used instead, so the screen always
     * has some text to show.
     */
    public static String getDefaultSmsApp(Context context) {
        String defaultApp = null;

        Method methodSms = SAMethodReflector.getMethod("android.provider.Telephony$Sms", "getDefaultSmsPackage", Context.class);
        defaultApp = (String) SAMethodReflector.invoke(null, methodSms, SAProvidersApp.getContext());

        if (defaultApp != null) {
            defaultApp = getPackageLabel(context, defaultApp);
        } else {
            defaultApp = getPackageLabel(context, MMS_APP_PACKAGE);
        }

        return defaultApp;
    }

    /**
     * Resolves an app's user-visible label. An uninstalled package is swallowed and yields the
     * unknown_text string.
     */
    private static String getPackageLabel(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(
                packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) { }
            return (String) ((appInfo != null) ? packageManager.getApplicationLabel(appInfo) :
                context.getString(R.string.unknown_text));
    }


    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume so the row reflects a change made in the system picker while
        // this screen was hidden.
        boolean iDefaultSms = isDefaultSms();

        mDefaultSummary.setText(getDefaultSmsApp(this));
            // When com.android.mms is already default, the row is disabled and not clickable, so
            // defaultItemClick cannot be reached from it.
            mDefaultSmsTitle.setEnabled(!iDefaultSms);
            mDefaultSmsLayout.setClickable(!iDefaultSms);

            // Only to refer default SMS summary text color
            if (!iDefaultSms) {
                mDescription.setText(R.string.limitation_not_default);
                mDefaultSmsTitle.setTextColor(DEFAULT_SMS_TITLE_TEXT_COLOR_DEFAULT);
                mDefaultSummary.setTextColor(DEFAULT_SMS_SUMMARY_TEXT_COLOR_DEFAULT);
            } else {
                mDescription.setText(R.string.limitation);
                mDefaultSmsTitle.setTextColor(DEFAULT_SMS_TITLE_TEXT_COLOR_DIMMED);
                mDefaultSummary.setTextColor(DEFAULT_SMS_SUMMARY_TEXT_COLOR_DIMMED);
            }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Consumes the Menu and Search keys so a dialog using this listener ignores them. Every other
     * key returns false and gets default handling.
     */
    private static class DialogSearchMenuBlockKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }

            return false;
        }

    }
    /**
     * One stateless instance shared by any dialog that needs it.
     */
    public static DialogInterface.OnKeyListener mSearchBlockListener = new DialogSearchMenuBlockKeyListener();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Opens SAReplyChoiceActivity in a new task, or reuses it if it is already on top, and
        // then rebuilds the options menu.
        case MENU_REPLY_CHOOSER:
            Intent newIntent = new Intent(getApplicationContext(), SAReplyChoiceActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(newIntent);
            invalidateOptionsMenu();
            return true;
        // Finishes the screen, then falls through to the default branch, which still hands the
        // item to super.
        case android.R.id.home:
            finish();
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Click listener for the dialog built by confirmDefaultSmsDialog. It dismisses the dialog and
     * asks the platform to make com.android.mms the default SMS app. It uses startActivity without
     * a request code, so onActivityResult and its toast are not involved.
     */
    public class DefaultSmsConfirmListener implements DialogInterface.OnClickListener {
        private final Context mContext;
        private static final String TAG = "GM/MessageProviderPreferenceActivity.DefaultSmsConfirmListener";
        public DefaultSmsConfirmListener(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            Log.v(TAG, "onClick(),whichButton=" + whichButton);
            dialog.dismiss();
            Class<?> clazzIntents = SAMethodReflector.getClass("android.provider.Telephony$Sms$Intents");

            // The action and extra names are read from Telephony.Sms.Intents by reflection rather
            // than by direct reference.
            String actionChangeDefault = (String) SAMethodReflector.getFieldValue(clazzIntents, null, "ACTION_CHANGE_DEFAULT");
            String extraPackageName = (String) SAMethodReflector.getFieldValue(clazzIntents, null, "EXTRA_PACKAGE_NAME");
            Intent intent = new Intent(actionChangeDefault);
            intent.putExtra(extraPackageName, MMS_APP_PACKAGE);
            startActivity(intent);
        }
    }

    /**
     * Builds, but does not show, a cancelable confirmation dialog. The body uses the current
     * default app's label in all three placeholders, the Change button runs the listener, and
     * Cancel only closes.
     */
    public static AlertDialog confirmDefaultSmsDialog(Context context, DefaultSmsConfirmListener listener) {
        Log.d(TAG, "confirmDefaultSmsDialog");
        String DEFAULT_SMS_APP = SAMessageProviderPreferenceActivity.getDefaultSmsApp(context);

        View contents = View.inflate(context, R.layout.default_sms_confirm_dialog, null);
        TextView tv = (TextView) contents.findViewById(R.id.bodymessage);
        tv.setText(context.getString(R.string.description_of_default_sms_body, DEFAULT_SMS_APP, DEFAULT_SMS_APP, DEFAULT_SMS_APP));

        return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog))
                .setTitle(R.string.confirm_default_sms_dialog_title)
                .setCancelable(true)
                .setPositiveButton(R.string.change, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(contents)
                .create();
    }

    /**
     * Reports true below API 19, where no default SMS app can be queried. From API 19 on, it is
     * true only when the reported package equals com.android.mms, so a null result counts as not
     * default.
     */
    private boolean isDefaultSms() {
        boolean ret = true;

        if (Build.VERSION.SDK_INT >= 19) {
            Method methodSms = SAMethodReflector.getMethod("android.provider.Telephony$Sms", "getDefaultSmsPackage", Context.class);
            String defaultSmsPackage = (String) SAMethodReflector.invoke(
                null, methodSms, SAProvidersApp.getContext());

            ret = MMS_APP_PACKAGE.equals(defaultSmsPackage);
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        // Results with other request codes, or a cancelled change, only reach super without a
        // toast.
        if (requestCode == REQUEST_CODE_CHANGE_DEFAULT) {
            if (resultCode == Activity.RESULT_OK) {
                // Default application was changed

                String preferencesTitle = getResources().getString(
                    R.string.default_applicaton_summary_title);
                String newDefault = getDefaultSmsApp(this);

                // Formats the message with the new default's label first and the previous one
                // second.
                String message = getResources().getString(R.string.default_app_toast_body,
                    newDefault, mPreviousDefault);


                Toast toast = Toast.makeText(this,message,Toast.LENGTH_LONG);
                toast.show();

                try
                {
                    // Centres the toast text by assuming the toast view is a LinearLayout whose
                    // first child is a TextView. If a cast fails, the toast is still shown with
                    // its default alignment.
                    LinearLayout layout = (LinearLayout)toast.getView();
                    TextView tv = (TextView)layout.getChildAt(0);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                }catch(ClassCastException e)
                {
                         Log.d(TAG,"Showing toast ClassCastException, Unable to align to center");
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs when the default-SMS row is tapped. Below API 19 nothing happens. Otherwise a
     * confirmation dialog appears only on a device that SAAccessoryConfig.isSecDevice() accepts
     * and only while another package is the default.
     */
    private void defaultItemClick() {
        if (Build.VERSION.SDK_INT < 19) {
            Log.d(TAG, "do not show popup. do nothing");
            return;
        }

        Method methodSms = SAMethodReflector.getMethod("android.provider.Telephony$Sms", "getDefaultSmsPackage", Context.class);
        String defaultSmsPackage = (String) SAMethodReflector.invoke(
                null, methodSms, SAProvidersApp.getContext());        
        
        getSharedPreferences("AccessoryPreferences",Context.MODE_PRIVATE);

        if (SAAccessoryConfig.isSecDevice() && !(MMS_APP_PACKAGE.equals(defaultSmsPackage))) {
            // Stored now, before anything changes, for use in the toast after the result.
            mPreviousDefault = getDefaultSmsApp(SAMessageProviderPreferenceActivity.this);
            mCustomDialog = new SACustomDialog(this, SACustomDialog.OK_CANCEL);

            // OK closes the dialog and starts the platform change-default screen for result with
            // REQUEST_CODE_CHANGE_DEFAULT, so the user's choice comes back through
            // onActivityResult.
            mCustomDialog.setOkHandler(new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    mCustomDialog.dismiss();
                    Class<?> clazzIntents= SAMethodReflector.getClass("android.provider.Telephony$Sms$Intents");

                    String actionChangeDefault = (String) SAMethodReflector.getFieldValue(clazzIntents, null, "ACTION_CHANGE_DEFAULT");
                    String extraPackageName = (String) SAMethodReflector.getFieldValue(clazzIntents, null, "EXTRA_PACKAGE_NAME");
                    Intent intent = new Intent(actionChangeDefault);
                    intent.putExtra(extraPackageName, MMS_APP_PACKAGE);
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_DEFAULT);
                }
            });

            // Cancel only closes the dialog; the default app and mPreviousDefault are left as they
            // are.
            mCustomDialog.setCancelHandler(new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "mCustomDialog Dialog is chosen CANCEL, so close it");
                    mCustomDialog.dismiss();
                }
            });

            String DEFAULT_SMS_APP2 = getDefaultSmsApp(SAMessageProviderPreferenceActivity.this);
            // Title and message must be set before show(), because SACustomDialog copies them into
            // its views during creation.
            mCustomDialog.setTitleText(getResources().getString(R.string.confirm_default_sms_dialog_title));
            mCustomDialog.setCanceledOnTouchOutside(false);
            mCustomDialog.setMessageText(getResources().getString(R.string.description_of_default_sms_body, DEFAULT_SMS_APP2, DEFAULT_SMS_APP2, DEFAULT_SMS_APP2));
            mCustomDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the landscape padding rule in step with rotation on wide tablets. Landscape gets
        // 10% of the width on each side, and portrait clears the padding to zero.
        if (SAMiniMsgUtils.isWideTablet(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float scale = getResources().getDisplayMetrics().widthPixels;
                int padding = (int) (scale * 0.1);
                mEntireLayout.setPadding(padding, 0, padding, 0);
            } else {
                mEntireLayout.setPadding(0, 0, 0, 0);
            }
        }
    }
}
