/*
 * Shows a settings screen with a single choice between all contacts and only favorite contacts.
 * The choice is stored as an int in private shared preferences and read once when the view is
 * built. It appears as a subtitle, refreshed on resume and after each pick, and is sent to the
 * backend service when that service exists. The view is inflated once and cached, and it is
 * recycled on destroy.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

public class FavoriteContacts extends Fragment {
    private final String TAG = "Bmanager.FavoriteContacts";

    private Activity mContext;
    private View mRootView;
    private TextView mHeader;
    private TextView mSubText = null;
    String AppImage = null;

    /**
     * Index of the chosen option: 0 shows as all contacts, and any other value shows as favorite
     * contacts. The -1 start value is replaced from preferences in onCreateView.
     */
    private int mContactsSettingValue = -1;
    private RelativeLayout mContactsSettingLayout = null;

    public static final String CONTACTS_SETTINGS_PREFERENCE = "contacts_setting_preference";
    public static final String CONTACTS_SETTINGS_PREFERENCE_KEY = "contacts_setting";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view is returned as is, so the setup below runs only the first time.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = this.getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_contacts, container, false);
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.setting_contacts));

        mContactsSettingLayout = (RelativeLayout)mRootView.findViewById(R.id.favorite_contacts_area1);
        mContactsSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFavoriteContactsSettings(view);
            }
        });
        mSubText = (TextView)mRootView.findViewById(R.id.favorite_contacts_text02);
        mContactsSettingValue = getSharedPref();

        // On tablets the header shows a breadcrumb. The last part is wrapped in a font tag so that
        // Html.fromHtml colors it.
        if (Utilities.isTablet()) {
            String coloredString = mRootView.getResources().getString(R.string.menu_myapp);
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);

            coloredString += " &gt " + mRootView.getResources().getString(R.string.menu_favorites);
            coloredString += "<font color='#1d4d74'> &gt " + mRootView.getResources().getString(R.string.setting_contacts) + "</font>";
            if (mHeader != null) {
                mHeader.setText(Html.fromHtml(coloredString));
            }
        }

        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; returning false leaves other items to other
        // handlers.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Refreshes the subtitle each time the screen comes back to the front.
        setSubText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubText != null) {
            mSubText = null;
        }
        if (mRootView != null) {
            // This recycles only this fragment's root view, not the whole activity's decor view.
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
        }
    }
    /**
     * The two options are listed in the same order as the stored index, 0 then 1, and the current
     * value is preselected.
     */
    public void onClickFavoriteContactsSettings(View view) {
        String allConrtact_txt = getString(R.string.contacts_setting_all_contact);
        String favoriteConrtact_txt = getString(R.string.contacts_setting_favorite_contact);
        String[] items= {allConrtact_txt,favoriteConrtact_txt};
        AlertDialog.Builder mDialog;

        mDialog = new AlertDialog.Builder(mContext);
        mDialog.setTitle(getString(R.string.contacts_setting_title));
        mDialog.setSingleChoiceItems(items, mContactsSettingValue, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The pick goes into the field and into preferences before the subtitle update,
                // because setSubText reads the field.
                mContactsSettingValue = whichButton;
                setSharedPref(whichButton);
                setSubText();
                // If the backend service is not set, the choice is only saved locally.
                if(BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.sendContactsSettings(mContactsSettingValue);
                } else {
                    Log.d(TAG, "BManagerActivity.getBackendService() is null");
                }
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
            // Cancel leaves the stored value unchanged.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        mDialog.show();
    }

    private void setSubText() {
        if(mContactsSettingValue == 0) {
            mSubText.setText(getString(R.string.contacts_setting_all_contact));
        } else {
            mSubText.setText(getString(R.string.contacts_setting_favorite_contact));
        }
    }

    private void setSharedPref(int value){
        Log.d("TAG", "setSharedPref() value - " + value);
        // commit writes the value synchronously before returning.
        SharedPreferences prefs = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CONTACTS_SETTINGS_PREFERENCE_KEY, value);
        editor.commit();
    }

    private int getSharedPref() {
        Log.d("TAG", "getSharedPref()");
        // Falls back to 0, shown as all contacts, when nothing has been saved yet.
        int data = 0;
        SharedPreferences test = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
        data = test.getInt(CONTACTS_SETTINGS_PREFERENCE_KEY, 0);
        return data;
    }
}
