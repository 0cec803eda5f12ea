/*
 * Settings screen for a watch app that lets the user choose between all contacts and favorite
 * contacts. onCreateView builds the action bar, shows the app's icon, loads the saved choice (0
 * for all, 1 for favorites), and builds a breadcrumb header on tablets; onResume then writes the
 * matching subtitle. Tapping the row opens a single-choice dialog. The pick is saved to
 * preferences, shown, and sent to the backend service when the static service reference is set.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WatchAppsContactsSettings extends BaseFragment {

    private static String TAG = "WatchAppsContactsSettings";

    /**
     * The host activity, used as the context for preferences, resources and dialogs. It is set in
     * onCreateView, so other methods must run after it.
     */
    private Activity mContext;

    private TextView mSubText = null;

    String AppImage = null;

    String previousTab = null;

    /**
     * Index of the chosen option, matching the dialog item order. It stays -1 only until
     * onCreateView reads the stored value.
     */
    private int mContactsSettingValue = -1;

    private LinearLayout mContactsSettingLayout = null;

    public static final String CONTACTS_SETTINGS_PREFERENCE = "contacts_setting_preference";

    public static final String CONTACTS_SETTINGS_PREFERENCE_KEY = "contacts_setting";

    private View mRootView;

    private TextView mHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watchapp_contacts_setting, container, false);
        // Needed so that onOptionsItemSelected receives the action bar home tap.
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        Log.d("TAG", "OnCreate--");
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setCustomView(null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.contacts_setting_actionbar_title));
        mContactsSettingLayout = (LinearLayout)mRootView.findViewById(R.id.WatchAppContactsSettingLinear);
        mContactsSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickContactsSettings(v);

            }
        });
        // The image name is read from a static field once per view creation, so a later change
        // there does not reach this screen until the view is rebuilt.
        AppImage = GMSecondLevelActivity.mImageName;
        mSubText = (TextView)mRootView.findViewById(R.id.sub_title_text);

        setAppinfoItem(AppImage);

        // Read here, before onResume runs setSubText, so the subtitle reflects the stored choice.
        // With nothing stored, the default 0 selects all contacts.
        mContactsSettingValue = getSharedPref();
        if (Utilities.isTablet()) {
            previousTab = GMSecondLevelActivity.mCurrentTab;
            // Only the literal tab value "Favorites" maps to the favorites label; any other value,
            // including null, falls back to the all-apps label.
            if ("Favorites".equals(previousTab)) {
                previousTab = getResources().getString(R.string.menu_favorites);

            } else {
                previousTab = getResources().getString(R.string.watchapp_all);
            }
            mHeader = (TextView)mRootView.findViewById(R.id.header_category);
            // Html.fromHtml renders this string, so only the last segment takes the font color.
            String coloredString = getResources().getString(R.string.menu_myapp) + " &gt " + previousTab
                    + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.setting_contacts) + "</font>";
            if (mHeader != null) {
                mHeader.setText(Html.fromHtml(coloredString));
            }
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        setSecondDepth(true);
        super.onStart();
    }

    private void setAppinfoItem(String img) {
        ImageView appIcon = (ImageView)mRootView.findViewById(R.id.contacts_settings_app);
        File imgFile;
        InputStream img_in = null;
        imgFile = mContext.getFileStreamPath(img);
        // Uses the icon file from the app's private files directory when it is present; otherwise
        // it uses the bundled settings icon.
        if (imgFile.exists()) {
            try {
                img_in = new BufferedInputStream(new FileInputStream(imgFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Drawable d = Drawable.createFromStream(img_in, null);
            appIcon.setImageDrawable(d);
        } else {

            BitmapDrawable d = (BitmapDrawable)getResources().getDrawable(
                    R.drawable.b_wmanager_paired_list_icon_settings);
            appIcon.setImageDrawable(d);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setSubText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home behaves like the back key, and the item still goes on to the superclass.
            case android.R.id.home:
                mContext.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    public void onClickContactsSettings(View view) {

        String allConrtact_txt = getString(R.string.contacts_setting_all_contact);
        String favoriteConrtact_txt = getString(R.string.contacts_setting_favorite_contact);

        // Item order fixes the stored values: index 0 is all contacts and index 1 is favorites.
        String items[] = { allConrtact_txt, favoriteConrtact_txt };
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
        mDialog.setTitle(getString(R.string.contacts_setting_title));
        // The current value preselects its item. Tapping an item both saves it and closes the
        // dialog, so no confirm button is needed.
        mDialog.setSingleChoiceItems(items, mContactsSettingValue,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mContactsSettingValue = whichButton;
                        setSharedPref(mContactsSettingValue);
                        setSubText();
                        // When the static service reference is null, the choice is kept only in
                        // local preferences and is not sent.
                        if (BManagerConnectionService.mBackendService != null) {
                            BManagerConnectionService.mBackendService.sendContactsSettings(mContactsSettingValue);
                        } else {
                            Log.d(TAG, "BManagerActivity.getBackendService() is null");
                        }
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // If you press cancel.
                    }
                });
        mDialog.show();
    }

    private void setSubText() {
        // Any value other than 0 shows the favorites text.
        if (mContactsSettingValue == 0) {
            mSubText.setText(getString(R.string.contacts_setting_all_contact));
        } else {
            mSubText.setText(getString(R.string.contacts_setting_favorite_contact));
        }
    }

    private void setSharedPref(int value) {
        Log.d("TAG", "setSharedPref() value - " + value);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CONTACTS_SETTINGS_PREFERENCE_KEY, value);
        // commit writes synchronously, so the value is stored before the dialog closes.
        editor.commit();
    }

    private int getSharedPref() {
        Log.d("TAG", "getSharedPref()");
        SharedPreferences prefs = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE, 0);
        int data = prefs.getInt(CONTACTS_SETTINGS_PREFERENCE_KEY, 0);
        return data;

    }

}
